#!/usr/bin/env python3
"""Whole-tree error report: compiles every Java and Kotlin source (the build's exclude list ignored, errors
allowed) and prints the errors per file, fewest first.

  python3 build/report.py                 errors per file
  python3 build/report.py FILE-PART ...   also the error lines of files whose path holds FILE-PART
  python3 build/report.py --build-dir=DIR uses DIR instead of target/ (for reports side by side)
  python3 build/report.py --prune         only drops from the build what no longer compiles (quick)
  python3 build/report.py --update-pom    also rewrites the pom's not-yet-compiling list: every file that
                                          has errors, or needs one that has, until what is left compiles
                                          (.kt files too: build/kotlin_module.py leaves the listed ones out)

The files are compiled in chunks side by side, each chunk finding the other classes on the source path.
javac's error recovery can take exponential time on deeply nested calls; a chunk that runs past its time is
split until the file that hangs is found, and that file is reported with one error "TIMEOUT".

Kotlin goes first, with the compiler kotlin-maven-plugin uses (kotlin-compiler-embeddable of the pom's
kotlin.version), reading the Java sources; if some .kt files fail, the ones without errors are compiled again
on their own (as the build does), and their classes are on javac's class path.
"""
import concurrent.futures, fnmatch, os, re, shutil, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src", "main", "java")
TARGET = next((os.path.abspath(a.split("=", 1)[1]) for a in sys.argv if a.startswith("--build-dir=")),
              os.path.join(ROOT, "target"))
GEN = os.path.join(TARGET, "generated-sources", "r")
STUBS = os.path.join(ROOT, "stubs")
BEGIN, END = "<!-- BEGIN not-yet-compiling -->", "<!-- END not-yet-compiling -->"
ERROR = re.compile(r"^(/\S+\.java):(\d+): error: (.*)$")
KT_ERROR = re.compile(r"^(\S+\.kt):(\d+):\d+: error: (.*)$")
KT_CLASSES = os.path.join(TARGET, "report-kotlin-classes")
CHUNK, TIMEOUT, WORKERS = 40, 180, 4


def permanent_excludes():
    pom = open(os.path.join(ROOT, "pom.xml"), encoding="utf-8").read()
    head = pom[:pom.index(BEGIN)]
    return set(re.findall(r"<exclude>([^<]+)</exclude>", head))


def sources(ext=".java"):
    skip = permanent_excludes()
    out = []
    for root, _, files in os.walk(SRC):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), SRC)
            if f.endswith(ext) and not any(fnmatch.fnmatch(rel, pattern) for pattern in skip):
                out.append(rel)
    return sorted(out)


def classpath():
    cp = os.path.join(TARGET, "report-cp.txt")
    env = dict(os.environ, ANDROID_PREPARE_KEEP_GOING="1")
    subprocess.run(["mvn", "-B", "-q", "-DbuildDir=" + TARGET, "generate-sources", "dependency:build-classpath",
                    "-Dmdep.outputFile=" + cp, "-Dmdep.includeScope=compile"], cwd=ROOT, check=True, env=env)
    return os.path.join(TARGET, "android", "aar-classes") + os.pathsep + open(cp).read().strip()


def kotlin_compiler_cp():
    """The class path of kotlin-compiler-embeddable at the pom's kotlin.version, resolved once by Maven."""
    version = re.search(r"<kotlin.version>([^<]+)</kotlin.version>",
                        open(os.path.join(ROOT, "pom.xml"), encoding="utf-8").read()).group(1)
    work = os.path.join(TARGET, "report-kotlinc")
    cp = os.path.join(work, "cp-" + version + ".txt")
    if not os.path.exists(cp):
        os.makedirs(work, exist_ok=True)
        open(os.path.join(work, "pom.xml"), "w").write(f"""<project xmlns="http://maven.apache.org/POM/4.0.0">
  <modelVersion>4.0.0</modelVersion>
  <groupId>report</groupId><artifactId>kotlin-compiler-cp</artifactId><version>1</version>
  <dependencies>
    <dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable</artifactId>
      <version>{version}</version></dependency>
  </dependencies>
</project>
""")
        subprocess.run(["mvn", "-B", "-q", "org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath",
                        "-Dmdep.outputFile=" + cp, "-Dmdep.includeScope=runtime"], cwd=work, check=True)
    return open(cp).read().strip()


def kotlin_errors(kt_files, java_files, cp):
    """Compiles kt_files (reading java_files, the stubs and the generated R) into KT_CLASSES, which is emptied
    first; returns {path: [error lines]}."""
    shutil.rmtree(KT_CLASSES, ignore_errors=True)
    os.makedirs(KT_CLASSES)
    if not kt_files:
        return {}
    extra = []
    for folder in (STUBS, GEN):
        for root, _, names in os.walk(folder):
            extra += [os.path.join(root, n) for n in names if n.endswith(".java")]
    with tempfile.NamedTemporaryFile("w", suffix=".txt", delete=False) as args:
        args.write("\n".join(["-no-stdlib", "-no-reflect", "-nowarn", "-jvm-target", "17", "-cp", cp, "-d", KT_CLASSES]
                             + [os.path.join(SRC, f) for f in kt_files + java_files] + extra))
    result = subprocess.run(["java", "-cp", kotlin_compiler_cp(), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                             "@" + args.name], capture_output=True, text=True, cwd=ROOT)
    os.unlink(args.name)
    errors = {}
    for line in (result.stdout + result.stderr).splitlines():
        m = KT_ERROR.match(line)
        if m:
            rel = os.path.relpath(os.path.join(ROOT, m.group(1)), SRC)
            errors.setdefault(rel, []).append(f"{m.group(2)}: {m.group(3)}")
    if result.returncode != 0 and not errors:
        # an error tied to no file (or a compiler crash): every .kt file counts as failing
        sys.stderr.write(result.stdout + result.stderr)
        errors = {f: ["0: kotlinc failed without a file error (see stderr)"] for f in kt_files}
    return errors


def compile_kotlin(kt_files, java_files, cp):
    """Returns (the errors of compiling all kt_files, the .kt files whose classes are in KT_CLASSES): the files
    without errors are compiled again on their own until that compile is clean."""
    errors = kotlin_errors(kt_files, java_files, cp)
    good = [f for f in kt_files if f not in errors]
    while errors and good:
        more = kotlin_errors(good, java_files, cp)
        good = [f for f in good if f not in more]
        if not more:
            break
    if errors and not good:
        kotlin_errors([], java_files, cp)
    return errors, good


def source_tree(files):
    """A folder holding only the given sources (links), for the source path."""
    tree = tempfile.mkdtemp(prefix="report-src-", dir=TARGET)
    for f in files:
        os.makedirs(os.path.dirname(os.path.join(tree, f)), exist_ok=True)
        os.symlink(os.path.join(SRC, f), os.path.join(tree, f))
    return tree


def compile_chunk(chunk, cp, sourcepath):
    out_dir = tempfile.mkdtemp(prefix="report-classes-", dir=TARGET)
    try:
        result = subprocess.run(["javac", "-J-Xmx2g", "-proc:none", "-nowarn", "-Xmaxerrs", "1000000",
                                 "-encoding", "UTF-8", "-implicit:none", "-XDshould-stop.ifError=FLOW",
                                 "-sourcepath", sourcepath, "-cp", KT_CLASSES + os.pathsep + cp, "-d", out_dir]
                                + [os.path.join(SRC, f) for f in chunk],
                                capture_output=True, text=True, timeout=TIMEOUT)
    except subprocess.TimeoutExpired:
        if len(chunk) == 1:
            return {chunk[0]: ["0: TIMEOUT (javac's error recovery did not finish)"]}
        half = len(chunk) // 2
        errors = compile_chunk(chunk[:half], cp, sourcepath)
        errors.update(compile_chunk(chunk[half:], cp, sourcepath))
        return errors
    finally:
        shutil.rmtree(out_dir, ignore_errors=True)
    wanted = set(chunk)
    errors = {}
    for line in result.stderr.splitlines():
        m = ERROR.match(line)
        if not m:
            continue
        path = os.path.realpath(m.group(1))
        rel = os.path.relpath(path, SRC) if path.startswith(SRC) else None
        if rel in wanted:
            errors.setdefault(rel, []).append(f"{m.group(2)}: {m.group(3)}")
    if result.returncode != 0 and not errors:
        # an error outside the chunk's files (stubs, generated R, a file on the source path) stops them
        other = [l for l in result.stderr.splitlines() if ERROR.match(l)][:3]
        for f in chunk:
            errors[f] = ["0: not compiled: " + (" | ".join(other) or result.stderr.strip()[:300])]
    return errors


def compile_errors(files, cp, tree=None):
    sourcepath = os.pathsep.join([tree or SRC, STUBS, GEN])
    chunks = [files[i:i + CHUNK] for i in range(0, len(files), CHUNK)]
    errors = {}
    with concurrent.futures.ThreadPoolExecutor(WORKERS) as pool:
        for result in pool.map(lambda c: compile_chunk(c, cp, sourcepath), chunks):
            errors.update(result)
    return errors


def update_pom(failing):
    pom_path = os.path.join(ROOT, "pom.xml")
    pom = open(pom_path, encoding="utf-8").read()
    start, end = pom.index(BEGIN) + len(BEGIN), pom.index(END)
    indent = "\n            "
    body = "".join(f"{indent}<exclude>{f}</exclude>" for f in sorted(failing))
    open(pom_path, "w", encoding="utf-8").write(pom[:start] + body + indent + pom[end:])


def fixpoint(files, kt_files, failing, cp):
    left = [f for f in files if f not in failing]
    while True:
        # the .kt files that still compile against what is left of the Java, then the Java against them
        _, kt_good = compile_kotlin([f for f in kt_files if f not in failing], left, cp)
        failing |= set(kt_files) - set(kt_good)
        tree = source_tree(left)
        try:
            more = set(compile_errors(left, cp, tree))
        finally:
            shutil.rmtree(tree, ignore_errors=True)
        if not more:
            break
        failing |= more
        left = [f for f in left if f not in more]
    update_pom(failing)
    print(f"pom: {len(left) + len(kt_good)} files in the build, {len(failing)} not yet")


def main():
    args = [a for a in sys.argv[1:] if not a.startswith("--")]
    cp = classpath()
    files = sources()
    kt_files = sources(".kt")
    if "--prune" in sys.argv:
        pom = open(os.path.join(ROOT, "pom.xml"), encoding="utf-8").read()
        listed = pom[pom.index(BEGIN):pom.index(END)]
        fixpoint(files, kt_files, set(re.findall(r"<exclude>([^<]+)</exclude>", listed)), cp)
        return
    errors, _ = compile_kotlin(kt_files, files, cp)
    errors.update(compile_errors(files, cp))
    for f, lines in sorted(errors.items(), key=lambda kv: (len(kv[1]), kv[0])):
        print(f"{len(lines):6d}  {f}")
        if any(a in f for a in args):
            for line in lines:
                print("        " + line)
    total = sum(len(v) for v in errors.values())
    print(f"{total} errors in {len(errors)} of {len(files) + len(kt_files)} files")
    if "--update-pom" in sys.argv:
        fixpoint(files, kt_files, set(errors), cp)


main()
