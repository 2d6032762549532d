#!/usr/bin/env bash
# Puts each AAR's classes on the class path (target/classes) and makes R with Debian's aapt:
# the app's res/ first, then each AAR's res/, R in com.fgh.hjt plus each AAR's own package.
set -euo pipefail
target=$1
gen=${2:-$target/generated-sources/r}
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
work=$target/aars-unpacked
mkdir -p "$target/classes" "$gen" "$work"
res_args=(-S "$root/src/main/res")
pkgs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" \
  --custom-package com.fgh.hjt --extra-packages "$extra" \
  -J "$gen" -F "$gen/../resources.ap_"
