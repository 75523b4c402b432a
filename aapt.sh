#!/bin/bash
# Links src/main/res with the resources of the AARs (copied to target/aar by Maven) using Debian's aapt,
# into target/resources.ap_ for Robolectric, and writes the AARs' R classes to target/r. Their classes go
# to target/classes (the test-only ones to target/test-classes). Run by Maven in generate-sources.
set -e
cd target
rm -rf aars r && mkdir -p aars r classes test-classes
packages= res=
for f in aar/*.aar; do
  d=aars/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  out=classes; case $d in */monitor-*|*/espresso-*) out=test-classes;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  packages=$packages:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$d/res" ]; then
    # aapt 1 reads only the <item type="id"> form of an id.
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    res="$res -S $d/res"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" -J r -F resources.ap_
# The app's own R.java is the committed one.
rm r/com/evledor/app/R.java
