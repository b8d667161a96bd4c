#!/bin/sh
# Builds the native stand-ins (stubs/native, C + JNI) with gcc for this machine, each NAME.c as libNAME.so.
# Usage: native.sh <output dir>
set -eu
OUT=$1
[ -d stubs/native ] || exit 0
ls stubs/native/*.c >/dev/null 2>&1 || exit 0
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in stubs/native/*.c; do
    gcc -shared -fPIC -O1 -o "$OUT/lib$(basename "$c" .c).so" -I"$JDK/include" -I"$JDK/include/linux" "$c"
done
