#!/usr/bin/env bash
# Does what the Android build would: unpacks the AAR dependencies (copied by Maven into TARGET/aars),
# puts their classes on the classpath, makes R for the app and every library with Debian's aapt,
# and tells Robolectric where the packaged resources are.
set -euo pipefail
target=$1
base=$(pwd)
exploded=$target/aar-exploded
rm -rf "$exploded" "$target/generated-sources/r" "$target/merged-assets"
mkdir -p "$exploded" "$target/classes" "$target/generated-sources/r" "$target/merged-assets" \
    "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aars/*/*.aar; do
    dir=$exploded/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/merged-assets/"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A "$target/merged-assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/merged-assets
android_custom_package=com.ellarex.makeinindia
PROPS
