#!/usr/bin/env bash
# Quick compile check without Maven, for work in progress: makes R into a private folder and runs
# javac over src/main/java and stubs/. Usage: build/check.sh NAME  (errors in /tmp/check-NAME/errors.txt)
set -u
root=$(cd "$(dirname "$0")/.." && pwd)
out=/tmp/check-${1:-default}
rm -rf "$out"; mkdir -p "$out/r" "$out/classes"
cd "$root"
[ -f /tmp/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=/tmp/cp.txt >/dev/null
bash build/aar-and-r.sh "$root/target" "$out/r" > "$out/aapt.txt" 2>&1 || { echo "aapt failed:"; cat "$out/aapt.txt"; }
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -d "$out/classes" -cp "$root/target/classes:$(cat /tmp/cp.txt)" \
  $(find src/main/java stubs/java stubs/server "$out/r" -name '*.java' 2>/dev/null) > "$out/errors.txt" 2>&1
echo "$(grep -c 'error:' "$out/errors.txt") errors in $out/errors.txt"
