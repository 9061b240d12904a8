#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, the test ones into
# target/test-libs) and runs aapt once over the app's res and every AAR's res, writing R.java and
# target/aapt/resources.ap_.
set -eu
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/aapt" "$T/test-libs"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-libs" "$T/generated-sources/r" "$T/aapt"
res=()
for aar in "$T"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  unzip -qo "$aar" -d "$dir"
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-libs"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # a jar holding only META-INF makes unzip exit 11: not an error
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" || [ $? -eq 11 ]; }
  done
  [ "$scope" != test ] && [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
pkgs=android.support.v7.appcompat:android.support.design:android.support.compat
pkgs=$pkgs:android.support.coordinatorlayout:android.support.transition:android.support.v7.recyclerview
pkgs=$pkgs:android.support.v7.cardview:android.support.mediacompat:in.srain.cube.views.ptr
pkgs=$pkgs:com.elriza.multistatelayout
aapt package -f -m --no-crunch --auto-add-overlay --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -J "$T/generated-sources/r" -F "$T/aapt/resources.ap_"
