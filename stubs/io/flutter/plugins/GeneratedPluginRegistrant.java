// Stand-in for the registrant that Flutter's tool generates: the app names no plugin, so it
// registers nothing.
package io.flutter.plugins;

import io.flutter.app.FlutterActivity;

public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterActivity registry) {
  }
}
