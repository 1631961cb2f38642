// Stands in for Flutter's TransparencyMode; nothing is rendered here.
package io.flutter.embedding.android;

public enum TransparencyMode {
  opaque,
  transparent
}
