#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks each AAR listed in target/aars.txt, puts its classes
# in target/classes, and links the app's and the libraries' resources with Debian's aapt into R
# classes and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for aar in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aars/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
  done
  if [ -d "$d/res" ]; then
    # This aapt rejects <id name=...>, a format on android: attrs and forward @id/ references.
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name=("[^"]*")( */>|>[^<]*</id>)#<item type="id" name=\1/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.cyroria.fansvsfans
PROPS
