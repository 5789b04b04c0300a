#!/usr/bin/env python3
"""Writes <target>/kotlin-module.xml, the module file that kotlin-maven-plugin hands to the compiler
(-Xbuild-file): the .kt files of src/main/java that the pom's excludes do not name, the Java source roots
(src/main/java, stubs, the generated R) and target/classes as output. The plugin by itself compiles every
.kt of the source roots; with the module file only the listed ones are compiled.

Usage: kotlin_module.py <basedir> <target>
"""
import fnmatch, os, re, sys
from xml.sax.saxutils import quoteattr

BASE, TARGET = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2])
SRC = os.path.join(BASE, "src", "main", "java")

pom = open(os.path.join(BASE, "pom.xml"), encoding="utf-8").read()
excluded = set(re.findall(r"<exclude>([^<]+)</exclude>", pom))
sources = []
for root, _, files in os.walk(SRC):
    for f in files:
        path = os.path.join(root, f)
        rel = os.path.relpath(path, SRC)
        if f.endswith(".kt") and not any(fnmatch.fnmatch(rel, pattern) for pattern in excluded):
            sources.append(path)
roots = [SRC, os.path.join(BASE, "stubs"), os.path.join(TARGET, "generated-sources", "r")]

lines = ["<modules>",
         f'  <module name="moon_phase" type="java-production" outputDir={quoteattr(os.path.join(TARGET, "classes"))}>']
lines += [f"    <sources path={quoteattr(p)}/>" for p in sorted(sources)]
lines += [f"    <javaSourceRoots path={quoteattr(p)}/>" for p in roots if os.path.isdir(p)]
lines += ["  </module>", "</modules>", ""]
os.makedirs(TARGET, exist_ok=True)
out = os.path.join(TARGET, "kotlin-module.xml")
text = "\n".join(lines)
if not os.path.exists(out) or open(out, encoding="utf-8").read() != text:
    open(out, "w", encoding="utf-8").write(text)
print(f"kotlin-module.xml: {len(sources)} .kt files")
