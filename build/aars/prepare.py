#!/usr/bin/env python3
"""Unpacks every AAR copied to <target>/aar: classes (and libs/*.jar) into <target>/classes,
resources into <target>/unpacked/<name>/res with the fix-ups Debian's aapt (API 29) needs.
Writes <target>/unpacked/res-dirs.txt and packages.txt for the app's aapt call."""
import os
import re
import shutil
import sys
import zipfile

target = sys.argv[1]
aar_dir = os.path.join(target, "aar")
out = os.path.join(target, "unpacked")
classes = os.path.join(target, "classes")
shutil.rmtree(out, ignore_errors=True)
os.makedirs(out)
os.makedirs(classes, exist_ok=True)


def unzip_classes(data_zip):
    for info in data_zip.infolist():
        name = info.filename
        if name.endswith("/") or (name.startswith("META-INF/") and not name.endswith(".kotlin_module")):
            continue
        path = os.path.join(classes, info.filename)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(data_zip.read(info))


def fix_values(text):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)

    def styleable(m):
        body = m.group(2)
        body = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]*)"', r'<attr name="\1"', body)
        body = re.sub(r'(<attr\s+name="android:[^"]*")\s+format="[^"]*"', r"\1", body)
        body = body.replace('name="android:lStar"', 'name="android_lStar" format="float"')
        seen = set()

        def once(a):
            name = re.search(r'name="([^"]*)"', a.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            return a.group(0)
        body = re.sub(r"<attr\s[^>]*?/>|<attr\s[^>]*?>.*?</attr>", once, body, flags=re.S)
        return m.group(1) + body + m.group(3)
    return re.sub(r"(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", styleable, text, flags=re.S)


def fix_res(res):
    for d in os.listdir(res):
        m = re.search(r"-v(\d+)$", d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
            continue
        folder = os.path.join(res, d)
        for name in os.listdir(folder):
            if not name.endswith(".xml"):
                continue
            path = os.path.join(folder, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            new = text
            if d.startswith("values"):
                new = fix_values(text)
            elif d.startswith("layout"):
                new = text.replace('"@id/', '"@+id/')
            new = re.sub(r'\s+android:lStar="[^"]*"', "", new)
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


res_dirs, packages = [], []
for aar in sorted(os.listdir(aar_dir)):
    if not aar.endswith(".aar"):
        continue
    name = aar[:-4]
    dest = os.path.join(out, name)
    with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
        z.extractall(dest)
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                unzip_classes(z)
    manifest = os.path.join(dest, "AndroidManifest.xml")
    if os.path.exists(manifest):
        with open(manifest, encoding="utf-8") as f:
            m = re.search(r'package="([^"]+)"', f.read())
        if m:
            packages.append(m.group(1))
    res = os.path.join(dest, "res")
    if os.path.isdir(res) and os.listdir(res):
        fix_res(res)
        res_dirs.append(res)

with open(os.path.join(out, "res-dirs.txt"), "w") as f:
    f.write("\n".join(res_dirs) + "\n")
with open(os.path.join(out, "packages.txt"), "w") as f:
    f.write(":".join(sorted(set(packages))) + "\n")
