#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (target/aars-test for tests): their classes
# go onto the class path, and Debian's aapt makes R and the resource apk from the app's res and
# assets (and the tests' assets) and the AARs' res. Called by the pom with the target folder and
# framework-res.apk.
set -euo pipefail
target=$1; framework=$2
res=(); packages=()
for kind in aars aars-test; do
  classes=$target/classes; [ "$kind" = aars-test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target"/$kind/*/*.aar; do
    dir=$(dirname "$aar")
    unzip -qo "$aar" -d "$dir"
    # Material is here only for its classes; the project's own internal/ViewUtils replaces its copy.
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' 'com/google/android/material/internal/ViewUtils*' -d "$classes" >/dev/null
    done
    if [ "$kind" = aars ] && [[ $aar != */material-* ]]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
# aapt v1 reads <item type="id"> but not the newer <id name="x"/>.
grep -rl '<id name=' "$target"/aars/*/res 2>/dev/null | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
mkdir -p "$target/generated-sources/r"
base=$(cd "$(dirname "$0")" && pwd)/src/main
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/AndroidManifest.xml" \
  -S "$base/res" "${res[@]}" -A "$base/assets" -A "$base/../test/assets" -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
