#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): what the Android Gradle plugin would do for this app.
# Extracts the classes of each AAR dependency onto the class path, then runs Debian's aapt over the app's
# res/ and the AARs' res/ to make R.java (the app's and each library's package) and the resource apk that
# Robolectric loads, and writes Robolectric's test_config.properties.
set -euo pipefail
BUILD=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$BUILD/generated-sources/r
GENLIB=$BUILD/generated-sources/r-libraries
rm -rf "$GEN" "$GENLIB"
mkdir -p "$BUILD/classes" "$BUILD/aar-test-classes" "$BUILD/aar-res" "$GEN" "$GENLIB"

extract() { # aar, classes dir
  local aar=$1 out=$2 name; name=$(basename "$aar" .aar)
  local dir=$BUILD/aar-res/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*' 2>/dev/null || true)
    [ -d "$dir/res" ] && python3 - "$dir/res" <<'PY'
# aapt (v1) reads older resource syntax than the aapt2 that built these AARs: <id> tags, android: attrs
# redeclared with a format inside styleables, and @id/ references to ids declared in other files.
import re, sys, glob, os
root = sys.argv[1]
def rewrite(pattern, subs):
    for f in glob.glob(os.path.join(root, pattern, '*.xml')):
        s = t = open(f, encoding='utf-8').read()
        for a, b in subs:
            t = re.sub(a, b, t)
        if t != s:
            open(f, 'w', encoding='utf-8').write(t)
rewrite('values*', [(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>'),
                    (r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"'),
                    (r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"')])
rewrite('layout*', [(r'"@id/', '"@+id/')])
PY
    touch "$dir/.done"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out" && unzip -qqo "$jar" && rm -f META-INF/MANIFEST.MF META-INF/*.SF META-INF/*.RSA)
  done
  return 0
}

packages=()
resdirs=()
for aar in "$BUILD"/aars/main/*.aar; do
  extract "$aar" "$BUILD/classes"
  dir=$BUILD/aar-res/$(basename "$aar" .aar)
  if [ -d "$dir/res" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$BUILD"/aars/all/*.aar; do
  [ -f "$BUILD/aars/main/$(basename "$aar")" ] || extract "$aar" "$BUILD/aar-test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${resdirs[@]}" \
  -I "$FRAMEWORK" -J "$GENLIB" --extra-packages "$extra" -F "$BUILD/resources.ap_"
mkdir -p "$GEN/com/evnovan" && mv "$GENLIB/com/evnovan/targasystem" "$GEN/com/evnovan/"

mkdir -p "$BUILD/classes/com/android/tools"
cat > "$BUILD/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$BUILD/resources.ap_
android_custom_package=com.evnovan.targasystem
PROPS
