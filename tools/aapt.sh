#!/bin/sh
# Makes R (for the app package, the project packages that import their own R, and each AAR package) and the
# resources APK that Robolectric reads. Usage: aapt.sh <R output dir> <resources apk>
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$root/aars/target/unpacked
own=com.cydetec.sdk.chatui:com.cydetec.sdk.uc:com.ke.flutterrunner:com.cydetec.photocollection:com.cydetec.ljlog
extra=$own:$(grep -v '^$' "$aars/packages.txt" | sort -u | paste -sd: -)
res=""
for d in "$aars"/*/res; do [ -d "$d" ] && res="$res -S $d"; done
rm -rf "$1"; mkdir -p "$1"
assets=""
[ -d "$root/src/main/assets" ] && assets="-A $root/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$1" -F "$2"
# src/main/java holds its own Manifest class
rm -f "$1/com/prirevio/apartment/saas/Manifest.java"
