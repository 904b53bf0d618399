#!/bin/bash
# Called by exec-maven-plugin at generate-sources, after maven-dependency-plugin
# copied every AAR dependency to target/aar/{main,test}/*.aar. It
#  1. explodes each AAR into target/aar/{main,test}/<name>/
#  2. puts each AAR's classes.jar (and libs/*.jar) on the class path:
#     main AARs -> target/classes, test-only AARs -> target/aar-test-classes
#  3. runs Debian's aapt over src/main/res + every main AAR's res: R.java for the
#     app package and for every AAR package (--extra-packages), and the packaged
#     resources target/resources.ap_ that Robolectric loads (test_config.properties).
set -euo pipefail
base=$1
out=$2
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

explode() { # <dir holding .aar files>
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    fi
  done
}

unpack_classes() { # <dir of exploded AARs> <class dir>
  mkdir -p "$2"
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] || continue
      # leave META-INF out; a jar holding nothing else is skipped (unzip would exit 11)
      n=$(zipinfo -1 "$j" | grep -vc '^META-INF/' || true)
      m=$(zipinfo -1 "$j" | grep -c '^META-INF/' || true)
      [ "$n" -gt 0 ] || continue
      if [ "$m" -gt 0 ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2"; else unzip -qo "$j" -d "$2"; fi
    done
  done
}

mkdir -p "$out/aar/main" "$out/aar/test"
explode "$out/aar/main"
explode "$out/aar/test"
unpack_classes "$out/aar/main" "$out/classes"
unpack_classes "$out/aar/test" "$out/aar-test-classes"

res_args=(-S "$base/src/main/res")
pkgs=()
for d in "$out"/aar/main/*/; do
  [ -f "${d}AndroidManifest.xml" ] || continue
  [ -d "${d}res" ] && res_args+=(-S "${d}res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" \
  "${extra[@]}"
