#!/usr/bin/env bash
# Makes R (into the app's packages and each library's) and the resource apk with Debian's aapt.
# Usage: aapt.sh <project root> <R output dir> <resource apk>
set -euo pipefail
root=$1; gen=$2; apk=$3
aars=$root/libs/target/aar
args=(); pkgs=(com.myschoolbusmanager.myschoolbusmanager com.welratec.tablerecycle)
for d in "$aars"/*/; do
  # androidx AARs come only with Firebase; their attrs clash with the support library's, so their res stay out.
  case $(basename "$d") in androidx.*) ;; *) [ -d "$d/res" ] && args+=(-S "$d/res") ;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
mkdir -p "$gen" "$(dirname "$apk")"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --custom-package com.welratec.btrackmanager --extra-packages "$extra" -F "$apk"
