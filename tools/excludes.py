#!/usr/bin/env python3
"""Recomputes the build's exclude list: compiles the first commit's files with javac, drops each
file that fails, and repeats until what is left compiles. Writes the list into pom.xml.
Run `mvn -q generate-sources` first (it unpacks the AARs, makes R and runs protoc).
Usage: tools/excludes.py [--check] [--log FILE]
  --check: write nothing to pom.xml; --log: where the errors of every round go (default target/excludes-errors.log)"""
import glob, os, re, subprocess, sys, tempfile

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), ".."))
T = os.path.join(ROOT, "target")

def classpath(scope="compile"):
    cpf = os.path.join(T, "cp-%s.txt" % scope)
    if not os.path.exists(cpf):
        subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=" + cpf,
                        "-Dmdep.includeScope=" + scope], cwd=ROOT, check=True)
    cp = open(cpf).read().strip().split(os.pathsep)
    cp += glob.glob(os.path.join(T, "aar-x", "*", "classes.jar")) + glob.glob(os.path.join(T, "aar-x", "*", "libs", "*.jar"))
    return os.pathsep.join(cp)

def main():
    src = os.path.join(ROOT, "src", "main", "java")
    files = sorted(glob.glob(os.path.join(src, "**", "*.java"), recursive=True))
    pieces = [f for f in files if re.search(r"\.\d+\.java$", f)]
    # the enum maps that protoc also writes, as anonymous classes of the paint model (a class is built once)
    pieces += [f for f in files if re.search(r"/paint/model/(DrawModel|LayerAction)\$.*\$1\.java$", f)]
    files = [f for f in files if f not in pieces]
    fixed = glob.glob(os.path.join(ROOT, "stubs", "**", "*.java"), recursive=True) + \
        glob.glob(os.path.join(T, "generated-sources", "r", "**", "*.java"), recursive=True) + \
        glob.glob(os.path.join(T, "generated-sources", "protobuf", "java", "**", "*.java"), recursive=True)
    cp = classpath()
    out = tempfile.mkdtemp(prefix="excl")
    bad = set()
    dropped = []
    log = ""
    logfile = sys.argv[sys.argv.index("--log") + 1] if "--log" in sys.argv else os.path.join(T, "excludes-errors.log")
    while True:
        live = [f for f in files if f not in bad]
        with open(os.path.join(out, "args"), "w") as a:
            a.write("\n".join('"%s"' % f for f in live + fixed))
        r = subprocess.run(["javac", "-J-Xmx6g", "-encoding", "UTF-8", "-proc:none", "-nowarn", "-implicit:none",
                            "-Xmaxerrs", "1000000", "-XDshould-stop.ifError=FLOW", "-source", "17", "-target", "17",
                            "-cp", cp, "-d", os.path.join(out, "classes"), "@" + os.path.join(out, "args")],
                           capture_output=True, text=True)
        log += r.stdout + r.stderr
        now = {m for m in re.findall(r"^(/\S+?\.java):\d+: error:", r.stdout + r.stderr, re.M)}
        outside = [f for f in now if not f.startswith(src)]
        if outside:
            print("dropped for this run, errors outside src/main/java (stubs or R): " + " ".join(sorted(outside)))
            fixed = [f for f in fixed if f not in outside]
            dropped += [os.path.relpath(f, os.path.join(ROOT, "stubs")) for f in outside if "/stubs/" in f]
            now -= set(outside)
            if not now:
                continue
        if r.returncode != 0 and not now:
            sys.exit("javac failed without a file error:\n" + (r.stdout + r.stderr)[-2000:])
        if r.returncode == 0:
            break
        bad |= now
        print("round: %d failing, %d left" % (len(now), len(live) - len(now)), flush=True)
    open(logfile, "w").write(log)
    print("errors of every round: " + logfile)
    excl = sorted(os.path.relpath(f, src) for f in bad | set(pieces)) + sorted(dropped)
    print("compiles: %d of %d; excluded: %d" % (len(files) - len(bad), len(files) + len(pieces), len(excl)))
    # the tests: each test file that does not compile against what compiled stays out too
    tsrc = os.path.join(ROOT, "src", "test", "java")
    tests = sorted(glob.glob(os.path.join(tsrc, "**", "*.java"), recursive=True))
    tbad = set()
    tcp = os.path.join(out, "classes") + os.pathsep + classpath("test")
    while tests:
        live = [f for f in tests if f not in tbad]
        if not live:
            break
        r = subprocess.run(["javac", "-encoding", "UTF-8", "-proc:none", "-nowarn", "-implicit:none", "-Xmaxerrs", "100000",
                            "-source", "17", "-target", "17", "-cp", tcp, "-d", os.path.join(out, "test-classes")] + live,
                           capture_output=True, text=True)
        now = set(re.findall(r"^(/\S+?\.java):\d+: error:", r.stdout + r.stderr, re.M))
        if r.returncode == 0 or not now:
            break
        tbad |= now
    # a Robolectric test that starts the app's own Application waits until that class compiles
    if any(f.endswith("/DrawApplication.java") for f in bad):
        for f in tests:
            t = open(f, encoding="utf-8").read()
            if "RobolectricTestRunner" in t and "application =" not in t:
                tbad.add(f)
    texcl = sorted(os.path.relpath(f, tsrc) for f in tbad)
    print("tests compiling: %d of %d" % (len(tests) - len(tbad), len(tests)))
    if "--check" in sys.argv:
        return
    pom = open(os.path.join(ROOT, "pom.xml")).read()
    body = "".join("            <exclude>%s</exclude>\n" % e for e in excl)
    pom = re.sub(r"(<!-- EXCLUDES BEGIN -->\n).*?(<!-- EXCLUDES END -->)", lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
    body = "".join("            <testExclude>%s</testExclude>\n" % e for e in texcl)
    pom = re.sub(r"(<!-- TEST EXCLUDES BEGIN -->\n).*?(<!-- TEST EXCLUDES END -->)", lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
    open(os.path.join(ROOT, "pom.xml"), "w").write(pom)

main()
