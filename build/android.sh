#!/usr/bin/env bash
# Build step (Maven, phase generate-sources): unpacks the AARs onto the class paths and makes
# the R classes and the resource apk with Debian's aapt, for the app and for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-x $T/generated-sources/r

unpack() { # aar dir, classes dir
    for aar in "$1"/*.aar; do
        name=$(basename "$aar" .aar)
        out=$T/aar-x/$name
        [ -d "$out" ] || unzip -qo "$aar" -d "$out"
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes

# aapt v1 refuses attributes defined twice (support 28 and androidx): keep the first definition.
rm -rf $T/res-x
python3 - "$T" <<'EOF'
import os, re, shutil, sys
t = sys.argv[1]
seen = set()
ATTR = r'<attr\b[^>]*?(?:/>|>.*?</attr>)'
packages = ["com.ralbelio.base", "com.ralbelio.tim"]
dirs = []
for name in sorted(os.listdir(t + "/aar-x")):
    src = f"{t}/aar-x/{name}/res"
    if not os.path.isdir(src) or not os.listdir(src):
        continue
    dst = f"{t}/res-x/{name}"
    shutil.copytree(src, dst)
    dirs.append(dst)
    man = open(f"{t}/aar-x/{name}/AndroidManifest.xml", encoding="utf-8").read()
    packages.append(re.search(r'package="([^"]+)"', man).group(1))
    for root, _, files in os.walk(dst):
        if not os.path.basename(root).startswith("values"):
            continue
        for f in files:
            p = os.path.join(root, f)
            xml = open(p, encoding="utf-8").read()
            def dedupe(m, in_styleable):
                a = m.group(0)
                n = re.search(r'\bname="([^"]+)"', a).group(1)
                if n.startswith("android:") or not ("format=" in a or "</attr>" in a):
                    return a
                if n not in seen:
                    seen.add(n)
                    return a
                return f'<attr name="{n}"/>' if in_styleable else ""
            out = []
            for part in re.split(r'(<declare-styleable.*?</declare-styleable>)', xml, flags=re.S):
                inside = part.startswith("<declare-styleable")
                out.append(re.sub(ATTR, lambda m: dedupe(m, inside), part, flags=re.S))
            open(p, "w", encoding="utf-8").write("".join(out))
open(t + "/res-x/dirs", "w").write("\n".join(dirs))
open(t + "/res-x/packages", "w").write(":".join(dict.fromkeys(packages)))
EOF

args=()
while read -r d; do args+=(-S "$d"); done < $T/res-x/dirs
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(cat $T/res-x/packages)"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ralbelio.cloudoa
EOF
