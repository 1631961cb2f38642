#!/bin/sh
# Unpacks each AAR of aar/ into unpacked/<name>/ (run from the module's target directory), and lists
# the packages of the AARs that hold resources (for aapt's --extra-packages) in unpacked/packages.txt.
set -e
mkdir -p unpacked
: > unpacked/packages.txt.new
for f in aar/*.aar; do
  name=$(basename "$f" .aar)
  dir=unpacked/$name
  if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$f" -nt "$dir/AndroidManifest.xml" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "../../$f")
    touch "$dir/AndroidManifest.xml"
  fi
  [ -f "$dir/classes.jar" ] || (cd "$dir" && jar cf classes.jar -C . AndroidManifest.xml)
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> unpacked/packages.txt.new
  fi
done
mv unpacked/packages.txt.new unpacked/packages.txt
