#!/bin/sh
# Explodes the AARs Maven copied, puts their classes on the class path, and runs Debian's aapt
# to make R (the app's and each library's) and the resource APK that Robolectric reads.
# Usage: android-res.sh <target dir> <framework-res.apk>
set -e
target=$1
framework=$2
mkdir -p "$target/tmp"
explode() { # <aar folder> <exploded folder> <classes folder>
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$2/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    fi
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$j" ] && (cd "$3" && jar xf "$j")
    done
  done
  rm -rf "$3/META-INF"
}
explode "$target/aars" "$target/aar" "$target/classes"
explode "$target/test-aars" "$target/test-aar" "$target/test-classes"

res="-S src/main/res"
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
packages=""
for dir in "$target"/aar/*; do
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="${packages:+$packages:}$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" $res $assets \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
