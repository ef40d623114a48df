#!/usr/bin/env bash
# Compiles the Kotlin sources (with the Java ones beside them for reference) into target/classes.
# Maven's kotlin plugin runs the unshaded compiler, which the parcelize plugin can't load; this runs the embeddable one.
# $1: the compile class path.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
srcs=($T/src-main stubs $T/generated-sources/r)
stamp=$T/kotlinc.stamp
if [ -f $stamp ] && [ -z "$(find "${srcs[@]}" build/excluded.txt -newer $stamp -print -quit)" ]; then exit 0; fi
java -Xmx3g -cp "$(echo $T/kotlinc/*.jar | tr ' ' :)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 17 -nowarn -module-name workouts -Xnullability-annotations=@android.annotation:warn \
  -Xplugin=$T/kotlin-plugins/kotlin-parcelize-compiler-2.1.0.jar \
  -Xplugin=$T/kotlin-plugins/kotlin-serialization-compiler-plugin-embeddable-2.1.0.jar \
  -cp "$1" -d $T/classes "${srcs[@]}"
touch $stamp
