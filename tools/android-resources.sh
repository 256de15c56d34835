#!/usr/bin/env bash
# Android resource step of the Maven build, run by exec-maven-plugin in generate-sources.
#
# Inputs (environment, set in pom.xml):
#   BASEDIR             project directory (${project.basedir})
#   BUILD_DIR           ${project.build.directory}
#   APP_PACKAGE         the manifest package (R is generated there)
#   EXTRA_APP_PACKAGES  other app packages that use R unqualified, ':'-separated
#                       (each gets a full copy of the app's R, as aapt --extra-packages does)
#   LIBRARY_R           "lean" (default): each AAR package gets an R with only the symbols of
#                       its own R.txt, ids taken from the merged table (what AGP does);
#                       "full": aapt --extra-packages for the AAR packages too (simpler, but
#                       ~2 MB of R.java per package: ~45 packages = 86 MB, +25 s of javac/kotlinc)
#   FRAMEWORK_RES       framework-res.apk given to aapt -I (default: Debian's, API 29)
#   $BUILD_DIR/android/main-aars.txt, test-aars.txt
#                       ':'-separated AAR paths in Maven resolution order, written by
#                       maven-dependency-plugin:build-classpath (includeTypes=aar)
#
# Outputs:
#   $BUILD_DIR/classes/...            classes.jar + libs/*.jar of every main-scope AAR, unpacked
#   $BUILD_DIR/test-classes/...       same for test-only AARs (androidx.test:monitor, ...)
#   $BUILD_DIR/generated-sources/aapt R.java of the app packages and of every AAR package
#   $BUILD_DIR/android/resources.ap_  resources APK: resources.arsc, binary XML, manifest, assets
#   $BUILD_DIR/android/R.txt          merged symbol table
#   $BUILD_DIR/test-classes/com/android/tools/test_config.properties (read by Robolectric)
set -euo pipefail

: "${BASEDIR:?}" "${BUILD_DIR:?}" "${APP_PACKAGE:?}"
EXTRA_APP_PACKAGES=${EXTRA_APP_PACKAGES:-}
LIBRARY_R=${LIBRARY_R:-lean}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
APP_JAVA=$BASEDIR/src/main/java
OUT=$BUILD_DIR/android
GEN=$BUILD_DIR/generated-sources/aapt
CLASSES=$BUILD_DIR/classes
TEST_CLASSES=$BUILD_DIR/test-classes
CONFIG=$TEST_CLASSES/com/android/tools/test_config.properties

command -v "$AAPT" >/dev/null || { echo "aapt not found: run ./setup.sh (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: run ./setup.sh" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: run ./setup.sh" >&2; exit 1; }

split() { if [ -s "$1" ]; then tr ':' '\n' < "$1" | sed '/^$/d'; fi; }
mapfile -t MAIN_AARS < <(split "$OUT/main-aars.txt")
mapfile -t ALL_TEST_AARS < <(split "$OUT/test-aars.txt")
TEST_AARS=()
for a in "${ALL_TEST_AARS[@]}"; do
  # Not a pipe: under pipefail, grep -q ending early can fail printf with SIGPIPE and misfile a main AAR
  grep -qxF "$a" <(printf '%s\n' "${MAIN_AARS[@]}") || TEST_AARS+=("$a")
done

# ---- up-to-date check: skip everything if no input changed since the last run ----
stamp() {
  {
    cat "$0" "$OUT/main-aars.txt" "$OUT/test-aars.txt" "$MANIFEST"
    echo "$APP_PACKAGE $EXTRA_APP_PACKAGES $LIBRARY_R $FRAMEWORK_RES"
    for d in "$APP_RES" "$APP_ASSETS"; do
      if [ -d "$d" ]; then find "$d" -type f -printf '%P %s %T@\n' | sort; fi
    done
    find "$APP_JAVA" -name R.java 2>/dev/null | sort
  } | sha1sum | cut -d' ' -f1
}
STAMP=$(stamp)
if [ -f "$OUT/stamp" ] && [ "$(cat "$OUT/stamp")" = "$STAMP" ] \
   && [ -f "$CLASSES/.android-aars" ] && [ -f "$TEST_CLASSES/.android-aars" ] \
   && [ -f "$OUT/resources.ap_" ] && [ -f "$CONFIG" ] && [ -d "$GEN" ]; then
  echo "android-resources: up to date"
  exit 0
fi
T0=$(date +%s%N)

# ---- 1. explode AARs; the index keeps Maven's order (dependents before dependencies) ----
rm -rf "$OUT/aars" "$OUT/assets" "$GEN"
mkdir -p "$OUT/aars" "$OUT/assets" "$GEN" "$CLASSES" "$TEST_CLASSES"
explode() { # $1 = aar, $2 = index, $3 = where its classes go; prints the exploded dir
  local name dir j
  name=$(basename "$1" .aar)
  dir=$OUT/aars/$(printf '%03d' "$2")-$name
  mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  # classes.jar and libs/*.jar reach the class paths by being unpacked into the output dir
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$3"; fi
  done
  # aapt2-only syntax that aapt 1 rejects, rewritten to what aapt 1 accepts:
  #  <id name="x"/>                       -> <item type="id" name="x"/>  (lifecycle 2.3, savedstate 1.1)
  #  <attr format=".." name="android:x"/> -> <attr name="android:x"/>    (constraintlayout 2.0 styleables)
  #  ="@id/x" in layouts, before x is declared -> ="@+id/x"                (material 1.4)
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
  fi
  echo "$dir"
}
manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

RES_ARGS=(-S "$APP_RES")
APP_PACKAGES=()
if [ -n "$EXTRA_APP_PACKAGES" ]; then IFS=: read -r -a APP_PACKAGES <<< "$EXTRA_APP_PACKAGES"; fi
declare -A LIB_RTXT=()   # package -> R.txt files of the AARs that declare it
LIB_ORDER=()
i=0
for aar in "${MAIN_AARS[@]}"; do
  i=$((i + 1))
  dir=$(explode "$aar" $i "$CLASSES")
  # The support library (OneSignal's) brings its classes only: its resources are androidx.core's
  # under the same names, some in other formats, which aapt refuses beside them
  case "$aar" in */com/android/support/*) rm -rf "$dir/res" ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg=$(manifest_package "$dir/AndroidManifest.xml")
  if [ -z "$pkg" ] || [ "$pkg" = "$APP_PACKAGE" ] || [ ! -f "$dir/R.txt" ]; then continue; fi
  if [ -f "$APP_JAVA/${pkg//.//}/R.java" ]; then
    echo "android-resources: $pkg has a hand-written R.java in src/main/java; not generating one" >&2
    continue
  fi
  [ -n "${LIB_RTXT[$pkg]+x}" ] || LIB_ORDER+=("$pkg")
  LIB_RTXT[$pkg]="${LIB_RTXT[$pkg]:-} $dir/R.txt"
done
for aar in "${TEST_AARS[@]}"; do
  i=$((i + 1))
  explode "$aar" $i "$TEST_CLASSES" >/dev/null
done
touch "$CLASSES/.android-aars" "$TEST_CLASSES/.android-aars"

# ---- 2. merged assets: libraries first (last-listed = lowest priority), the app's on top ----
for ((k = ${#MAIN_AARS[@]}; k >= 1; k--)); do
  d=$(ls -d "$OUT"/aars/"$(printf '%03d' $k)"-*)
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$OUT/assets/"; fi
done
if [ -d "$APP_ASSETS" ]; then cp -r "$APP_ASSETS/." "$OUT/assets/"; fi

# ---- 3. aapt: one run over app + library resources (first -S wins, the rest are overlays) ----
AAPT_PACKAGES=("${APP_PACKAGES[@]}")
if [ "$LIBRARY_R" = full ]; then AAPT_PACKAGES+=("${LIB_ORDER[@]}"); fi
EXTRA=$(printf '%s\n' "${AAPT_PACKAGES[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)
"$AAPT" package -f --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  -A "$OUT/assets" \
  -m -J "$GEN" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"

# ---- 4. lean R for each library package: its R.txt symbols, ids from the merged R.txt ----
if [ "$LIBRARY_R" != full ]; then
  for pkg in "${LIB_ORDER[@]}"; do
    mkdir -p "$GEN/${pkg//.//}"
    # shellcheck disable=SC2086
    awk -v pkg="$pkg" '
      FNR == NR { merged[$2 " " $3] = $0; next }              # merged R.txt: "int|int[] type name value"
      NF >= 3 {
        key = $2 " " $3
        if (seen[key]++) next
        if (!(key in merged)) { missing++; next }
        split(merged[key], f, " ")
        value = merged[key]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value)
        decl = (f[1] == "int[]") ? "int[] " f[3] " = " value : "int " f[3] " = " value
        if (!(f[2] in body)) { order[++ntypes] = f[2] }
        body[f[2]] = body[f[2]] "    public static final " decl ";\n"
      }
      END {
        printf "/* Generated by tools/android-resources.sh from the AAR R.txt. */\npackage %s;\n\npublic final class R {\n", pkg
        for (t = 1; t <= ntypes; t++) printf "  public static final class %s {\n%s  }\n", order[t], body[order[t]]
        print "}"
        if (missing) printf "android-resources: %s: %d symbols of R.txt not in the merged table\n", pkg, missing > "/dev/stderr"
      }' "$OUT/R.txt" ${LIB_RTXT[$pkg]} > "$GEN/${pkg//.//}/R.java"
  done
fi

# ---- 5. Robolectric's build-system API file (keys read by DefaultManifestFactory) ----
mkdir -p "$(dirname "$CONFIG")"
cat > "$CONFIG" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$OUT/assets
android_custom_package=$APP_PACKAGE
EOF

echo "$STAMP" > "$OUT/stamp"
echo "android-resources: $i AARs (${#TEST_AARS[@]} test-only), R: $APP_PACKAGE + ${#APP_PACKAGES[@]} app package(s) full, ${#LIB_ORDER[@]} library package(s) $LIBRARY_R; $(( ($(date +%s%N) - T0) / 1000000 )) ms"
