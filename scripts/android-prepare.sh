#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes on the class path (target/classes), merges the assets
# and runs Debian's aapt to make R and target/resources.ap_ for Robolectric.
set -euo pipefail
PKG=beautyrooom.filtersforselfie.sweet.face.camera
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
mkdir -p "$T/aar" "$T/classes" "$T/merged-assets" "$T/generated-sources/r"
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  if [ ! -d "$d" ]; then unzip -q -o "$a" -d "$d"; fi
done
for j in "$T"/aar/*/classes.jar "$T"/aar/*/libs/*.jar; do
  if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
done
rm -rf "$T/merged-assets"; mkdir -p "$T/merged-assets"
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$T/merged-assets/"; fi
for d in "$T"/aar/*/assets; do
  if [ -d "$d" ]; then cp -rn "$d/." "$T/merged-assets/"; fi
done
res=(-S src/main/res)
for d in "$T"/aar/*/res; do
  if [ -d "$d" ]; then res+=(-S "$d"); fi
done
extra=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T"/aar/*/AndroidManifest.xml | sort -u | grep -vx "$PKG" | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -A "$T/merged-assets" -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
