#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources).  Does what the
# Android Gradle plugin would do for a JVM-only build:
#   1. unpacks every AAR that Maven resolved (lists written by
#      dependency:build-classpath) into target/aar/<name>-<checksum>/,
#   2. copies their classes.jar (and libs/*.jar) classes into target/classes
#      (test-scope AARs into target/test-classes), so that kotlinc, javac and
#      surefire all see them,
#   3. runs aapt (v1) once over src/main/res plus every AAR's res/ to write
#      R.java for the app package and for every library package whose R is used,
#      and to build the binary resource apk that Robolectric loads.
# Needs: aapt and /usr/share/android-framework-res/framework-res.apk (Debian
# packages aapt, android-framework-res); installed here when missing and root.
set -euo pipefail

: "${BASEDIR:?}" "${TARGET:?}" "${CLASSES:?}" "${TEST_CLASSES:?}" "${ANDROID_PACKAGE:?}"
EXTRA_R="${ANDROID_EXTRA_R:-}"
MANIFEST="${ANDROID_MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}"
RES="${ANDROID_RES:-$BASEDIR/src/main/res}"
ASSETS="${ANDROID_ASSETS:-$BASEDIR/src/main/assets}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
GEN="$TARGET/generated-sources/r"
APK="$TARGET/app-resources.ap_"

# --- tools ------------------------------------------------------------------
if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ] || ! command -v unzip >/dev/null 2>&1; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "[android-res] installing Debian packages aapt android-framework-res" >&2
    export DEBIAN_FRONTEND=noninteractive
    log="$TARGET/apt-get.log"; mkdir -p "$TARGET"
    if ! { apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip; } >"$log" 2>&1; then
      cat "$log" >&2; exit 1
    fi
  else
    echo "[android-res] need aapt and $FRAMEWORK_RES: apt-get install aapt android-framework-res" >&2
    exit 1
  fi
fi

# --- 1+2: unpack AARs ---------------------------------------------------------
# $1 = list file (paths separated by ':'), $2 = where their classes go.
# Prints the unpacked directories, in list order.
unpack_list() {
  local list="$1" dest="$2" aar name dir
  [ -s "$list" ] || return 0
  mkdir -p "$dest"
  for aar in $(tr ':' '\n' < "$list"); do
    case "$aar" in *.aar) ;; *) continue ;; esac
    # unique and stable: android.arch.core:runtime and android.arch.lifecycle:runtime share a file name
    name="$(basename "$aar" .aar)-$(printf '%s' "$aar" | cksum | cut -d' ' -f1)"
    dir="$TARGET/aar/$name"
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir" && mkdir -p "$dir/classes"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dir/classes"; fi
      done
      rm -f "$dir/classes/META-INF/MANIFEST.MF"
      touch "$dir/.unpacked"
    fi
    cp -R "$dir/classes/." "$dest/"
    echo "$dir"
  done
}

# (not via < <(...): a failure there would go unnoticed)
unpack_list "$TARGET/aar/main/aars.list" "$CLASSES" > "$TARGET/aar/main/dirs"
unpack_list "$TARGET/aar/test/aars.list" "$TEST_CLASSES" > "$TARGET/aar/test/dirs"
mapfile -t MAIN_AARS < "$TARGET/aar/main/dirs"
mapfile -t TEST_AARS < "$TARGET/aar/test/dirs"

# --- 3: aapt --------------------------------------------------------------------
# Resource dirs: the app's own first, then the libraries in Maven's class path
# order (depth first: appcompat-v7 before support-compat, which it overrides).
# aapt v1 gives the FIRST -S precedence for a resource defined twice (checked:
# -S app -S lib gives the app's value); --auto-add-overlay lets the later -S
# dirs add resources the earlier ones do not have.
RES_ARGS=(-S "$RES")
PACKAGES=()
for dir in "${MAIN_AARS[@]}"; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES_ARGS+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # Generate this library's R only when its own classes use it (R is not in classes.jar).
  if [ -n "$pkg" ] && grep -rqaF "${pkg//.//}/R\$" "$dir/classes" 2>/dev/null; then
    PACKAGES+=("$pkg")
  fi
done
IFS=':' read -r -a EXTRA <<< "$EXTRA_R"
PACKAGES+=("${EXTRA[@]}")
EXTRA_PACKAGES=$(printf '%s\n' "${PACKAGES[@]}" | { grep -v -x -F -e "$ANDROID_PACKAGE" -e '' || true; } | sort -u | paste -sd: -)
EXTRA_ARGS=()
[ -n "$EXTRA_PACKAGES" ] && EXTRA_ARGS=(--extra-packages "$EXTRA_PACKAGES")

ASSET_ARGS=()
[ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")

rm -rf "$GEN" && mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  "${EXTRA_ARGS[@]}" \
  -J "$GEN" \
  -F "$APK"

echo "[android-res] ${#MAIN_AARS[@]} AARs (+${#TEST_AARS[@]} test), R for $ANDROID_PACKAGE:$EXTRA_PACKAGES, resources $APK" >&2
