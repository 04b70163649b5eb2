#!/bin/bash
# Run by Maven: unpacks the support library's AARs (classes into target/classes), makes R and target/res.apk.
set -e
cd "$(dirname "$0")"
mkdir -p target/aar-x target/classes target/gen
res=() packages=()
for aar in target/aar/*.aar; do
    dir=target/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes
    [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
    packages+=($(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/gen -A src/main/assets -F target/res.apk
