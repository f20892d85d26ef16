package com.example.untitled;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scheduleapi.ScheduleApiServer;

/**
 * The start, doing the Dart side's part: launches the manifest's launcher activity under
 * Robolectric, starts the schedule API replacement on the data file -Ddata names, points the app
 * at it, then sends the channel calls -Dcalls names, in order and comma-separated
 * (getDayShows:mondays carries day=mondays), and prints each reply.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  static final String CHANNEL = "samples.flutter.io/files";

  @Test
  public void run() throws Exception {
    // Throws NullPointerException when -Ddata is not given.
    ScheduleApiServer api = new ScheduleApiServer(new File(System.getProperty("data")));
    // Set before launch so the app reaches this server from its first call.
    System.setProperty("schedule.api", api.base());
    MainActivity activity = launch();
    for (String call : System.getProperty("calls").split(",")) {
      // The limit of 2 keeps any later colons in the argument; a call with no colon gives one
      // part, so day is null and the call carries no arguments.
      String[] parts = call.trim().split(":", 2);
      System.out.println(call.trim() + " -> " + send(activity, parts[0], parts.length > 1 ? parts[1] : null));
    }
    api.stop();
  }

  /** Creates the launcher activity of the manifest, as Android starts the app. */
  static MainActivity launch() throws ClassNotFoundException {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // The cast throws ClassCastException unless the manifest's launcher is MainActivity.
    return (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
  }

  /**
   * Sends one call on the channel and returns its reply, or "notImplemented", once the background
   * tasks that the call started have finished.
   */
  static Object send(MainActivity activity, String method, String day) throws Exception {
    // A one-element array lets the anonymous Result store the reply; it stays null if the handler
    // answers neither way.
    Object[] reply = new Object[1];
    activity.getFlutterView().send(CHANNEL,
        new MethodCall(method, day == null ? null : Collections.singletonMap("day", day)),
        new MethodChannel.Result() {
          @Override
          public void success(Object result) {
            reply[0] = result;
          }

          @Override
          public void notImplemented() {
            reply[0] = "notImplemented";
          }
        });
    // AsyncTask.execute runs the tasks one after another on SERIAL_EXECUTOR
    FutureTask<Void> marker = new FutureTask<>(() -> { }, null);
    // The marker is queued behind every task the call started, so get() returns only once they
    // have all run. Tasks that those tasks start are queued after the marker and are not awaited.
    AsyncTask.SERIAL_EXECUTOR.execute(marker);
    marker.get();
    return reply[0];
  }
}
