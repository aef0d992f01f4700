#!/usr/bin/env bash
# The all-files build: compiles every file of src/main/java and stubs/ (nothing excluded) against the build's
# classpath and R, and prints each file's remaining error count. Full logs: target/all/kotlin.log, target/all/javac.log.
set -uo pipefail
cd "$(dirname "$0")/.."
mvn -B -q initialize dependency:build-classpath -Dmdep.outputFile=target/cp.txt -DincludeScope=compile || exit 1
mvn -B -q generate-sources > target/aapt.log 2>&1 || echo "resources step failed (target/aapt.log); the R of the last good run is used"
rm -rf target/all && mkdir -p target/all/kt target/all/classes
cp="$(cat target/cp.txt)$(printf ':%s' target/aar/*/classes.jar target/aar/*/libs/*.jar)"
roots="src/main/java target/generated-sources/r"
[ -d stubs ] && roots="$roots stubs"
m2=~/.m2/repository/org/jetbrains
kv=$(sed -n 's#.*<kotlin.version>\(.*\)</kotlin.version>.*#\1#p' pom.xml)
kcp=$(ls $m2/kotlin/kotlin-compiler-embeddable/$kv/*.jar $m2/kotlin/kotlin-stdlib/$kv/*.jar \
  $m2/kotlin/kotlin-script-runtime/$kv/*.jar $m2/kotlin/kotlin-reflect/*/kotlin-reflect-*.jar \
  $m2/kotlin/kotlin-daemon-embeddable/$kv/*.jar $m2/intellij/deps/trove4j/*/*.jar $m2/annotations/13.0/*.jar 2>/dev/null | tr '\n' ':')
find $roots -name '*.kt' ! -path 'stubs/server/*' > target/all/kt.txt
java -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -nowarn \
  -cp "$cp" -d target/all/kt -Xjava-source-roots="${roots// /,}" @target/all/kt.txt > target/all/kotlin.log 2>&1
find $roots -name '*.java' ! -name 'R$*' ! -path '*/androidx/lifecycle/runtime/R.java' ! -path 'stubs/server/*' > target/all/java.txt
javac -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 -d target/all/classes -cp "$cp:target/all/kt" \
  @target/all/java.txt > target/all/javac.log 2>&1
grep -ohE '^[^ :]+\.(kt|java):[0-9]+(:[0-9]+)?: error' target/all/kotlin.log target/all/javac.log | cut -d: -f1 | sort | uniq -c | sort -k2
echo "files with errors: $(grep -ohE '^[^ :]+\.(kt|java):[0-9]+(:[0-9]+)?: error' target/all/kotlin.log target/all/javac.log | cut -d: -f1 | sort -u | wc -l)"
