#!/usr/bin/env bash
# Runs in Maven's generate-sources phase with the build directory ($1, target/ by default).
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (their classes into
# target/classes, their res/ to aapt), then Debian's aapt makes R (target/generated-sources/r)
# and the resource package target/resources.ap_ that Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t="${1:-$PWD/target}"
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aar" "$t/test-classes/com/android/tools"
res=()
pkgs=()
for aar in "$t"/aars/*.aar; do
	d="$t/aar/$(basename "$aar" .aar)"
	[ -d "$d" ] || unzip -q -o "$aar" -d "$d"
	[ ! -f "$d/classes.jar" ] || unzip -qq -o "$d/classes.jar" -d "$t/classes"
	[ ! -d "$d/res" ] || res+=(-S "$d/res")
	if [ -s "$d/R.txt" ]; then
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
	fi
done
assets=()
[ ! -d src/main/assets ] || assets=(-A src/main/assets)
# the gallery library's R (com.tellato.android.cm_libs.R) holds the app's resources too
pkgs+=(com.tellato.android.cm_libs)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -0 mp4 -0 mp3 -0 wav -0 ogg \
	-J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	--extra-packages "$extra" "${assets[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.jalbeza.app.talking_baby2
PROPS
