#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, generate-sources).
# Explodes the AARs listed by maven-dependency-plugin:build-classpath, puts their classes on
# Maven's class path (main AARs -> <target>/classes, test-only AARs -> <target>/test-classes),
# compiles app + AAR resources and src/main/assets with Debian's aapt into one resource APK,
# generates R.java for the app's R package and for every AAR package (same ids), and writes
# Robolectric's com/android/tools/test_config.properties.
# Usage: android-res.sh <target dir> <R package>
set -euo pipefail
T=$1 RPKG=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
X=$T/aar/exploded GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
S=() PKGS=()
explode() { # $1 = classpath file written by build-classpath, $2 = where the classes go
  local aar d j p
  for aar in $(tr ':' ' ' < "$1"); do
    d=$X/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    [ "$2" = "$T/classes" ] || continue           # resources of main AARs only
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # Debian's aapt (v1) rejects aapt2's shorthand <id name="x"/> used by newer AARs.
      find "$d/res" -path '*/values*' -name '*.xml' \
        -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      S+=(-S "$d/res")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [[ " ${PKGS[*]-} " != *" $p "* ]] && PKGS+=("$p")
  done
  return 0
}
explode "$T/aar/main.classpath" "$T/classes"
explode "$T/aar/test.classpath" "$T/test-classes"
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --custom-package "$RPKG" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS
