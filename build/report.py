#!/usr/bin/env python3
"""Whole-tree error report: compiles every Java source (the build's exclude list ignored, errors allowed)
and prints the errors per file, fewest first.

  python3 build/report.py                 errors per file
  python3 build/report.py FILE-PART ...   also the error lines of files whose path holds FILE-PART
  python3 build/report.py --build-dir=DIR uses DIR instead of target/ (for reports side by side)
  python3 build/report.py --update-pom    also rewrites the pom's not-yet-compiling list: every file that
                                          has errors, or needs one that has, until what is left compiles
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src", "main", "java")
TARGET = next((os.path.abspath(a.split("=", 1)[1]) for a in sys.argv if a.startswith("--build-dir=")),
              os.path.join(ROOT, "target"))
BEGIN, END = "<!-- BEGIN not-yet-compiling -->", "<!-- END not-yet-compiling -->"
ERROR = re.compile(r"^(/\S+\.java):(\d+): error: (.*)$")


def permanent_excludes():
    pom = open(os.path.join(ROOT, "pom.xml"), encoding="utf-8").read()
    head = pom[:pom.index(BEGIN)]
    return set(re.findall(r"<exclude>([^<]+)</exclude>", head))


def sources():
    skip = permanent_excludes()
    out = []
    for root, _, files in os.walk(SRC):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), SRC)
            if f.endswith(".java") and rel not in skip:
                out.append(rel)
    return sorted(out)


def classpath():
    cp = os.path.join(TARGET, "report-cp.txt")
    subprocess.run(["mvn", "-B", "-q", "-DbuildDir=" + TARGET, "generate-sources", "dependency:build-classpath",
                    "-Dmdep.outputFile=" + cp, "-Dmdep.includeScope=compile"], cwd=ROOT, check=True)
    return os.path.join(TARGET, "classes") + os.pathsep + open(cp).read().strip()


def compile_errors(files, cp):
    out_dir = os.path.join(TARGET, "report-classes")
    os.makedirs(out_dir, exist_ok=True)
    stubs = []
    for root, _, names in os.walk(os.path.join(ROOT, "stubs")):
        stubs += [os.path.join(root, n) for n in names if n.endswith(".java")]
    gen = []
    for root, _, names in os.walk(os.path.join(TARGET, "generated-sources", "r")):
        gen += [os.path.join(root, n) for n in names if n.endswith(".java")]
    with tempfile.NamedTemporaryFile("w", suffix=".txt", delete=False) as args:
        args.write("\n".join([os.path.join(SRC, f) for f in files] + stubs + gen))
    result = subprocess.run(["javac", "-proc:none", "-nowarn", "-Xmaxerrs", "1000000", "-encoding", "UTF-8",
                             "-XDshould-stop.ifError=FLOW", "-cp", cp, "-d", out_dir, "@" + args.name],
                            capture_output=True, text=True)
    os.unlink(args.name)
    errors = {}
    for line in result.stderr.splitlines():
        m = ERROR.match(line)
        if m:
            errors.setdefault(os.path.relpath(m.group(1), SRC if m.group(1).startswith(SRC) else ROOT), []).append(
                f"{m.group(2)}: {m.group(3)}")
    return errors


def update_pom(failing):
    pom_path = os.path.join(ROOT, "pom.xml")
    pom = open(pom_path, encoding="utf-8").read()
    start, end = pom.index(BEGIN) + len(BEGIN), pom.index(END)
    indent = "\n            "
    body = "".join(f"{indent}<exclude>{f}</exclude>" for f in sorted(failing))
    open(pom_path, "w", encoding="utf-8").write(pom[:start] + body + indent + pom[end:])


def main():
    args = [a for a in sys.argv[1:] if not a.startswith("--")]
    cp = classpath()
    files = sources()
    errors = compile_errors(files, cp)
    for f, lines in sorted(errors.items(), key=lambda kv: (len(kv[1]), kv[0])):
        print(f"{len(lines):6d}  {f}")
        if any(a in f for a in args):
            for line in lines:
                print("        " + line)
    total = sum(len(v) for v in errors.values())
    print(f"{total} errors in {len(errors)} of {len(files)} files")
    if "--update-pom" in sys.argv:
        failing = set(errors)
        left = [f for f in files if f not in failing]
        while True:
            more = set(compile_errors(left, cp))
            if not more:
                break
            failing |= more
            left = [f for f in left if f not in more]
        update_pom(failing)
        print(f"pom: {len(left)} files in the build, {len(failing)} not yet")


main()
