#!/usr/bin/env bash
# Prepares the Android parts of the build (generate-sources): unpacks the AARs, re-maps the two
# support-library AARs to AndroidX, puts every library's classes on the class path, runs Debian's
# aapt to make R and the resource package, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
cd "$t/aars"
for aar in *.aar; do
  d=${aar%.aar}
  [ -d "$d" ] || unzip -q -o "$aar" -d "$d"
done
cat > "$t/jarjar.rules" <<'RULES'
rule android.support.v4.view.ViewPager** androidx.viewpager.widget.ViewPager@1
rule android.support.v4.view.PagerAdapter androidx.viewpager.widget.PagerAdapter
rule android.support.v4.view.MotionEventCompat androidx.core.view.MotionEventCompat
rule android.support.v4.view.VelocityTrackerCompat androidx.core.view.VelocityTrackerCompat
rule android.support.v4.view.ViewCompat androidx.core.view.ViewCompat
rule android.support.v4.view.ViewConfigurationCompat androidx.core.view.ViewConfigurationCompat
rule android.support.v4.widget.ScrollerCompat androidx.core.widget.ScrollerCompat
rule android.support.v7.widget.RecyclerView** androidx.recyclerview.widget.RecyclerView@1
RULES
for d in com.sothree.slidinguppanel.library-* fr.avianey.com.viewpagerindicator.library-*; do
  [ -d "$d" ] || continue
  if [ ! -f "$d/classes-androidx.jar" ]; then
    java -cp "$(ls "$t"/jarjar/*.jar | tr '\n' ':')" org.pantsbuild.jarjar.Main process "$t/jarjar.rules" "$d/classes.jar" "$d/classes-androidx.jar"
  fi
done
res=() pkgs=()
for d in */; do
  d=${d%/}
  jar=$d/classes.jar
  [ -f "$d/classes-androidx.jar" ] && jar=$d/classes-androidx.jar
  if [ -f "$jar" ] && [ ! -f "$d/.unpacked" ]; then
    (cd "$t/classes" && unzip -q -o "$t/aars/$jar" -x 'META-INF/*') && touch "$d/.unpacked"
  fi
  [ -d "$d/res" ] && res+=(-S "$t/aars/$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
# AARs that only the tests use (Robolectric's): their classes go on the test class path (test-libs).
mkdir -p "$t/test-libs"
for aar in "$t"/test-aars/*.aar; do
  [ -e "$aar" ] && [ ! -e "$t/aars/$(basename "$aar")" ] || continue
  unzip -q -o -p "$aar" classes.jar > "$t/test-aars/classes.jar"
  (cd "$t/test-libs" && unzip -q -o "$t/test-aars/classes.jar" -x 'META-INF/*')
done
cd "$base"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$fw" -J "$t/generated-sources/r" -F "$t/app.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=zenneren.freevideoplayerallformat.fullhdvideoplayer
PROPS
