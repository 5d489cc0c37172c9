#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar, puts their classes on the
# class paths, and runs Debian's aapt for R and the resource APK that Robolectric loads.
set -euo pipefail
target=$1
root=$(dirname "$target")
out=$target/aar/unpacked
rm -rf "$out" "$target/generated-sources/r"
mkdir -p "$out" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=() packages=()
for scope in main test; do
  classes=$target/classes
  [ $scope = test ] && classes=$target/test-classes
  for aar in "$target"/aar/$scope/*.aar; do
    name=$(basename "$aar" .aar)
    [ -d "$out/$name" ] && continue
    unzip -qo "$aar" -d "$out/$name"
    [ -f "$out/$name/classes.jar" ] && unzip -qo "$out/$name/classes.jar" -d "$classes" -x 'META-INF/*'
    [ $scope = test ] && continue
    [ -d "$out/$name/res" ] && res+=(-S "$out/$name/res")
    packages+=("$(grep -o 'package="[^"]*"' "$out/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=app.evdalin
PROPS
