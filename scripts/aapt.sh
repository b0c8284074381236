#!/usr/bin/env bash
# Builds src/main/res with aapt2, ids pinned to R.java, and tells Robolectric where the result is.
set -euo pipefail
out=target/aapt; mkdir -p $out/flat target/test-classes/com/android/tools
grep -oE "class [a-z]+ |int [A-Za-z0-9_]+ = [0-9]+" src/main/java/com/sysaren/linkme/app/user/R.java \
 | awk '/^class/{t=$2;next}{printf "com.sysaren.linkme.app.user:%s/%s = 0x%08x\n", t, $2, $4}' \
 | grep -v ":styleable/" > $out/ids.txt
aapt2 compile --dir src/main/res -o $out/flat/res.zip
aapt2 link -o $out/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
 --manifest src/main/AndroidManifest.xml --package-id 0x24 --allow-reserved-package-id \
 --stable-ids $out/ids.txt --java $out/gen $out/flat/res.zip
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.sysaren.linkme.app.user\n' \
 "$PWD/$out/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
