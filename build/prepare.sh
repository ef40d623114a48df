#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (generate-sources phase):
#  - copies src/main/java, less the files in build/excluded.txt, to target/src-main (kotlinc takes no excludes);
#  - unpacks the AARs that maven-dependency-plugin copied to target/aars: classes into target/classes, res/ for aapt;
#  - links the resources with Debian's aapt: R classes into target/generated-sources/r, the resource APK for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/src-main $T/classes $T/aar $T/generated-sources/r
grep -v '^\s*#' build/excluded.txt | sed '/^\s*$/d; s#^src/main/java/##' > $T/excluded.list
(cd src/main/java && find . -type f | sed 's#^\./##' | grep -vxF -f ../../../$T/excluded.list) > $T/included.list || true
(cd $T/src-main && find . -type f | sed 's#^\./##' | grep -vxF -f ../included.list | xargs -r rm -f) || true
(cd src/main/java && xargs -r cp -pu --parents -t ../../../$T/src-main < ../../../$T/included.list)

extra=()
res=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; fi
    done
    if [ -d "$dir/res" ]; then   # aapt (v1) wants <item type="id">, not aapt2's <id>
      grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' || true
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

pkgs=$(IFS=:; echo "com.tortevex.core:com.tortevex.ads:${extra[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$pkgs"

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.tortevex.common
PROPS
