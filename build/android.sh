#!/usr/bin/env bash
# Android steps that Maven has no plugin for, called by pom.xml.
#   android.sh main TARGET FRAMEWORK_RES JAVA_HOME: unzip the main AARs' classes into target/classes, link the
#     resources with aapt (R.java, resources.ap_) and build the game's stand-in native library with gcc.
#   android.sh test TARGET: unzip the test AARs' classes into target/test-classes and point Robolectric at
#     the resource apk and the manifest.
set -euo pipefail
step=$1
target=$2
top=$(cd "$(dirname "$0")/.." && pwd)

explode() { # folder of AARs, folder for their classes; prints each AAR's exploded folder
    for aar in "$1"/*.aar; do
        dir="${aar%.aar}"
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        echo "$dir"
    done
}

if [ "$step" = main ]; then
    mkdir -p "$target/classes" "$target/generated-sources/r" "$target/native"
    res_args=()
    packages=()
    for dir in $(explode "$target/aar/main" "$target/classes"); do
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # androidx 1.0.0 holds the support library 28.0.0 resources under new packages; aapt can't link
            # both sets of attributes, so the support ones serve both packages' R classes.
            case "$(basename "$dir")" in androidx.*) ;; *) res_args+=(-S "$dir/res") ;; esac
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
    aapt package -f -m --auto-add-overlay \
        -M "$top/src/main/AndroidManifest.xml" -I "$3" \
        -S "$top/src/main/res" "${res_args[@]}" \
        --extra-packages "$(IFS=:; echo "${packages[*]}")" \
        -J "$target/generated-sources/r" -F "$target/resources.ap_"
    gcc -shared -fPIC -O2 -I"$4/include" -I"$4/include/linux" \
        -o "$target/native/libgame.so" "$top/stubs/native/jnibridge.c"
else
    mkdir -p "$target/test-classes/com/android/tools"
    explode "$target/aar/test" "$target/test-classes" > /dev/null
    cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.renmetra.doomsday.global
EOF
fi
