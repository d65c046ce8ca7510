#!/usr/bin/env bash
# Runs at generate-sources (pom.xml): lays target/src-in, the sources that compile (src/main/java
# less sources-left-out.txt), unpacks the AARs (copied by maven-dependency-plugin) and their classes into target/classes, and runs Debian's
# aapt for R.java and the resource APK that Robolectric loads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
# no class of an earlier build may stand in for a file left out now
rm -rf $T/src-in $T/generated-sources/r $T/classes $T/kotlin-classes $T/aars/*/.unzipped
mkdir -p $T/src-in $T/classes $T/generated-sources/r
grep -v '^[[:space:]]*#' sources-left-out.txt | sed '/^[[:space:]]*$/d' > $T/left-out.list || true
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) \
  | grep -vxF -f $T/left-out.list > $T/src-in.list || true
(cd src/main/java && xargs -r cp --parents -t ../../../$T/src-in) < $T/src-in.list

for a in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$a" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$a" -d "$d"; }
done
res=() pkgs=()
for d in $T/aars/*/; do
  n=$(basename "$d")
  case $n in monitor|espresso-idling-resource) continue;; esac   # Robolectric's, test only
  if [ ! -f "$d/.unzipped" ]; then
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $T/classes
    done
    touch "$d/.unzipped"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
