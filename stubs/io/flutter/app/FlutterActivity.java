// Stand-in for Flutter's v1 embedding (not served by any registry here): only what MainActivity calls.
package io.flutter.app;

import android.app.Activity;

import io.flutter.view.FlutterView;

public class FlutterActivity extends Activity {
  private final FlutterView flutterView = new FlutterView();

  public FlutterView getFlutterView() {
    return flutterView;
  }
}
