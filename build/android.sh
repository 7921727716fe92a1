#!/bin/bash
# Build step run by Maven in the initialize phase (pom.xml): unpacks the AARs that
# maven-dependency-plugin copied, puts their classes into target/classes, runs Debian's aapt over
# src/main/res and the AARs' resources (R classes and the .ap_ that Robolectric reads), and
# lays out the stand-in server's hosts file and TLS keys (README.md).
set -e
T="$1"; IP="${2:-127.0.0.1}"
A="$T/aar"; mkdir -p "$A/x" "$T/classes" "$T/generated-sources/r" "$T/stub"
# The AARs' classes go into the compile output, which is on every class path.
if [ ! -f "$A/unpacked" ]; then
  for f in $(find "$A/repo" -name '*.aar' | sort); do
    d="$A/x/$(basename "$(dirname "$(dirname "$f")")")-$(basename "$f" .aar)"
    mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  done
  rm -rf "$T/classes/META-INF"; touch "$A/unpacked"
fi
RES=(); PKGS=com.netease.a13:com.netease.avg.sdk
for d in "$A"/x/*; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
NEWEST=$(find src/main/res src/main/AndroidManifest.xml src/main/assets -newer "$T/app.ap_" 2>/dev/null | head -1)
if [ ! -f "$T/app.ap_" ] || [ -n "$NEWEST" ]; then
  ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
  aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    "${ASSETS[@]}" --auto-add-overlay --extra-packages "$PKGS" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/app.ap_"
fi
sed "s/^127\.0\.0\.1/$IP/" stubs/hosts > "$T/stub/hosts"
# A host added to stubs/hosts needs a new certificate naming it.
if [ ! -f "$T/stub/keystore.jks" ] || [ stubs/hosts -nt "$T/stub/keystore.jks" ]; then
  rm -f "$T/stub/keystore.jks" "$T/stub/truststore.jks"
  SAN=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "%sdns:%s", (n++?",":""), $i}' stubs/hosts)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "san=$SAN" \
    -keystore "$T/stub/keystore.jks" -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore "$T/stub/keystore.jks" -storepass changeit -file "$T/stub/stub.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file "$T/stub/stub.cer" -keystore "$T/stub/truststore.jks" -storepass changeit >/dev/null 2>&1
fi
