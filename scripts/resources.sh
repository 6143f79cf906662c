#!/usr/bin/env bash
# Android resources for the Maven build (run by pom.xml in generate-sources, after the AARs are copied
# into target/aar): puts each AAR's classes on the class path, runs Debian's aapt over the app's res/ and
# the libraries' res/ to make R for the app and for every library package plus the resources file that
# Robolectric loads, compiles R, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=$top/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/lib-res" "$t/r-src"

pkgs=()
sargs=()
for a in "$t"/aar/*.aar; do
  n=$(basename "$a" .aar)
  d=$t/aar/$n/
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  case "$n" in monitor*|espresso*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  stamp=$t/lib-res/.$n.done
  if [ ! -f "$stamp" ]; then
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    if [ -d "$d"res ]; then
      # aapt v1 reads only the older syntax of these library resources
      rm -rf "$t/lib-res/$n" && cp -r "$d"res "$t/lib-res/$n"
      find "$t/lib-res/$n" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name="/<item type="id" name="/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "$t/lib-res/$n" -path '*/layout*' -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    fi
    touch "$stamp"
  fi
  [ -d "$t/lib-res/$n" ] && sargs+=(-S "$t/lib-res/$n")
  if [ "$out" = "$t/classes" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$t/r-new" && mkdir -p "$t/r-new"
aapt package -f -m -J "$t/r-new" -M src/main/AndroidManifest.xml -S src/main/res "${sargs[@]}" "${assets[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$fw" -F "$t/resources.ap_"

# R is compiled only when it changed: it is large (one class per library package)
if ! diff -rq "$t/r-new" "$t/r-src" >/dev/null 2>&1; then
  find "$t/r-new" -name R.java -print0 | xargs -0 javac -nowarn -encoding UTF-8 -d "$t/classes"
  rm -rf "$t/r-src" && mv "$t/r-new" "$t/r-src"
fi

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.zalnonor.christmas.photo.editor
EOF
