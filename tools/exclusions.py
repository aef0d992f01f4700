#!/usr/bin/env python3
"""Recomputes the pom's exclusion list: the first commit's files that don't compile yet.

Starts from every file under src/main/java (and stubs/), compiles them as the pom does (Kotlin, then javac, against
target/cp.txt and the AARs' jars, which tools/all-errors.sh leaves), drops each file that has an error and tries
again until the rest compiles; then writes the dropped files into <excluded.sources> in pom.xml.
"""
import os, re, shutil, subprocess, sys

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
ERR = re.compile(r'^(\S+?\.(?:java|kt)):\d+(?::\d+)?: error', re.M)
import glob
cp = ':'.join([open('target/cp.txt').read().strip()] + glob.glob('target/aar/*/classes.jar') + glob.glob('target/aar/*/libs/*.jar'))
m2 = os.path.expanduser('~/.m2/repository/org/jetbrains')
kcp = subprocess.run('ls %s/kotlin/kotlin-compiler-embeddable/1.9.24/*.jar %s/kotlin/kotlin-stdlib/1.9.24/*.jar '
                     '%s/kotlin/kotlin-script-runtime/1.9.24/*.jar %s/kotlin/kotlin-reflect/*/kotlin-reflect-*.jar '
                     '%s/kotlin/kotlin-daemon-embeddable/1.9.24/*.jar %s/intellij/deps/trove4j/*/*.jar %s/annotations/13.0/*.jar' % ((m2,) * 7),
                     shell=True, capture_output=True, text=True).stdout.split()
files = []
for root in ('src/main/java', 'stubs'):
    for d, _, fs in os.walk(root):
        if d.startswith('stubs/server'):
            continue
        files += [os.path.join(d, f) for f in fs if f.endswith(('.java', '.kt')) and not f.startswith('R$')
                  and not d.endswith('androidx/lifecycle/runtime')]
keep = set(files)
stage = 'target/excl'
while True:
    shutil.rmtree(stage, ignore_errors=True)
    for f in keep:
        rel = f.split('/', 3)[3] if f.startswith('src/main/java/') else f.split('/', 1)[1]
        os.makedirs(os.path.dirname(os.path.join(stage, 'src', rel)), exist_ok=True)
        shutil.copy(f, os.path.join(stage, 'src', rel))
    back = {os.path.join(stage, 'src', (f.split('/', 3)[3] if f.startswith('src/main/java/') else f.split('/', 1)[1])): f for f in keep}
    kts = [p for p in back if p.endswith('.kt')]
    log = ''
    if kts:
        log += subprocess.run(['java', '-cp', ':'.join(kcp), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib',
                               '-no-reflect', '-jvm-target', '17', '-nowarn', '-cp', cp, '-d', stage + '/kt',
                               '-Xjava-source-roots=%s/src,target/generated-sources/r' % stage] + kts,
                              stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True).stdout
    javas = [p for p in back if p.endswith('.java')]
    for d, _, fs in os.walk('target/generated-sources/r'):
        javas += [os.path.join(d, f) for f in fs]
    open(stage + '/args', 'w').write('\n'.join(javas))
    log += subprocess.run(['javac', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-d',
                           stage + '/classes', '-cp', cp + ':' + stage + '/kt', '@' + stage + '/args'],
                          capture_output=True, text=True).stderr
    bad = {back[p] for p in ERR.findall(log) if p in back}
    print('%d files, %d with errors' % (len(keep), len(bad)), file=sys.stderr)
    if not bad:
        if ERR.search(log) or 'error:' in log:
            print(log[-3000:], file=sys.stderr)
        break
    keep -= bad
excl = sorted(f.split('/', 3)[3] for f in set(files) - keep if f.startswith('src/main/java/'))
pom = open('pom.xml').read()
body = ''.join('\n      %s' % f for f in excl) + '\n    '
pom = re.sub(r'(<excluded\.sources>)[\s\S]*?(</excluded\.sources>)', lambda m: m.group(1) + body + m.group(2), pom)
open('pom.xml', 'w').write(pom)
print('%d of %d files excluded' % (len(excl), len(files)))
