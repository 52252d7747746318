#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for here, run by maven-antrun-plugin in generate-sources.

1. Unzips each AAR of target/aar-files into target/aar/NAME/ and its classes.jar and libs/*.jar into
   target/classes (the class path of both compilers and of surefire).
2. Compiles the libraries' res and src/main/res with Debian's aapt2 (Material's <macro>s inlined first,
   which this aapt2 does not know) and links them against the android-all 14 jar into
   target/resources.ap_, writing R.java for the app and each library package.
3. Writes com/android/tools/test_config.properties for Robolectric.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
target = os.path.join(root, 'target')
aar_dir, classes = os.path.join(target, 'aar'), os.path.join(target, 'classes')
compiled, gen = os.path.join(target, 'res-compiled'), os.path.join(target, 'generated-sources', 'r')
manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
app_package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit(f"{' '.join(cmd[:3])}... failed:\n{r.stdout}{r.stderr}")


def unzip_jar(path):
    with zipfile.ZipFile(path) as z:
        for n in z.namelist():
            if not n.startswith('META-INF/') or n.startswith('META-INF/services/') or n.endswith('.kotlin_module'):
                z.extract(n, classes)


def inline_macros(res):
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        for name, text in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f).read()):
            macros[name] = text.strip()
    if not macros:
        return
    for f in glob.glob(os.path.join(res, '**', '*.xml'), recursive=True):
        s = open(f).read()
        t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], t)
        if t != s:
            open(f, 'w').write(t)


os.makedirs(classes, exist_ok=True)
shutil.rmtree(compiled, ignore_errors=True)
os.makedirs(compiled)
packages, zips = [], []
for aar in sorted(glob.glob(os.path.join(target, 'aar-files', '*.aar'))):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(aar_dir, name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        inline_macros(os.path.join(out, 'res'))
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            unzip_jar(jar)
    m = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read())
    if m and m.group(1) not in packages and m.group(1) != app_package:
        packages.append(m.group(1))
    res = os.path.join(out, 'res')
    if os.path.isdir(res) and os.listdir(res):
        z = os.path.join(compiled, name + '.zip')
        run('aapt2', 'compile', '--dir', res, '-o', z)
        zips.append(z)

app_res = os.path.join(root, 'src', 'main', 'res')
if os.path.isdir(app_res):
    z = os.path.join(compiled, 'app.zip')
    run('aapt2', 'compile', '--dir', app_res, '-o', z)
    zips.append(z)

android_jar = glob.glob(os.path.join(target, 'android-sdk', 'android-all-14-*.jar'))[0]
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ['aapt2', 'link', '-o', os.path.join(target, 'resources.ap_'), '-I', android_jar,
       '--manifest', manifest, '--auto-add-overlay', '--java', gen, '--extra-packages', ':'.join(packages)]
for z in zips:
    cmd += ['-R', z]
run(*cmd)

props = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(props, exist_ok=True)
with open(os.path.join(props, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={target}/resources.ap_\n'
            f'android_custom_package={app_package}\n')
