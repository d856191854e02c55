#!/usr/bin/env bash
# Build step run by Maven (initialize): puts every AAR's classes on the class path (target/classes) and links
# the app's res/ with every AAR's res/ into the one resource APK that Robolectric reads, writing R classes for
# each library package (Compose, lifecycle and activity read their own ids at run time).
set -euo pipefail
T=${1:-target}; X=$T/aar-x; GEN=$T/generated-sources/aapt
rm -rf "$X" "$GEN" $T/kmod $T/classes/META-INF/*.kotlin_module; mkdir -p "$X" "$GEN" $T/kmod $T/classes/META-INF $T/test-classes/com/android/tools
res=(-S src/main/res); pkgs=()
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$X/$n
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d $T/classes
    # several AARs ship the same module file name: keep each under its own name
    for m in $T/classes/META-INF/*.kotlin_module; do
      if [ -f "$m" ]; then mv "$m" "$T/kmod/$n-$(basename "$jar" .jar)-$(basename "$m")"; fi
    done
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt links against framework-res of API 29: drop values that name newer framework attributes
    { grep -rlE 'android:(lStar)' "$d/res" || true; } | xargs -r sed -i -E '/android:(lStar)/d'
    # and writes ids as items
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
mv $T/kmod/* $T/classes/META-INF/
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -m -f --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F $T/resources.ap_ -J "$GEN"
# the app's own R classes are committed
rm -f "$GEN/llc/arma/ble/R.java" "$GEN/no/nordicsemi/android/common/logger/R.java"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $T/resources.ap_)
android_custom_package=llc.arma.ble
P
javac -nowarn -d $T/classes src/main/java/llc/arma/ble/R.java src/main/java/llc/arma/ble/BuildConfig.java \
  src/main/java/no/nordicsemi/android/common/logger/R.java $(find "$GEN" -name R.java)
