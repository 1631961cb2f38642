// Stands in for Flutter's FlutterMain: where the Dart bundle would be; no bundle is loaded here.
package io.flutter.view;

public class FlutterMain {
  public static String findAppBundlePath() {
    return "flutter_assets";
  }
}
