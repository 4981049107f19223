#!/bin/sh -e
# Builds the binding and tests it against stubs/internxt.
j=$(dirname $(dirname $(readlink -f $(which javac))))
export CGO_CFLAGS="-D__GOBIND_ANDROID__ -Wno-incompatible-pointer-types -I$j/include -I$j/include/linux -I$PWD/stubs"
export CGO_LDFLAGS=-L$PWD/target INTERNXT_API_URL=http://127.0.0.1:8089
go tool gobind -lang=go,java -javapkg=tw.dalratra -outdir=target/gobind .
cd target/gobind/src/gobind
for f in *_android.[cg]*; do mv $f ${f%_android*}_jni${f#*_android}; done
ar rc ../../../liblog.a
go build -buildmode=c-shared -o ../../../libgojni.so
cd -
cp -r src/main/java target/gobind
go build -o target/internxt ./stubs/internxt
target/internxt & trap "kill $!" EXIT
until curl -s 127.0.0.1:8089; do sleep 0.1; done
mvn -B -ntp test -DargLine="-Djava.library.path=target --add-opens java.base/java.io=ALL-UNNAMED"
