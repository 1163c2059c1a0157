#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the build's classpath
# (target/classes), and runs Debian's aapt over the app's and the libraries' resources: it writes
# R.java for the app and each library package, and the resource package that Robolectric reads.
set -euo pipefail
TARGET=${1:?target dir}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
X="$TARGET/aar-x"
rm -rf "$X" && mkdir -p "$X" "$TARGET/classes" "$TARGET/generated-sources/r" "$TARGET/test-classes/com/android/tools"
resdirs=() packages=()
for aar in "$TARGET"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d="$X/$name"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*' 2>/dev/null || true
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$TARGET/classes"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt (Android 10) reads <id name="x"/> only as <item type="id" name="x"/>
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    resdirs+=(-S "$d/res")
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$TARGET/generated-sources/r" \
  -M "$ROOT/src/main/AndroidManifest.xml" \
  -S "$ROOT/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -I "$FRAMEWORK" \
  -F "$TARGET/resources.ap_"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=net.melteria.draw
PROPS
