#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources).

1. Puts the classes of every AAR dependency (classes.jar, libs/*.jar) into target/classes, and of the
   test-only AARs into target/test-classes, so that javac, kotlinc and surefire see them.
2. Copies each AAR's res/ with the rewrites Debian's aapt (v1) needs, then links the app's res, the AARs'
   res and the assets with aapt into target/moon_phase.ap_ and the app's R.java.
3. Writes each library's R class from its R.txt with the values aapt gave, and the test_config.properties
   Robolectric reads to find the resource apk and the manifest.

Usage: android_prepare.py <basedir> <target>
"""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

BASE, TARGET = sys.argv[1], sys.argv[2]
APP_PACKAGE = "com.selverel.android.moon_phase"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
GEN = os.path.join(TARGET, "generated-sources", "r")
WORK = os.path.join(TARGET, "android")


def stamp_of(paths):
    h = hashlib.sha1()
    for p in sorted(paths):
        st = os.stat(p)
        h.update(f"{p}:{st.st_size}:{st.st_mtime_ns}\n".encode())
    return h.hexdigest()


def up_to_date(name, paths):
    f = os.path.join(WORK, name + ".stamp")
    new = stamp_of(paths)
    if os.path.exists(f) and open(f).read() == new:
        return True, lambda: None
    return False, lambda: open(f, "w").write(new)


def extract_classes(aars, dest):
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                    data = z.read(name)
                    tmp = os.path.join(WORK, "jar.tmp")
                    open(tmp, "wb").write(data)
                    with zipfile.ZipFile(tmp) as jar:
                        for entry in jar.namelist():
                            if entry.endswith(".class") and not entry.startswith("META-INF/"):
                                jar.extract(entry, dest)


# ---- rewrites of AGP-built resources for aapt v1 ----
ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
PERCENT_DIMEN = re.compile(r'<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%)\s*</dimen>')
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
STYLEABLE = re.compile(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', re.S)
ATTR_BLOCK = re.compile(r'<attr\b([^>]*?)(/>|>.*?</attr>)', re.S)
AAPT_ATTR = re.compile(r'<aapt:attr\s+name="([^"]+)"\s*>\s*(<.*?>.*?)\s*</aapt:attr>', re.S)


def collect_macros(res_dirs):
    macros = {}
    for d in res_dirs:
        for f in glob.glob(os.path.join(d, "values*", "*.xml")):
            for name, value in MACRO.findall(open(f, encoding="utf-8").read()):
                macros[name] = value.strip()
    return macros


def fix_styleable(match):
    seen, out = set(), []
    for m in ATTR_BLOCK.finditer(match.group(2)):
        name = re.search(r'name="([^"]+)"', m.group(1)).group(1)
        if name in seen:
            continue
        seen.add(name)
        if name.startswith("android:"):
            out.append(f'<attr name="{name}"/>')
        else:
            out.append(m.group(0))
    return match.group(1) + "\n".join(out) + match.group(3)


def rewrite_values(text, macros):
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    text = MACRO.sub("", text)
    text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
    text = PERCENT_DIMEN.sub(r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = STYLEABLE.sub(fix_styleable, text)
    for name, value in macros.items():
        text = text.replace(f"@macro/{name}", value)
    return text


def rewrite_file(text, macros, outdir, base_name, counter):
    def extract(m):
        counter[0] += 1
        name = f"{base_name}__inline{counter[0]}"
        body = m.group(2)
        if "xmlns:android" not in body.split(">", 1)[0]:
            body = body.replace(" ", ' xmlns:android="http://schemas.android.com/apk/res/android" ', 1)
        kind = "drawable"
        if body.lstrip().startswith("<objectAnimator") or body.lstrip().startswith("<set"):
            kind = "animator"
        elif body.lstrip().startswith("<selector") and "color" in base_name:
            kind = "color"
        os.makedirs(os.path.join(outdir, kind), exist_ok=True)
        open(os.path.join(outdir, kind, name + ".xml"), "w", encoding="utf-8").write(
            '<?xml version="1.0" encoding="utf-8"?>\n' + body)
        return "@" + kind + "/" + name, m.group(1)

    # inline <aapt:attr name="android:drawable"> ... </aapt:attr> -> attribute on the parent
    while True:
        m = AAPT_ATTR.search(text)
        if not m:
            break
        ref, attr = extract(m)
        start = text.rfind("<", 0, m.start())
        while text[start + 1] == "!" or text[start + 1] == "/":
            start = text.rfind("<", 0, start)
        tag_end = text.find(">", start)
        parent = text[start:tag_end]
        if parent.endswith("/"):
            parent = parent[:-1]
        text = text[:start] + parent + f' {attr}="{ref}"' + text[tag_end:m.start()] + text[m.end():]
    text = re.sub(r'@id/', '@+id/', text)
    for name, value in macros.items():
        text = text.replace(f"@macro/{name}", value)
    return text


def copy_res(src, dest, macros):
    for root, _, files in os.walk(src):
        rel = os.path.relpath(root, src)
        for f in files:
            out_dir = os.path.join(dest, rel)
            os.makedirs(out_dir, exist_ok=True)
            path = os.path.join(root, f)
            if not f.endswith(".xml"):
                shutil.copy(path, os.path.join(out_dir, f))
                continue
            text = open(path, encoding="utf-8").read()
            folder = os.path.basename(root)
            if folder.startswith("values"):
                text = rewrite_values(text, macros)
            else:
                text = rewrite_file(text, macros, dest, folder.split("-")[0] + "_" + f[:-4], [0])
            open(os.path.join(out_dir, f), "w", encoding="utf-8").write(text)


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { ... }'."""
    out = {}
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            out[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return out


def write_r(package, symbols, values, dest):
    by_type = {}
    for (kind, name), (jtype, _) in symbols.items():
        if (kind, name) in values:
            by_type.setdefault(kind, []).append((name, jtype, values[(kind, name)][1]))
    lines = [f"package {package};", "", "public final class R {"]
    for kind in sorted(by_type):
        lines.append(f"  public static final class {kind} {{")
        for name, jtype, value in sorted(by_type[kind]):
            if jtype == "int[]":
                lines.append(f"    public static final int[] {name} = {value};")
            else:
                lines.append(f"    public static final int {name} = {value};")
        lines.append("  }")
    lines.append("}")
    out = os.path.join(dest, *package.split("."))
    os.makedirs(out, exist_ok=True)
    open(os.path.join(out, "R.java"), "w", encoding="utf-8").write("\n".join(lines) + "\n")


def main():
    os.makedirs(WORK, exist_ok=True)
    main_aars = sorted(glob.glob(os.path.join(TARGET, "aars", "main", "*.aar")))
    test_aars = sorted(glob.glob(os.path.join(TARGET, "aars", "test", "*.aar")))

    ok, mark = up_to_date("classes", main_aars)
    aar_classes = os.path.join(WORK, "aar-classes")  # the libraries alone (the report's class path)
    if not ok or not os.path.isdir(os.path.join(TARGET, "classes", "androidx")) or not os.path.isdir(aar_classes):
        extract_classes(main_aars, aar_classes)
        shutil.copytree(aar_classes, os.path.join(TARGET, "classes"), dirs_exist_ok=True)
        mark()
    ok, mark = up_to_date("test-classes", test_aars)
    if not ok or not os.path.isdir(os.path.join(TARGET, "test-classes", "androidx")):
        extract_classes(test_aars, os.path.join(TARGET, "test-classes"))
        mark()

    res_dir = os.path.join(BASE, "src", "main", "res")
    assets = os.path.join(BASE, "src", "main", "assets")
    manifest = os.path.join(BASE, "src", "main", "AndroidManifest.xml")
    inputs = main_aars + [manifest, __file__]
    for d in (res_dir, assets):
        for root, _, files in os.walk(d):
            inputs += [os.path.join(root, f) for f in files]
    apk = os.path.join(TARGET, "moon_phase.ap_")
    ok, mark = up_to_date("resources", inputs)
    if ok and os.path.exists(apk) and os.path.isdir(GEN):
        return

    # the AARs' resources, rewritten
    aar_res = os.path.join(WORK, "aar-res")
    shutil.rmtree(aar_res, ignore_errors=True)
    libs = []  # (package, R.txt symbols, res dir or None)
    raw = []
    for aar in main_aars:
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(WORK, "aar-raw", name)
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            members = [m for m in z.namelist() if m.startswith("res/") or m in ("R.txt", "AndroidManifest.xml")]
            z.extractall(dest, members)
        package = re.search(r'package="([^"]+)"', open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()).group(1)
        symbols = read_symbols(os.path.join(dest, "R.txt")) if os.path.exists(os.path.join(dest, "R.txt")) else {}
        has_res = any(files for _, _, files in os.walk(os.path.join(dest, "res")))
        raw.append((name, dest, has_res))
        libs.append((package, symbols))
    macros = collect_macros([os.path.join(d, "res") for _, d, r in raw if r])
    res_args = []
    if os.path.isdir(res_dir):
        res_args += ["-S", res_dir]
    for name, dest, has_res in raw:
        if has_res:
            out = os.path.join(aar_res, name)
            copy_res(os.path.join(dest, "res"), out, macros)
            res_args += ["-S", out]

    # newer framework attributes (android:lStar, ...) from android-all 14's resource table
    fw14 = os.path.join(WORK, "framework14.zip")
    with zipfile.ZipFile(fw14, "w") as z:
        for f in ("AndroidManifest.xml", "resources.arsc"):
            z.write(os.path.join(TARGET, "framework14", f), f)

    gen_new = GEN + ".new"
    shutil.rmtree(gen_new, ignore_errors=True)
    os.makedirs(gen_new, exist_ok=True)
    symbols_dir = os.path.join(WORK, "symbols")
    os.makedirs(symbols_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-I", fw14] + res_args
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", gen_new, "--output-text-symbols", symbols_dir, "-F", apk]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        noise = ("ResourceType W", "Package not found for resource")
        sys.stderr.write("\n".join(l for l in (result.stdout + result.stderr).splitlines()
                                    if l.strip() and not l.startswith(noise)) + "\n")
        if os.environ.get("ANDROID_PREPARE_KEEP_GOING") and os.path.isdir(GEN):
            sys.stderr.write("aapt failed: the previous R classes are kept\n")
            return
        sys.exit("aapt failed")

    values = read_symbols(os.path.join(symbols_dir, "R.txt"))
    done = {APP_PACKAGE}
    for package, symbols in libs:
        if package in done or not symbols:
            continue
        done.add(package)
        write_r(package, symbols, values, gen_new)
    shutil.rmtree(GEN, ignore_errors=True)
    os.rename(gen_new, GEN)

    test_res = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(test_res, exist_ok=True)
    open(os.path.join(test_res, "test_config.properties"), "w").write(
        f"android_resource_apk={apk}\nandroid_merged_manifest={manifest}\nandroid_custom_package={APP_PACKAGE}\n")
    mark()


main()
