#!/bin/sh
# Builds the native engine's stand-in (stubs/native, C + JNI) with gcc for this machine.
# Usage: native.sh <output dir>
set -eu
OUT=$1
[ -d stubs/native ] || exit 0
ls stubs/native/*.c >/dev/null 2>&1 || exit 0
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
exec gcc -shared -fPIC -O1 -o "$OUT/libbobble_native_api.so" -I"$JDK/include" -I"$JDK/include/linux" stubs/native/*.c
