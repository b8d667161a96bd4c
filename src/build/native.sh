#!/bin/sh
# Builds the native engine's stand-in (stubs/native, C + JNI) and the GIF decoder's (stubs/native/gif)
# with gcc for this machine.
# Usage: native.sh <output dir>
set -eu
OUT=$1
[ -d stubs/native ] || exit 0
ls stubs/native/*.c >/dev/null 2>&1 || exit 0
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O1 -o "$OUT/libpl_droidsonroids_gif.so" -I"$JDK/include" -I"$JDK/include/linux" stubs/native/gif/*.c
exec gcc -shared -fPIC -O1 -o "$OUT/libbobble_native_api.so" -I"$JDK/include" -I"$JDK/include/linux" stubs/native/*.c
