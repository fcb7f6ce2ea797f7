#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar and target/aar-test, compiles the app's
# resources with the support library's, writes R.java for the app and every support package and
# the resource apk that Robolectric loads, and puts each AAR's classes on the class path
# (target/classes, and target/test-classes for Robolectric's own AARs).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
  rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target"/aar/*/AndroidManifest.xml | paste -sd:)
resources=()
for res in "$target"/aar/*/res; do resources+=(-S "$res"); done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resources[@]}" \
  --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.apk"
for jar in "$target"/aar/*/classes.jar "$target"/aar/*/libs/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
done
for jar in "$target"/aar-test/*/classes.jar; do
  unzip -qo "$jar" -d "$target/test-classes" -x 'META-INF/*'
done
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_custom_package=com.taltania.mobilelivetv
PROPS
