// Stands in for Flutter's FlutterSurfaceView; no Dart frame is drawn on it.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

public class FlutterSurfaceView extends SurfaceView {
  public FlutterSurfaceView(Context context) {
    super(context);
  }
}
