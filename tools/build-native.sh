#!/usr/bin/env bash
# Builds the native stand-ins of stubs/jni (libApkPatchLibrary.so) into <target>/native.
# Usage: build-native.sh <basedir> <target>
set -euo pipefail
src="$1/stubs/jni/ApkPatchLibrary.c"; out="$2/native/libApkPatchLibrary.so"
[ "$out" -nt "$src" ] && exit 0
java_home="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
mkdir -p "$2/native"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$out" "$src"
