#!/usr/bin/env bash
# Called by Maven (antrun) before compiling: unpacks the AARs that Maven copied into target/, puts
# their classes on the class path (test-only ones on the test class path), makes R with aapt from the
# app's and the AARs' resources, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for f in "$t"/aar-main/*.aar "$t"/aar-test/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  [ -d "$d" ] && continue
  unzip -qo "$f" classes.jar 'res/*' AndroidManifest.xml -d "$d" || true
  case $f in
    */aar-main/*) out=$t/classes
      if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
      fi ;;
    *) out=$t/test-classes ;;
  esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.zenvetec.shreerinkuwsw
PROPS
