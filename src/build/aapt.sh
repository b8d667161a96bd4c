#!/bin/sh
# Unpack the AARs that maven-dependency-plugin copied, then compile resources with aapt (v1).
# Usage: aapt.sh <target dir> <AndroidManifest.xml> <app res dir> <framework-res.apk> <extra R packages, colon-separated>
set -eu
T=$1 MANIFEST=$2 APP_RES=$3 FRAMEWORK=$4 packages=${5:-}

rm -rf "$T/aars" "$T/test-aars" "$T/generated-sources/aapt"
extract() { # $1 = dir of .aar files, $2 = destination, one sub-directory per AAR
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$2/$(basename "$aar" .aar)
    mkdir -p "$dir"
    if command -v unzip >/dev/null; then unzip -q -o "$aar" -d "$dir"; else (cd "$dir" && jar xf "$aar"); fi
  done
  rm -rf "$1"   # copy-dependencies refills it next build, so no stale versions pile up
}
extract "$T/aar-files" "$T/aars"
extract "$T/test-aar-files" "$T/test-aars"

set -- -S "$APP_RES"          # the app's own resources come first and win
for dir in "$T"/aars/*/; do
  [ -d "$dir" ] || continue
  if [ -d "${dir}res" ]; then
    # aapt v1 predates two things newer AARs contain: <id name="x"/> (aapt2 shorthand),
    # and format= on android: attrs re-declared in a styleable ("already defined").
    for values in "${dir}"res/values*/*.xml; do
      [ -f "$values" ] || continue
      sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
             -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' "$values"
    done
    set -- "$@" -S "${dir}res"
  fi
  # An R class is needed for every AAR whose code uses resources (non-empty R.txt).
  if [ -s "${dir}R.txt" ]; then
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -n 1)
    packages=$packages${packages:+:}$pkg
  fi
done

ASSETS=$(dirname "$APP_RES")/assets  # src/main/assets goes into the resources apk that Robolectric reads
mkdir -p "$T/generated-sources/aapt"
exec aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" "$@" \
  ${packages:+--extra-packages "$packages"} \
  $( [ -d "$ASSETS" ] && echo "-A $ASSETS" ) \
  -J "$T/generated-sources/aapt" -F "$T/app-resources.ap_"
