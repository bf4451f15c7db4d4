#!/usr/bin/env python3
"""Puts the aar libraries on a plain Maven build: unpacks their classes into the output folders, and runs
aapt 1 over the app's and the libraries' resources to make R (for com.quarelor and every library package)
and the compiled resources that Robolectric loads. Usage: aars.py <project dir> <build dir> [lenient]
(lenient: an aapt error is printed but does not stop the build, for compiling while resources are written)"""
import os, re, subprocess, sys, zipfile

base, build = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack(kind, classes, skip=()):
    res_dirs, packages = [], []
    src = os.path.join(build, "aars", kind)
    for name in sorted(set(os.listdir(src)) - set(skip)) if os.path.isdir(src) else []:
        out = os.path.join(build, "aar", kind, name[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(src, name)) as aar:
                aar.extractall(out)
            jars = [os.path.join(out, "classes.jar")]
            libs = os.path.join(out, "libs")
            jars += [os.path.join(libs, j) for j in os.listdir(libs)] if os.path.isdir(libs) else []
            for jar in filter(os.path.isfile, jars):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if n != "META-INF/MANIFEST.MF"])
            fix_resources(os.path.join(out, "res"))
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
    return res_dirs, packages


def fix_resources(res):
    """Rewrites the two library resource forms that aapt 1 rejects."""
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml") or "values" not in os.path.basename(root):
                continue
            path = os.path.join(root, f)
            text = open(path, encoding="utf-8").read()
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            fixed = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", fixed)
            fixed = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", fixed)
            if fixed != text:
                open(path, "w", encoding="utf-8").write(fixed)


classes = os.path.join(build, "classes")
os.makedirs(classes, exist_ok=True)
res_dirs, packages = unpack("main", classes)
test_classes = os.path.join(build, "test-classes")
os.makedirs(test_classes, exist_ok=True)
unpack("test", test_classes, os.listdir(os.path.join(build, "aars", "main")))

r_dir = os.path.join(build, "generated-sources", "r")
os.makedirs(r_dir, exist_ok=True)
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
apk = os.path.join(build, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id", "-M", manifest, "-I", FRAMEWORK,
       "-S", os.path.join(base, "src", "main", "res")]
for res in res_dirs:
    cmd += ["-S", res]
cmd += ["--extra-packages", ":".join(p for p in packages if p != "com.quarelor"), "-J", r_dir, "-F", apk]
if subprocess.run(cmd).returncode and sys.argv[3:] != ["true"]:
    sys.exit("aapt failed")

# Robolectric finds the compiled resources through the file a Gradle build writes.
config = os.path.join(test_classes, "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as out:
    out.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
              "android_custom_package=com.quarelor\n" % (apk, manifest, os.path.join(base, "src", "main", "assets")))
