// Stands in for Flutter's RenderMode; nothing is rendered here.
package io.flutter.embedding.android;

public enum RenderMode {
  surface,
  texture
}
