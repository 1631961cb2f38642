// Stands in for Flutter's SplashScreen: what a host would show until the first Dart frame.
package io.flutter.embedding.android;

public interface SplashScreen {
}
