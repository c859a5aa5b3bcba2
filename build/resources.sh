#!/usr/bin/env bash
# Makes the Android resources for a Maven build with Debian's aapt (v1): unpacks each AAR that
# maven-dependency-plugin copied to target/aars, puts its classes into target/classes, rewrites the
# aapt2-era XML that aapt v1 rejects, then runs aapt once over the app's res and every library's res.
# Out: target/generated-sources/r (R.java of the app and each library package), target/resources.ap_
# (the resource APK Robolectric reads) and com/android/tools/test_config.properties for the tests.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES_ARGS=(-S src/main/res)
PKGS=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    python3 build/fixres.py "$dir/res"
    RES_ARGS+=(-S "$dir/res")
    PKGS+=("$pkg")
  fi
done
for aar in $T/test-aars/*.aar; do
  [ -f "$aar" ] && [ ! -f $T/aars/$(basename "$aar") ] && unzip -p "$aar" classes.jar > $T/test.jar && unzip -q -o $T/test.jar -d $T/test-classes -x 'META-INF/*' 2>/dev/null || true
done
# the colour picker stand-in (stubs/android) shares the app's resources
PKGS+=(com.pes.androidmaterialcolorpickerdialog)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$EXTRA"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.peltefen.multigameschat
PROPS
cp $T/test-classes/com/android/tools/test_config.properties $T/classes/ 2>/dev/null || true
