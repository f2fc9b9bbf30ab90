#!/usr/bin/env python3
"""Pins resource ids to the values of the older build's R (src/main/R.java).

Usage: res-ids.py R.java RES_DIR OUT_VALUES_DIR
Writes OUT/public.xml: one <public> line for each resource that RES_DIR defines and R.java
names, with R.java's value; and OUT/ids.xml declaring every id R.java names.
"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res, out = sys.argv[1:4]
values = {}  # (type, name) -> id
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", line)
    if m and kind != "styleable":
        values.setdefault((kind, m.group(1)), m.group(2).lower())

defined = {}  # (type, name with dots as underscores) -> real name
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "array": "array", "string-array": "array", "integer-array": "array", "drawable": "drawable",
              "bool": "bool", "integer": "integer", "plurals": "plurals"}
for d in sorted(os.listdir(res)):
    kind = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        if kind != "values":
            name = f.split(".")[0]
            defined[(kind, name)] = name
            continue
        for el in ET.parse(path).getroot().iter():
            tag = el.tag if el.tag != "item" else el.get("type")
            name = el.get("name")
            if tag in VALUE_TAGS and name and not name.startswith("android:"):
                defined[(VALUE_TAGS[tag], name.replace(".", "_"))] = name

used = set()
lines = []
for (kind, name), value in sorted(values.items(), key=lambda kv: kv[1]):
    real = "" if kind == "id" else defined.get((kind, name))
    if real is None or (kind, value) in used:
        continue
    used.add((kind, value))
    lines.append('  <public type="%s" name="%s" id="%s"/>' % (kind, real or name, value))
os.makedirs(out, exist_ok=True)
with open(os.path.join(out, "public.xml"), "w") as f:
    f.write("<resources>\n" + "\n".join(lines) + "\n</resources>\n")
with open(os.path.join(out, "ids.xml"), "w") as f:
    f.write("<resources>\n" + "".join('  <item type="id" name="%s"/>\n' % n for (k, n) in sorted(values) if k == "id")
            + "</resources>\n")
