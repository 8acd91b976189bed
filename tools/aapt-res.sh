#!/usr/bin/env bash
# Runs Debian's aapt (v1) over src/main/res plus the res/ of every unpacked AAR:
#   - writes R.java for the app package and for each AAR package (--extra-packages)
#   - packages the compiled resources + manifest into target/app.ap_ (binary resources for Robolectric)
#   - writes com/android/tools/test_config.properties for Robolectric
# Usage: aapt-res.sh <basedir> <builddir> <app-package>
set -euo pipefail
BASE=$1 B=$2 PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: run tools/setup.sh (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: run tools/setup.sh" >&2; exit 1; }

GEN=$B/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
args=(-S "$BASE/src/main/res")          # app first: leftmost -S wins
extra=()
for d in "$B"/aars/*/; do              # AARs unpacked by tools/unpack-aars.sh (sorted, stable)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  args+=(-S "${d%/}/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && extra+=("$p")
done
# assets: the app's own plus each AAR's (iconify's font), merged into one folder
ASSETS=$B/merged-assets
rm -rf "$ASSETS"; mkdir -p "$ASSETS"
for a in "$B"/aars/*/assets "$BASE/src/main/assets"; do
  [ -d "$a" ] && cp -r "$a"/. "$ASSETS"/
done
args+=(-A "$ASSETS")
extra_csv=$(IFS=:; echo "${extra[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${args[@]}" ${extra_csv:+--extra-packages "$extra_csv"} \
  -J "$GEN" -F "$B/app.ap_" --output-text-symbols "$B"

CFG=$B/generated-test-resources/robolectric/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$B/app.ap_
android_merged_assets=$ASSETS
android_custom_package=$PKG
PROPS
