#!/bin/bash
# Unpacks every AAR in $1 into $1/<name>/ and its classes.jar and libs/*.jar into $2.
set -e
src="$1"; out="$2"
mkdir -p "$out"
for aar in "$src"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir" || [ $? -le 1 ]
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qo "$jar" -d "$out" || [ $? -le 1 ]
    done
done
rm -f "$out/META-INF/MANIFEST.MF"
