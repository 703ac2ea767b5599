#!/bin/sh
# Builds the stand-in native library libapp.so from app.c with gcc (run by the Maven build).
# usage: build.sh JAVA_HOME OUTDIR
set -e
java_home=$1
out=$2
src=$(dirname "$0")/app.c
inc=""
javac_home=""
if command -v javac >/dev/null 2>&1; then
  javac_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
for d in "$java_home/include" "$java_home/../include" "${JAVA_HOME:-/nonexistent}/include" "$javac_home/include" /usr/lib/jvm/*/include; do
  if [ -f "$d/jni.h" ] && [ -f "$d/linux/jni_md.h" ]; then inc=$d; break; fi
done
if [ -z "$inc" ]; then
  echo "build.sh: jni.h not found (java.home=$java_home); install a JDK" >&2
  exit 1
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$inc" -I"$inc/linux" -o "$out/libapp.so" "$src"
