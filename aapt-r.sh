#!/bin/bash
# Makes R (for the manifest package, the two other own packages and every AAR with resources) and
# target/resources.ap_ with Debian's aapt. $1: the module folder, $2: its target, $3: framework-res.apk
set -e
base="$1"; target="$2"; framework="$3"
manifest="$base/src/main/AndroidManifest.xml"
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
res=(-S "$base/src/main/res")
extra="com.torlario.cameralibrary:com.sytator.ruizplugin_map"
for dir in "$target"/aar/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
        extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" "${res[@]}" \
    -A "$base/src/main/assets" -J "$target/generated-sources/r" --custom-package "$package" \
    --extra-packages "$extra" -F "$target/resources.ap_"
