// Stands in for Flutter's DrawableSplashScreen: a splash screen made of one drawable.
package io.flutter.embedding.android;

import android.graphics.drawable.Drawable;

public class DrawableSplashScreen implements SplashScreen {
  private final Drawable drawable;

  public DrawableSplashScreen(Drawable drawable) {
    this.drawable = drawable;
  }
}
