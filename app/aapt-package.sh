#!/bin/bash
# aapt-package.sh <aars-dir> <app-res> <manifest> <gen-java-dir> <out .ap_> <extra app R pkgs a:b> <assets>
# Writes one R per package (the app's and every library's, all with the same ids) and the
# resources .ap_ that Robolectric loads.
set -euo pipefail
AARS=$1 APPRES=$2 MANIFEST=$3 GEN=$4 APK=$5 EXTRA=$6 ASSETS=$7
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
resargs=(-S "$APPRES")          # first -S wins on conflicts: app first, then libraries
pkgs=$EXTRA
for d in "$AARS"/*/; do
  [ -d "$d/res" ] && resargs+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then     # AARs with resources need an R class in their own package
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    pkgs="$pkgs:$p"
  fi
done
assetargs=()
[ -d "$ASSETS" ] && assetargs=(-A "$ASSETS")
mkdir -p "$GEN" "$(dirname "$APK")"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" -I "$FRAMEWORK" "${resargs[@]}" "${assetargs[@]}" \
  -J "$GEN" --extra-packages "${pkgs#:}" -F "$APK"
