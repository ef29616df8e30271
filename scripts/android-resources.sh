#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into TARGET/aars, puts their classes on the
# class path (TARGET/classes) and compiles the app's res/ with theirs through aapt: R classes go to
# TARGET/generated-sources/r, the resources package to TARGET/resources.ap_.
# Usage: android-resources.sh TARGET FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
        done
    fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
log=$(mktemp)
if ! aapt package -f -m --auto-add-overlay --no-version-vectors \
        -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
        -S "$root/src/main/res" "${res_args[@]}" -A "$root/src/main/assets" \
        -J "$target/generated-sources/r" -F "$target/resources.ap_" \
        --extra-packages "$extra" >"$log" 2>&1; then
    cat "$log" >&2
    exit 1
fi
rm -f "$log"
