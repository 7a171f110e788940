#!/bin/sh
# Called by Maven (antrun) with the folder where the AARs were copied: puts each AAR's classes in
# target/classes, links the app's resources with the support libraries' through Debian's aapt,
# which writes R, and tells Robolectric where the linked resources are.
set -e
aars="$1"
mkdir -p target/classes/com/android/tools target/generated-sources/r
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -S "$aars/com.android.support.appcompat-v7/res" -S "$aars/com.android.support.support-compat/res" \
  -S "$aars/com.android.support.coordinatorlayout/res" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
cat > target/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ulg.INFO2051.G05.Moviez
PROPS
