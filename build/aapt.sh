#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, links the resources with Debian's aapt into R.java
# (target/r, compiled with the app) and target/resources.ap_, and writes Robolectric's test config.
set -euo pipefail
t=target; rm -rf $t/r $t/aars; mkdir -p $t/r $t/aars $t/classes $t/test-classes/com/android/tools
res=(); pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aars/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  case "$d" in *monitor*|*espresso-idling*) out=$t/test-classes;; *) out=$t/classes;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#"android:lStar"#"android_lStar" format="float"#g' {} +
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
fw=/usr/share/android-framework-res/framework-res.apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $fw -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ixbevan.star.chat.gpt
P
