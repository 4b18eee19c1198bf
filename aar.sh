#!/bin/sh
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies put the AARs in target/aars.
# Puts each AAR's classes.jar contents into target/classes (androidx.test.* into target/test-classes),
# runs aapt v1 over app + library res/ (R.java for app and library packages + resource apk),
# and writes com/android/tools/test_config.properties for Robolectric.
set -e
T=$PWD/target A=target/aars STAMP=target/classes/.aars-done
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.team.s.sweettalk\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.apk" > $T/test-classes/com/android/tools/test_config.properties
# up to date?
[ -f $STAMP ] && [ -z "$(find pom.xml aar.sh src/main/AndroidManifest.xml src/main/res src/main/assets $A -newer $STAMP 2>/dev/null | head -1)" ] && exit 0
RES="-S src/main/res" PKGS=""
[ -d src/main/assets ] && RES="$RES -A src/main/assets"
for aar in $A/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -q "$aar" -d "$d"
  case "${d##*/}" in androidx.test.*) unzip -qo "$d/classes.jar" -d $T/test-classes; continue;; esac
  unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  [ -s "$d/R.txt" ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay --custom-package com.team.s.sweettalk -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" -J $T/generated-sources/r -F $T/resources.apk
rm -f $T/generated-sources/r/com/team/s/sweettalk/Manifest.java
touch $STAMP
