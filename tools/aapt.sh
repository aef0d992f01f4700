#!/usr/bin/env bash
# Makes R.java for the app's R packages and every AAR package, and one resource apk, with Debian's aapt.
# Called by the pom (generate-sources); AARs are unpacked under target/aar/<artifact>/ by the pom first.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
out=target
# Unpack each AAR once: its res (three aapt1 quirks rewritten) and its classes into target/classes.
mkdir -p "$out/classes"
for f in "$out"/aar-files/*/*.aar; do
  d="$out/aar/$(basename "$f" .aar)"
  [ -d "$d" ] && continue
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#$1#g; s#<attr format="[^"]*" (name="android:)#<attr $1#g' {} +
    find "$d/res" -type f -name '*.xml' ! -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
  fi
done
mkdir -p "$out/generated-sources/r"
res=(-S src/main/res)
pkgs=com.selmero.reader.common:com.selmero.reader.resources:com.drarovex
for d in "$out"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs="$pkgs:$p"
done
# Robolectric's own AARs (test scope): their classes only.
mkdir -p "$out/test-classes"
for f in "$out"/aar-test-files/*.aar; do unzip -p "$f" classes.jar > "$out/t.jar" && unzip -qo "$out/t.jar" -d "$out/test-classes" -x 'META-INF/*' 2>/dev/null || true; done
rm -f "$out/t.jar"
# Assets: the app's own, and the plug-in stand-ins (stubs/plugins/<name>/) zipped as built-in <name>.apk.
rm -rf "$out/assets" && mkdir -p "$out/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$out/assets/"
for d in stubs/plugins/*/; do jar --create --no-manifest --file "$out/assets/$(basename "$d").apk" -C "$d" .; done
assets=(-A "$out/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" "${assets[@]}" -J "$out/generated-sources/r" --custom-package com.selmero.reader \
  --extra-packages "$pkgs" -F "$out/resources.ap_"
