#!/bin/sh
# Builds the stand-ins for the JNI libraries the app loads (System.loadLibrary in
# Stub/CInterface, Utils/Licence/LicenceKey, shaderprocess/ShaderProcessLib and
# algrothm/diaphragm/Diaphragm) into the folder given as the only argument, e.g. target/native.
# Each C file says at its top what it stands in for.
set -e
out=$1
if [ -z "$out" ]; then
    echo "usage: $0 <outdir>" >&2
    exit 2
fi
here=$(cd "$(dirname "$0")" && pwd)
if [ -z "$JAVA_HOME" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"

build() {
    name=$1
    shift
    gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$out/lib$name.so" "$@"
}

build control "$here/control.c" "$here/detection.c" -lm
build licenceDecode "$here/licenceDecode.c"
build ShaderProcess "$here/ShaderProcess.c"
build diaphragm "$here/diaphragm.c"
for name in jpeg autoimt lungalgbankuai blinedetect chengine mace autovolumeflow autoapwjni rtimtjni autoimtjni \
        nzmrdv2jni autobladderjni sonoavjni sonoobjni sonocalcjni sonocpijni autodoplerjni sonomskjni superneedlejni; do
    build "$name" "$here/empty.c"
done
