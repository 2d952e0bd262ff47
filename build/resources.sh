#!/usr/bin/env bash
# Links src/main/res (with the unpacked AARs' res) into target/resources.ap_ and makes R with Debian's aapt,
# then writes the file through which Robolectric finds the app's manifest and resources.
set -euo pipefail
target=$1
args=(-S src/main/res)
pkgs=()
for d in "$target"/aar/*/; do
    [ -d "$d/res" ] || continue
    args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # androidx.cardview's R is a file of the project (src/main/java/androidx/cardview/R.java)
    [ "$pkg" = androidx.cardview ] || pkgs+=("$pkg")
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.selletix.android.pu
EOT
