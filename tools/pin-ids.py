#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every resource defined
under src/main/res the id that the committed R.java holds for it (run by the build before aapt)."""
import os, re, sys

root = sys.argv[1] if len(sys.argv) > 1 else "."
res = os.path.join(root, "src/main/res")
rjava = os.path.join(root, "src/main/java/com/evsazo/iplay/R.java")

ids = {}  # (type, field name) -> id
kind = None
for line in open(rjava, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = int(m.group(2)) & 0xffffffff

defined = set()
declared_ids = set()
FILE_TYPES = {"layout": "layout", "drawable": "drawable", "anim": "anim", "raw": "raw", "color": "color"}
VALUE_TAGS = {"string": "string", "color": "color", "drawable": "drawable", "dimen": "dimen",
              "style": "style", "attr": "attr"}
for d in sorted(os.listdir(res)):
    base = d.split("-")[0]
    folder = os.path.join(res, d)
    for f in sorted(os.listdir(folder)):
        path = os.path.join(folder, f)
        if base in FILE_TYPES:
            defined.add((FILE_TYPES[base], f.split(".")[0]))
        if f.endswith(".xml"):
            text = open(path, encoding="utf-8").read()
            declared_ids.update(re.findall(r'"@\+id/(\w+)"', text))
            if base == "values" and f not in ("public.xml", "ids.xml"):
                for tag, name in re.findall(r'<(string|color|drawable|dimen|style|attr)\s+name="([\w.]+)"', text):
                    defined.add((VALUE_TAGS[tag], name))
                for typ, name in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text):
                    defined.add((typ, name))
                declared_ids.update(n for t, n in re.findall(r'<item\s+type="(id)"\s+name="(\w+)"', text))
                declared_ids.update(re.findall(r'<(?:enum|flag)\s+name="(\w+)"', text))

pinned_ids = sorted(declared_ids)
defined.update(("id", n) for n in pinned_ids)
# A resource that R.java lacks gets the next id after that type's last R.java id, so it takes no
# id that R.java gives another name.
last = {}
for (typ, name), rid in ids.items():
    last[typ] = max(last.get(typ, 0), rid)
for typ, name in sorted(defined):
    if (typ, name.replace(".", "_")) not in ids and typ in last:
        last[typ] += 1
        ids[(typ, name.replace(".", "_"))] = last[typ]

out = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- Written by tools/pin-ids.py from R.java: do not edit. -->", "<resources>"]
for typ, name in sorted(defined, key=lambda t: ids.get((t[0], t[1].replace(".", "_")), 0)):
    rid = ids.get((typ, name.replace(".", "_")))
    if rid is not None:
        out.append('    <public type="%s" name="%s" id="0x%08x" />' % (typ, name, rid))
out.append("</resources>\n")
values = os.path.join(res, "values")
open(os.path.join(values, "public.xml"), "w", encoding="utf-8").write("\n".join(out))
idx = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- Written by tools/pin-ids.py: every id that a layout declares. -->", "<resources>"]
idx += ['    <item type="id" name="%s" />' % n for n in pinned_ids]
idx.append("</resources>\n")
open(os.path.join(values, "ids.xml"), "w", encoding="utf-8").write("\n".join(idx))
