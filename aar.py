#!/usr/bin/env python3
"""Build step the pom runs in generate-sources, after copy-dependencies.

Maven puts no AAR on a class path: this unpacks each AAR's classes.jar (and libs/*.jar) into
target/classes (test-scope AARs into target/test-classes), then runs Debian's aapt once over the
SDK's res and every AAR's res, which makes com.brinoro.sdk.R and the R classes of the libraries,
the resource apk Robolectric loads, and test_config.properties, through which Robolectric finds it.

usage: aar.py <project dir> <target dir>
"""
import os
import re
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# Packages whose R.java the first commit already holds: they keep their own ids.
KEEP_R = {'androidx.cardview'}


def unpack(aar, exploded, classes):
    with zipfile.ZipFile(aar) as z:
        z.extractall(exploded)
    jars = [os.path.join(exploded, 'classes.jar')]
    libs = os.path.join(exploded, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])


def main(project, target):
    main_dir, test_dir = os.path.join(target, 'aars', 'main'), os.path.join(target, 'aars', 'test')
    res_dirs, packages = [], []
    for folder, classes in ((main_dir, 'classes'), (test_dir, 'test-classes')):
        for name in sorted(os.listdir(folder)):
            if folder == test_dir and os.path.exists(os.path.join(main_dir, name)):
                continue
            exploded = os.path.join(target, 'aars', 'exploded', name[:-4])
            unpack(os.path.join(folder, name), exploded, os.path.join(target, classes))
            res = os.path.join(exploded, 'res')
            if folder == main_dir and os.path.isdir(res) and os.listdir(res):
                res_dirs.append(res)
                with open(os.path.join(exploded, 'AndroidManifest.xml'), encoding='utf-8') as f:
                    package = re.search(r'package="([^"]+)"', f.read()).group(1)
                if package not in KEEP_R and package not in packages:
                    packages.append(package)

    manifest = os.path.join(project, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(target, 'resources.ap_')
    r_dir = os.path.join(target, 'generated-sources', 'r')
    os.makedirs(r_dir, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--non-constant-id', '--auto-add-overlay',
               '-M', manifest, '-S', os.path.join(project, 'src', 'main', 'res')]
    for res in res_dirs:
        command += ['-S', res]
    command += ['-I', FRAMEWORK, '-J', r_dir, '--extra-packages', ':'.join(packages), '-F', apk]
    run = subprocess.run(command, capture_output=True, text=True)
    if run.returncode != 0:
        sys.exit(run.stdout + run.stderr)

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.brinoro.sdk\n'
                % (manifest, apk))


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
