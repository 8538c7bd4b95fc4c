#!/usr/bin/env bash
# Makes Maven-resolved AARs usable by javac and Robolectric. Run by exec-maven-plugin in
# generate-sources:  android-res.sh BASEDIR BUILD_DIR MAIN_AAR_LIST TEST_AAR_LIST
# (the lists are written by dependency:build-classpath: ':'-separated .aar paths in Maven's order)
#  1. each AAR is unzipped to target/aar/NNN-name/; its classes.jar and libs/*.jar are unpacked
#     into target/classes (test-scope AARs such as androidx.test:monitor: target/test-classes)
#  2. aapt links src/main/res plus every AAR's res/ against Debian's API 29 framework-res.apk:
#     R.java for the app and for each AAR package that uses resources -> target/generated-sources/r,
#     compiled resources + binary manifest + assets -> target/resources.ap_
#  3. Robolectric's build-system file target/test-classes/com/android/tools/test_config.properties
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
base=$1 out=$2 main_list=$3 test_list=$4
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
config=$out/test-classes/com/android/tools/test_config.properties
stamp=$out/aar/inputs.sha1

for tool in "$aapt" unzip; do
  command -v "$tool" >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

# skip when nothing that feeds aapt changed (keeps R.java untouched, so javac can skip too)
sources=("$manifest" "$base/src/main/res")
[ -d "$base/src/main/assets" ] && sources+=("$base/src/main/assets")
inputs=$( { cat "$main_list" "$test_list" "$0"; echo "$aapt $framework";
            find "${sources[@]}" -type f | LC_ALL=C sort | xargs -r sha1sum; } | sha1sum)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$inputs" ] && [ -f "$out/resources.ap_" ] \
   && [ -f "$out/classes/.aar-classes" ] && [ -f "$config" ]; then
  exit 0
fi

rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$(dirname "$config")" "$out/generated-sources/r"

manifest_package() { sed -n '/[[:space:]]package="/{s/.*[[:space:]]package="\([^"]*\)".*/\1/p;q}' "$1"; }

res_args=(-S "$base/src/main/res")   # for equal names the first -S wins: app, then AARs in Maven's order
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args+=(-A "$base/src/main/assets")
packages=()
n=0

explode() { # AAR_LIST_FILE CLASSES_DIR
  local list=() aar dir jar pkg
  [ -s "$1" ] && IFS=: read -r -a list < <(tr -d '\r\n' < "$1"; echo)
  for aar in "${list[@]}"; do
    [ -n "$aar" ] || continue
    n=$((n + 1))
    dir=$out/aar/$(printf %03d "$n")-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    rm -f "$2/META-INF/MANIFEST.MF"
    if [ -d "$dir/res" ]; then
      # aapt 1 knows no <id name=".."/> (lifecycle, savedstate) and refuses a format on an
      # android: attr inside declare-styleable (constraintlayout 2.x)
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
      res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ]; then asset_args+=(-A "$dir/assets"); fi
    # an AAR whose R.txt is empty references no resources, so needs no R class
    if [ ! -f "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; then
      pkg=$(manifest_package "$dir/AndroidManifest.xml")
      if [ -n "$pkg" ]; then packages+=("$pkg"); fi
    fi
  done
}
explode "$main_list" "$out/classes"
explode "$test_list" "$out/test-classes"

# aapt 1 rejects a reference to an @+id declared further down the same file (material's
# layouts do that): declare every @+id of every res folder up front, at lowest priority
ids=$out/aar/ids/res/values
mkdir -p "$ids"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "${res_args[i]}" || true
  done | LC_ALL=C sort -u | sed -E 's#@\+id/(.*)#    <item type="id" name="\1"/>#'
  echo '</resources>'
} > "$ids/ids.xml"
res_args+=(-S "$out/aar/ids/res")

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(printf '%s\n' "${packages[@]}" | LC_ALL=C sort -u | paste -sd: -)")
fi
"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" \
  "${res_args[@]}" "${asset_args[@]}" "${extra[@]}" \
  -J "$out/generated-sources/r" \
  -F "$out/resources.ap_"
# the app keeps its own Manifest class (src/main/java/com/vb/mcpk/Manifest.java)
rm -f "$out/generated-sources/r/com/vb/mcpk/Manifest.java"

# the only keys Robolectric 4.18.1 reads from this file (DefaultManifestFactory)
cat > "$config" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$(manifest_package "$manifest")
PROPS
touch "$out/classes/.aar-classes"
echo "$inputs" > "$stamp"
