#!/bin/sh
# Build step run by Maven in generate-sources: unpacks each AAR that maven-dependency-plugin listed in
# target/aars.txt, puts its classes into target/classes, and lets Debian's aapt make R.java for the app and
# the library packages and the resource package (target/belterix.ap_) that Robolectric loads.
set -e
cd "$(dirname "$0")"
root=$(pwd)
mkdir -p target/aar target/classes target/generated-sources/r
res=""
pkgs=""
for aar in $(tr ':' ' ' < target/aars.txt); do
    dir=$root/target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd target/classes && unzip -qo "$jar")
    done
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    [ -s "$dir/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J target/generated-sources/r -F target/belterix.ap_
