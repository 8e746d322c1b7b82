#!/bin/sh
# Starts the stand-in server and the program in MicroEmulator (HEADLESS=1: without a window).
cd "$(dirname "$0")"
mvn -q -o compile || mvn -q compile || exit 1
CP=target/runtime.cp
mvn -q -o dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=$CP \
    || mvn -q dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=$CP || exit 1
python3 -m http.server 8000 -d stubs/pages >/dev/null 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
trap 'exit 1' INT TERM
MAIN=org.microemu.app.Main
[ "$HEADLESS" = 1 ] && MAIN=org.microemu.app.Headless
java -cp "target/classes:$(cat $CP)" $MAIN --appclassloader system --resizableDevice 240 320 \
    galaxy.Game --propertiesjad src/main/jad/galaxy.jad
