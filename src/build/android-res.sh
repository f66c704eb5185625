#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (cwd = ${basedir}), after
# maven-dependency-plugin:copy-dependencies put the AARs in $T/aar/{main,test}/.
# Needs: apt-get install -y aapt android-framework-res unzip
#  1. unzip each AAR; its classes.jar (+ libs/*.jar) goes into target/classes
#     (main AARs) or target/test-classes (test-only AARs)
#  2. the app's assets and every AAR's assets are merged into $T/assets
#  3. aapt: app res + every AAR res + assets -> $T/esven.ap_ (the resources apk
#     Robolectric reads) and R.java for the app and each library -> $T/generated-sources/r
set -euo pipefail
shopt -s nullglob
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
rm -rf "$T/assets"; mkdir -p "$T/assets"

res_args=(-S src/main/res)          # first -S wins: the app overrides libraries
pkgs=()
for kind in main test; do
  dest=$T/classes; [ "$kind" = test ] && dest=$T/test-classes
  for aar in "$T"/aar/$kind/*.aar; do
    # aar/test holds every AAR of the test class path: keep only test-only ones
    if [ "$kind" = test ] && [ -f "$T/aar/main/${aar##*/}" ]; then continue; fi
    d=${aar%.aar}
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$jar" -d "$dest"; done
    [ "$kind" = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$T/assets/"; fi
    # a library needs its own R class iff its R.txt is non-empty
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
cp -r src/main/assets/. "$T/assets/"
# a language with no home design of its own shows the English one
for lang in "$T"/assets/lang/lang_*_enc.xml; do
  code=${lang##*/lang_}; code=${code%_enc.xml}
  [ -f "$T/assets/info/AppDesign-esv_$code.json" ] || cp "$T/assets/info/AppDesign-esv_en.json" "$T/assets/info/AppDesign-esv_$code.json"
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# sounds, the expansion file and fonts stay uncompressed so that openFd works on them
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${res_args[@]}" \
  -A "$T/assets" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  --extra-packages "$extra" \
  -0 mp3 -0 wav -0 ogg -0 obb -0 ttf \
  -F "$T/esven.ap_"
