#!/usr/bin/env python3
"""Android side of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes.jar and libs/*.jar go
   into target/classes (androidx.test ones, which Robolectric brings, into target/test-classes).
2. Links src/main/res with every AAR's res through Debian's aapt v1 against framework-res.apk and a small
   supplement package for the newer framework resources that the AARs name (aapt v1 knows API 29 only).
   The AAR resources get the rewrites aapt v1 needs and that keep their meaning (GUIDE, Build facts).
3. Writes the R classes: com.talvitra's from aapt, full copies for com.talvitra.csv and com.talvitra.html,
   and for each AAR package an R with its own R.txt symbols valued from the merged table.
4. Writes Robolectric's test_config.properties.
Usage: android-resources.py <target dir>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1])
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.talvitra"
APP_R_COPIES = ["com.talvitra.csv", "com.talvitra.html"]
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
WORK = os.path.join(TARGET, "android")
R_SRC = os.path.join(TARGET, "generated-sources/r")
APK = os.path.join(WORK, "resources.ap_")

# Framework resources newer than API 29 that the AARs reference, with their ids in android-all 15.
SUPPLEMENT_ATTRS = {"lStar": ("0x01010647", "float")}


def run(args):
    """Runs aapt; its output, warnings included, is shown only when it fails."""
    result = subprocess.run(args, capture_output=True, text=True)
    if result.returncode:
        sys.exit(result.stdout + result.stderr)


def up_to_date():
    """True when the linked resources are newer than every input: the app's res, the manifest, the AARs, this script."""
    if not os.path.exists(APK) or not os.path.isdir(R_SRC):
        return False
    inputs = [MANIFEST, os.path.abspath(__file__)] + glob.glob(os.path.join(TARGET, "aars", "*.aar"))
    for folder, _, files in os.walk(APP_RES):
        inputs += [os.path.join(folder, f) for f in files]
    return max(os.path.getmtime(f) for f in inputs) < os.path.getmtime(APK)


def unpack_aars():
    aars = []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(WORK, "aar", name)
        stamp = os.path.join(out, ".unpacked")
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            classes = os.path.join(TARGET, "test-classes" if name.startswith("androidx.test") else "classes")
            for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")
                                               or n.endswith(".kotlin_module")])
            open(stamp, "w").close()
        if not name.startswith("androidx.test"):
            aars.append((name, out))
    return aars


def rewrite_values(text, macros):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<attr\b[^>]*name=\"android:[^>]*>",
                  lambda m: re.sub(r"\s+format=\"[^\"]*\"", "", m.group(0)), text)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\"\s*>\s*([0-9.]+%)\s*</dimen>",
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = re.sub(r"<macro\s+name=\"[^\"]+\"\s*>[^<]*</macro>\s*", "", text)
    return inline_macros(text, macros)


def inline_macros(text, macros):
    return re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)


def copy_res(aars):
    """Copies each AAR's res with the rewrites; returns the res dirs and every @+id named anywhere."""
    macros = {}
    for _, out in aars:
        for f in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
            for m in re.finditer(r"<macro\s+name=\"([^\"]+)\"\s*>([^<]*)</macro>", open(f, encoding="utf-8").read()):
                macros[m.group(1)] = m.group(2).strip()
    dirs, ids = [], set()
    for name, out in aars:
        src = os.path.join(out, "res")
        if not os.path.isdir(src) or not os.listdir(src):
            continue
        dst = os.path.join(WORK, "res", name)
        shutil.rmtree(dst, ignore_errors=True)
        for folder, _, files in os.walk(src):
            rel = os.path.relpath(folder, src)
            os.makedirs(os.path.join(dst, rel), exist_ok=True)
            for f in files:
                path = os.path.join(folder, f)
                if f.endswith(".xml"):
                    text = open(path, encoding="utf-8").read()
                    text = rewrite_values(text, macros) if rel.startswith("values") else inline_macros(text, macros)
                    ids.update(re.findall(r"@\+id/([A-Za-z0-9_.]+)", text))
                    open(os.path.join(dst, rel, f), "w", encoding="utf-8").write(text)
                else:
                    shutil.copy(path, os.path.join(dst, rel, f))
        dirs.append(dst)
    for folder, _, files in os.walk(APP_RES):
        for f in files:
            if f.endswith(".xml"):
                ids.update(re.findall(r"@\+id/([A-Za-z0-9_.]+)", open(os.path.join(folder, f), encoding="utf-8").read()))
    return dirs, ids


def supplement():
    """A package "android" holding the newer framework resources, passed to aapt as a second -I."""
    res = os.path.join(WORK, "supplement", "res", "values")
    os.makedirs(res, exist_ok=True)
    colors = system_colors()
    with open(os.path.join(res, "values.xml"), "w") as f:
        f.write("<resources>\n")
        for name, (rid, fmt) in SUPPLEMENT_ATTRS.items():
            f.write(f'  <attr name="{name}" format="{fmt}"/>\n  <public type="attr" name="{name}" id="{rid}"/>\n')
        for name, rid in colors.items():
            f.write(f'  <color name="{name}">#ff000000</color>\n  <public type="color" name="{name}" id="{rid}"/>\n')
        f.write("</resources>\n")
    manifest = os.path.join(WORK, "supplement", "AndroidManifest.xml")
    open(manifest, "w").write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    apk = os.path.join(WORK, "supplement.apk")
    run(["aapt", "package", "-f", "-x", "-M", manifest, "-S", os.path.dirname(res), "-F", apk])
    return apk


def system_colors():
    """The system_* colours of android.R.color in android-all, read with javap."""
    jar = glob.glob(os.path.expanduser(
        "~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar"))[0]
    out = subprocess.run(["javap", "-constants", "-cp", jar, "android.R$color"], capture_output=True, text=True).stdout
    return {m.group(1): hex(int(m.group(2))) for m in
            re.finditer(r"int (system_[A-Za-z0-9_]+) = (\d+);", out)}


def link(res_dirs, ids):
    ids_dir = os.path.join(WORK, "ids", "values")
    os.makedirs(ids_dir, exist_ok=True)
    with open(os.path.join(ids_dir, "ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join(f'  <item type="id" name="{i}"/>\n' for i in sorted(ids)) + "</resources>\n")
    gen = os.path.join(WORK, "gen")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    args = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST]
    for d in [APP_RES, os.path.dirname(ids_dir)] + res_dirs:
        args += ["-S", d]
    args += ["-I", FRAMEWORK, "-I", supplement(), "-J", gen, "--output-text-symbols", WORK, "-F", APK]
    run(args)
    return gen


def symbols(r_txt):
    table = {}
    for line in open(r_txt):
        kind, typ, name, value = line.rstrip("\n").split(" ", 3)
        table[(typ, name)] = (kind, value)
    return table


def write_r(package, entries):
    by_type = {}
    for (typ, name), (kind, value) in sorted(entries.items()):
        by_type.setdefault(typ, []).append((kind, name, value))
    path = os.path.join(R_SRC, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write(f"package {package};\n\npublic final class R {{\n")
        for typ, rows in by_type.items():
            f.write(f"  public static final class {typ} {{\n")
            for kind, name, value in rows:
                f.write(f"    public static final {kind} {name} = {value};\n")
            f.write("  }\n")
        f.write("}\n")


def r_classes(aars, gen):
    shutil.rmtree(R_SRC, ignore_errors=True)
    app_r = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
    text = open(app_r).read()
    for package in [APP_PACKAGE] + APP_R_COPIES:
        path = os.path.join(R_SRC, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, "w").write(text.replace(f"package {APP_PACKAGE};", f"package {package};", 1))
    merged = symbols(os.path.join(WORK, "R.txt"))
    packages = {}
    for _, out in aars:
        r_txt, manifest = os.path.join(out, "R.txt"), os.path.join(out, "AndroidManifest.xml")
        if not os.path.exists(r_txt) or not os.path.getsize(r_txt):
            continue
        package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
        entries = packages.setdefault(package, {})
        for key in symbols(r_txt):
            if key in merged:
                entries[key] = merged[key]
    for package, entries in packages.items():
        if package not in [APP_PACKAGE] + APP_R_COPIES:
            write_r(package, entries)


def robolectric_config():
    path = os.path.join(TARGET, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write(f"android_resource_apk={APK}\nandroid_merged_manifest={MANIFEST}\n"
                f"android_custom_package={APP_PACKAGE}\n")


def main():
    os.makedirs(WORK, exist_ok=True)
    aars = unpack_aars()
    if up_to_date():
        return
    res_dirs, ids = copy_res(aars)
    gen = link(res_dirs, ids)
    r_classes(aars, gen)
    robolectric_config()


if __name__ == "__main__":
    main()
