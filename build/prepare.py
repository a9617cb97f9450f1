#!/usr/bin/env python3
"""Prepares the build; run by Maven in generate-sources, from the project's root.

1. Links src/main/java and stubs/java, less the files named in build/left-out.txt, into target/app-src
   (with FULL_BUILD=1 in the environment, the left-out .java files too: every Java error at once;
   FULL_BUILD=all takes every left-out file, Kotlin too, whose errors then come first, less the paths
   FORCE_OUT names).
2. Unpacks each AAR (target/aars, copied there by maven-dependency-plugin): its classes.jar into
   target/classes, its res/ into target/aar-res with the rewrites Debian's aapt needs.
3. Links the app's res with the AARs' res by aapt: R sources in target/generated-sources/r and the
   resources in target/app.ap_.
4. Writes com/android/tools/test_config.properties, which tells Robolectric where the app's resources
   and manifest are.
5. Compiles the native stand-ins (stubs/native/<name>.c) into target/native/lib<name>.so, which the tests'
   JVMs find through LD_LIBRARY_PATH (pom.xml).
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.abspath(os.path.dirname(os.path.dirname(__file__)))
TARGET = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
SOURCE_ROOTS = ['src/main/java', 'stubs/java']
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src/main/res')
APP_ASSETS = os.path.join(ROOT, 'src/main/assets')
# Packages whose R the code of the first commit imports besides com.solranor.im.R.
EXTRA_R = ['com.solranor', 'com.solranor.video', 'com.solranor.ime', 'com.solranor.imagepicker']
# The recorder (com.solranor.video) was a module of its own, with layouts of its own whose short names the app uses
# for other layouts: those fields of its R point at the recorder's layouts, kept in the app's res under these names.
OWN_LAYOUTS = {'com.solranor.video': {'D': 'video_record', 'L': 'video_record_fragment', 'N': 'video_record_controls',
                                      'P': 'video_preview_controls', 'Q': 'video_preview', 'R': 'video_player_view',
                                      'S': 'small_video_view', 'O': 'small_video_controller'},
               # the older keyboard's candidate strip (keyboard/CandidateView) finds its list as a RecyclerView, where
               # the app's layout candidate_view (components/CandidateView) holds a HorizontalListView
               'com.solranor': {'candidate_view': 'keyboard_candidate_view'}}
# The keyboard (com.solranor.ime) was one too: its return key's send, next and done icons are named as app icons are.
OWN_DRAWABLES = {'com.solranor.ime': {'p': 'keyboard_send', 'q': 'keyboard_next', 's': 'keyboard_done'}}


def left_out():
    names = set()
    with open(os.path.join(ROOT, 'build/left-out.txt'), encoding='utf-8') as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith('#'):
                names.add(line)
    return names


def stage_sources():
    out = os.path.join(TARGET, 'app-src')
    shutil.rmtree(out, ignore_errors=True)
    skip = left_out()
    if os.environ.get('FULL_BUILD') == 'all':
        skip = set(os.environ.get('FORCE_OUT', '').split())
    elif os.environ.get('FULL_BUILD'):
        # a look at every Java file's errors at once: the left-out .java files come in too (Kotlin ones stay out)
        skip = {name for name in skip if not name.endswith('.java')}
    for src_root in SOURCE_ROOTS:
        base = os.path.join(ROOT, src_root)
        for dirpath, _, files in os.walk(base):
            for name in files:
                if not name.endswith(('.java', '.kt')):
                    continue
                path = os.path.join(dirpath, name)
                rel = os.path.relpath(path, ROOT)
                if rel in skip:
                    continue
                dest = os.path.join(out, os.path.relpath(path, base))
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                if os.path.lexists(dest):
                    sys.exit('prepare.py: %s is in two source roots' % rel)
                os.symlink(path, dest)


def framework_attrs():
    cache = os.path.join(TARGET, 'framework-attrs.txt')
    if not os.path.exists(cache):
        dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r' android:attr/(\w+):', dump)))
        with open(cache, 'w') as f:
            f.write('\n'.join(names))
    with open(cache) as f:
        return set(f.read().split())


def qualifier_api(folder):
    m = re.search(r'-v(\d+)$', folder)
    return int(m.group(1)) if m else 0


def rewrite_values(text, attrs):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)

    def known(m):
        return m.group(0) if m.group(1) in attrs else ''

    def stand_in(m):
        # a styleable's framework attr newer than API 29 (lStar) becomes the app attr android_X, so that the
        # library's R field Styleable_android_X still exists; nothing sets it, and its default is read
        return m.group(0) if m.group(1) in attrs else '<attr name="android_%s"/>' % m.group(1)
    text = re.sub(r'<declare-styleable.*?</declare-styleable>',
                  lambda m: re.sub(r'<attr name="android:(\w+)"\s*/>', stand_in, m.group(0)), text, flags=re.S)
    text = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', known, text)
    text = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', known, text)
    return text


def unpack_aar(aar, attrs):
    name = os.path.basename(aar)[:-4]
    stamp = os.path.join(TARGET, 'aar-res', name + '.stamp')
    res_out = os.path.join(TARGET, 'aar-res', name)
    with zipfile.ZipFile(aar) as z:
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        if os.path.exists(stamp) and os.path.getmtime(stamp) >= max(os.path.getmtime(aar), os.path.getmtime(__file__)) \
                and os.path.exists(os.path.join(TARGET, 'classes')):
            return package, res_out if os.path.isdir(res_out) else None
        shutil.rmtree(res_out, ignore_errors=True)
        classes = os.path.join(TARGET, 'classes')
        os.makedirs(classes, exist_ok=True)
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for jar in jars:
            tmp = os.path.join(TARGET, 'aar-tmp.jar')
            with open(tmp, 'wb') as f:
                f.write(z.read(jar))
            with zipfile.ZipFile(tmp) as cj:
                for entry in cj.namelist():
                    if (entry.endswith('.class') and not entry.startswith('META-INF/')) or entry.endswith('.kotlin_module'):
                        cj.extract(entry, classes)
            os.remove(tmp)
        macros = {}
        for entry in z.namelist():
            if entry.startswith('res/values') and entry.endswith('.xml'):
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(entry).decode('utf-8')))
        for entry in z.namelist():
            if not entry.startswith('res/') or entry.endswith('/'):
                continue
            folder = entry.split('/')[1]
            if qualifier_api(folder) >= 30:
                continue
            data = z.read(entry)
            if entry.endswith('.xml'):
                text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], data.decode('utf-8'))
                if folder.startswith('values'):
                    text = rewrite_values(text, attrs)
                elif folder.startswith('layout'):
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode('utf-8')
            dest = os.path.join(res_out, entry[len('res/'):])
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, 'wb') as f:
                f.write(data)
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    open(stamp, 'w').close()
    return package, res_out if os.path.isdir(res_out) else None


# Type ids follow the first commit's R classes (attr 04, drawable 08, string 12...); aapt wants attr first
# or slot 1 empty, so every type present is given an id by a <public> pin.
TYPE_IDS = {'animator': 0x02, 'array': 0x03, 'attr': 0x04, 'bool': 0x05, 'color': 0x06, 'dimen': 0x07,
            'drawable': 0x08, 'id': 0x09, 'integer': 0x0a, 'interpolator': 0x0b, 'layout': 0x0c, 'menu': 0x0d,
            'mipmap': 0x0e, 'plurals': 0x0f, 'raw': 0x11, 'string': 0x12, 'style': 0x13, 'xml': 0x14,
            'anim': 0x15, 'font': 0x16, 'fraction': 0x17, 'transition': 0x18}
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'bool': 'bool', 'integer': 'integer',
              'style': 'style', 'attr': 'attr', 'drawable': 'drawable', 'fraction': 'fraction', 'plurals': 'plurals',
              'array': 'array', 'string-array': 'array', 'integer-array': 'array'}


def type_pins(res_dirs):
    """Writes target/pins/values/pins.xml: a <public> pin for each resource type that the app's res does not pin."""
    first = {}
    pinned = set()
    stand_ins = set()
    value_ids = set()
    for res in res_dirs:
        for folder in sorted(os.listdir(res)):
            kind = folder.split('-')[0]
            for name in sorted(os.listdir(os.path.join(res, folder))):
                path = os.path.join(res, folder, name)
                if kind != 'values':
                    first.setdefault(kind, name.split('.')[0])
                    if kind == 'layout' or kind == 'menu':
                        with open(path, encoding='utf-8', errors='replace') as f:
                            for found in re.findall(r'"@\+id/(\w+)"', f.read()):
                                first.setdefault('id', found)
                    continue
                with open(path, encoding='utf-8', errors='replace') as f:
                    text = f.read()
                stand_ins.update(re.findall(r'<attr name="(android_\w+)"/>', text))
                if res == APP_RES:
                    pinned.update(re.findall(r'<public\s[^>]*type="(\w+)"', text))
                for tag, name_ in re.findall(r'<([\w-]+)\s[^>]*?name="([\w.]+)"', text):
                    if tag == 'item':
                        continue
                    if tag in VALUE_TAGS and not name_.startswith('android:'):
                        first.setdefault(VALUE_TAGS[tag], name_)
                for kind_, name_ in re.findall(r'<item\s[^>]*?type="(\w+)"[^>]*?name="([\w.]+)"', text) + \
                        [(b, a) for a, b in re.findall(r'<item\s[^>]*?name="([\w.]+)"[^>]*?type="(\w+)"', text)]:
                    first.setdefault(kind_, name_)
                    if kind_ == 'id':
                        value_ids.add(name_)
    free = iter(i for i in range(0x19, 0x7f) if i not in TYPE_IDS.values())
    lines = ['<attr name="%s" format="reference|string|integer|float|boolean|color|dimension"/>' % name
             for name in sorted(stand_ins)]
    for kind, name in sorted(first.items()):
        if kind not in pinned:
            type_id = TYPE_IDS.get(kind) or next(free)
            lines.append('<public type="%s" name="%s" id="0x7f%02x%04x"/>' % (kind, name, type_id, 0))
            if kind == 'id' and name not in value_ids:
                # aapt takes a public id only where values declare it; one from a layout's "@+id" is declared here
                lines.append('<item type="id" name="%s"/>' % name)
    out = os.path.join(TARGET, 'pins/values')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'pins.xml'), 'w') as f:
        f.write('<resources>\n%s\n</resources>\n' % '\n'.join(lines))
    return os.path.dirname(out)


def up_to_date(output, inputs):
    """True when output exists and is newer than every file (and folder) under inputs."""
    if not os.path.exists(output):
        return False
    newest = 0
    for path in inputs:
        if not os.path.exists(path):
            continue
        newest = max(newest, os.path.getmtime(path))
        for dirpath, dirs, files in os.walk(path):
            for name in dirs + files:
                newest = max(newest, os.path.getmtime(os.path.join(dirpath, name)))
    return os.path.getmtime(output) > newest


def link_resources():
    attrs = framework_attrs()
    packages, res_dirs = [], []
    aar_dir = os.path.join(TARGET, 'aars')
    for aar in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        if aar.endswith('.aar'):
            package, res = unpack_aar(os.path.join(aar_dir, aar), attrs)
            packages.append(package)
            if res:
                res_dirs.append(res)
    gen = os.path.join(TARGET, 'generated-sources/r')
    if up_to_date(os.path.join(TARGET, 'app.ap_'), [APP_RES, APP_ASSETS, MANIFEST, __file__, aar_dir]):
        return
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-S', APP_RES]
    for res in res_dirs + [type_pins([APP_RES] + res_dirs)]:
        cmd += ['-S', res]
    if os.path.isdir(APP_ASSETS):
        cmd += ['-A', APP_ASSETS]
    cmd += ['-I', FRAMEWORK, '-J', gen, '-F', os.path.join(TARGET, 'app.ap_'),
            '--extra-packages', ':'.join(sorted(set(packages + EXTRA_R)))]
    done = subprocess.run(cmd, capture_output=True, text=True)
    if done.returncode != 0:
        sys.stderr.write(done.stdout + done.stderr)
        sys.exit('prepare.py: aapt failed')
    styleable_indexes(gen)
    own_resources(gen)


def styleable_indexes(gen):
    """The code reads a styleable's attribute by the attribute's own short name (R.styleable.c, an index into
    R.styleable.a): aapt names that index a_c, so each R's styleable class also gets c, for every attribute of a
    styleable that the app's res declares, unless that name is taken or means two different indexes."""
    declared = set()
    for folder in os.listdir(APP_RES):
        if folder.startswith('values'):
            for name in os.listdir(os.path.join(APP_RES, folder)):
                with open(os.path.join(APP_RES, folder, name), encoding='utf-8') as f:
                    declared.update(re.findall(r'<declare-styleable\s+name="(\w+)"', f.read()))
    for dirpath, _, files in os.walk(gen):
        if 'R.java' not in files:
            continue
        path = os.path.join(dirpath, 'R.java')
        with open(path, encoding='utf-8') as f:
            text = f.read()
        start = text.find('public static final class styleable {')
        if start < 0:
            continue
        fields = dict(re.findall(r'public static final int(?:\[\])? (\w+)\s*=\s*([^;]+);', text[start:]))
        aliases = {}
        for field, value in fields.items():
            for styleable in declared:
                attr = field[len(styleable) + 1:]
                if field.startswith(styleable + '_') and attr not in fields:
                    aliases.setdefault(attr, set()).add(value.strip())
        lines = ''.join('        public static final int %s = %s;\n' % (attr, values.pop())
                        for attr, values in sorted(aliases.items()) if len(values) == 1)
        body = start + len('public static final class styleable {\n')
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text[:body] + lines + text[body:])


def own_resources(gen):
    """Points the OWN_LAYOUTS (OWN_DRAWABLES) fields of a package's R at that package's own layouts (drawables)."""
    for kind, package, names in [('layout',) + item for item in OWN_LAYOUTS.items()] + \
            [('drawable',) + item for item in OWN_DRAWABLES.items()]:
        path = os.path.join(gen, *package.split('.'), 'R.java')
        with open(path, encoding='utf-8') as f:
            text = f.read()
        start = text.find('public static final class %s {' % kind)
        end = text.find('}', start)
        fields = text[start:end]
        for name, own in names.items():
            value = re.search(r' int %s=(\w+);' % own, fields).group(1)
            fields = re.sub(r' int %s=\w+;' % name, ' int %s=%s;' % (name, value), fields)
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text[:start] + fields + text[end:])


def test_config():
    folder = os.path.join(TARGET, 'test-classes/com/android/tools')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'app.ap_'))
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_custom_package=com.solranor.im\n')


def native_stubs():
    java_home = os.path.dirname(os.path.dirname(os.path.realpath(shutil.which('javac'))))
    folder = os.path.join(TARGET, 'native')
    os.makedirs(folder, exist_ok=True)
    for name in os.listdir(os.path.join(ROOT, 'stubs/native')):
        source = os.path.join(ROOT, 'stubs/native', name)
        library = os.path.join(folder, 'lib%s.so' % name[:-2])
        if not up_to_date(library, [source]):
            subprocess.check_call(['gcc', '-shared', '-fPIC', '-I', os.path.join(java_home, 'include'),
                                   '-I', os.path.join(java_home, 'include/linux'), '-o', library, source])


if __name__ == '__main__':
    os.makedirs(TARGET, exist_ok=True)
    stage_sources()
    link_resources()
    test_config()
    native_stubs()
