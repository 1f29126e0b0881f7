#!/usr/bin/env bash
# Compiles src/main/res + every unpacked AAR's res/ with Debian's aapt (v1) against the
# API 29 framework-res.apk. Produces:
#   target/resources.ap_                 resource apk that Robolectric loads (android_resource_apk)
#   target/generated-sources/r/**/R.java R for the app package and for every AAR package
# Usage: aapt-res.sh <basedir> <build-dir> [class path]
# The assets/ of jars on the class path go into the apk as well, as an Android build packages them (AMap's map icons).
set -euo pipefail
BASE=$1
OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# unpack target/aar-files/<group>.<artifact>-<version>.aar -> target/aar/<same name>/
mkdir -p "$OUT/aar"
for d in "$OUT"/aar/*/; do   # drop AARs that are no longer dependencies (or changed version)
  [ -d "$d" ] && [ ! -f "$OUT/aar-files/$(basename "$d").aar" ] && rm -rf "$d"
done
for f in "$OUT"/aar-files/*.aar; do
  d="$OUT/aar/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$f")
  fi
done

res_args=(-S "$BASE/src/main/res")      # first -S wins on conflicts: app, then AARs
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")
IFS=: read -ra cp_jars <<< "${3:-}"
for j in "${cp_jars[@]}"; do
  [[ "$j" == *.jar ]] && unzip -l "$j" 'assets/*' >/dev/null 2>&1 || continue
  d="$OUT/jar-assets/$(basename "$j" .jar)"
  [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && unzip -q "$j" 'assets/*')
  asset_args+=(-A "$d/assets")
done
app_pkg=$(tr '\n' ' ' < "$BASE/src/main/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
pkgs=()
for d in "$OUT"/aar/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    [ "$pkg" != "$app_pkg" ] && pkgs+=("$pkg")
  fi
  [ -d "$d/assets" ] && asset_args+=(-A "$d/assets")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

gen="$OUT/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs, R for $(find "$gen" -name R.java | wc -l) packages"
