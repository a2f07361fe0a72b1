#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied and compiles the resources with Debian's aapt (v10).

Run by exec-maven-plugin in generate-sources, from the module directory:
- target/aar/*.aar: classes.jar and libs/*.jar go into target/classes, res/ is rewritten
  into target/aar/<name>/res so that aapt v10 accepts it;
- target/test-aar/*.aar (Robolectric's): classes.jar goes into target/test-classes;
- aapt writes one R.java per package into target/generated-sources/r and the resource
  apk that Robolectric loads into target/resources.ap_ (test_config.properties names it).
androidx.cardview gets no R: src/main/java/androidx/cardview/R.java is the app's own, and
cardview's classes read their ids from it, so those ids are pinned with a generated public.xml.
"""
import glob, io, os, re, shutil, subprocess, zipfile

T = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
NO_R = {"androidx.cardview"}
FIXED_R = "src/main/java/androidx/cardview/R.java"


def unjar(data, dest):
    with zipfile.ZipFile(io.BytesIO(data)) as j:
        j.extractall(dest, [n for n in j.namelist() if not n.startswith("META-INF/")])


def unpack(aar, classes):
    out = os.path.join(T, "aar", os.path.basename(aar)[:-4])
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                unjar(z.read(n), classes)
            elif n.startswith("res/") and not re.match(r"res/[^/]*-v3\d", n) or n in ("AndroidManifest.xml", "R.txt"):
                z.extract(n, out)
    return out


def rewrite(text, macros):
    text = re.sub(r"<macro name=\"[^\"]*\">[^<]*</macro>\s*", "", text)
    text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
    text = re.sub(r"<id name=", "<item type=\"id\" name=", text)
    text = re.sub(r"<dimen name=(\"[^\"]*\")>([^<]*%)</dimen>",
                  r'<item type="dimen" format="fraction" name=\1>\2</item>', text)
    text = re.sub(r"<attr [^>]*name=\"android:[^>]*>", lambda m: re.sub(r' format="[^"]*"', "", m.group()), text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    return text.replace("@id/", "@+id/")


def main():
    if not shutil.which("aapt") or not os.path.exists(FRAMEWORK):
        raise SystemExit("aapt.py: needs Debian's aapt and framework-res.apk: apt-get install -y aapt android-framework-res")
    for d in ("classes", "test-classes", "generated-sources/r"):
        os.makedirs(os.path.join(T, d), exist_ok=True)
    libs = [unpack(a, os.path.join(T, "classes")) for a in sorted(glob.glob(T + "/aar/*.aar"))]
    for a in glob.glob(T + "/test-aar/*.aar"):
        with zipfile.ZipFile(a) as z:
            unjar(z.read("classes.jar"), os.path.join(T, "test-classes"))

    files = [f for lib in libs for f in glob.glob(lib + "/res/*/*.xml")]
    macros = {}
    for f in files:
        macros.update(re.findall(r"<macro name=\"([^\"]*)\">([^<]*)</macro>", open(f, encoding="utf-8").read()))
    for f in files:
        text = open(f, encoding="utf-8").read()
        new = rewrite(text, macros)
        if new != text:
            open(f, "w", encoding="utf-8").write(new)

    # the ids in the fixed R.java, as <public> declarations so that aapt assigns the same ones
    pub = T + "/fixed-ids/values/public.xml"
    os.makedirs(os.path.dirname(pub), exist_ok=True)
    with open(pub, "w") as out:
        out.write("<resources>\n")
        for kind, body in re.findall(r"class (color|dimen|style) \{(.*?)\}", open(FIXED_R).read(), re.S):
            for name, value in re.findall(r"int (\w+) = (\d+);", body):
                name = name.replace("_", ".") if kind == "style" else name
                out.write(f'  <public type="{kind}" name="{name}" id="{int(value):#x}"/>\n')
        out.write("</resources>\n")

    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-I", FRAMEWORK, "-S", T + "/fixed-ids", "-S", "src/main/res"]
    packages = []
    for lib in libs:
        if os.path.isdir(lib + "/res"):
            cmd += ["-S", lib + "/res"]
        pkg = re.search(r'package="([^"]+)"', open(lib + "/AndroidManifest.xml").read()).group(1)
        rtxt = lib + "/R.txt"
        if pkg not in NO_R and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            packages.append(pkg)
    cmd += ["--extra-packages", ":".join(packages), "-J", T + "/generated-sources/r", "-F", T + "/resources.ap_"]
    subprocess.run(cmd, check=True)


main()
