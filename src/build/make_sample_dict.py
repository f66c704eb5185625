#!/usr/bin/env python3
"""Makes the sample expansion file src/main/obb/main.1.com.norlavan.esven.obb (a ZIP, as the store
delivers it) from the word lists src/main/dict/<base>.txt (first line "# bookname=...", then
"headword<TAB>HTML definition" lines). Each list becomes a StarDict dictionary <base>.ifo, .idx
and .dict.dz (dictzip; en-vi as plain .dict), sametypesequence=h, all at the top of the ZIP.
Run from the project root:  python3 src/build/make_sample_dict.py
The output is byte-for-byte the same on every run."""
import glob, os, struct, zipfile, zlib

OUT = "src/main/obb/main.1.com.norlavan.esven.obb"


def dictzip(data, name):
    """dictzip: gzip with an "RA" extra field listing the sizes of independently deflated chunks."""
    chunk_len, sizes, body = 58315, [], b""
    comp = zlib.compressobj(9, zlib.DEFLATED, -15)
    for i in range(0, len(data), chunk_len):
        part = comp.compress(data[i:i + chunk_len]) + comp.flush(zlib.Z_FULL_FLUSH)
        sizes.append(len(part))
        body += part
    body += comp.flush(zlib.Z_FINISH)
    ra = struct.pack("<HHH", 1, chunk_len, len(sizes)) + b"".join(struct.pack("<H", s) for s in sizes)
    extra = b"RA" + struct.pack("<H", len(ra)) + ra
    head = b"\x1f\x8b\x08\x0c" + struct.pack("<I", 0) + b"\x02\x03" + struct.pack("<H", len(extra)) + extra
    return head + name.encode() + b"\0" + body + struct.pack("<II", zlib.crc32(data), len(data) & 0xffffffff)


def build(path):
    base = os.path.basename(path)[:-4]
    entries, bookname = [], base
    for line in open(path, encoding="utf-8"):
        line = line.rstrip("\n")
        if line.startswith("# bookname="):
            bookname = line[len("# bookname="):]
        elif line and not line.startswith("#"):
            word, definition = line.split("\t", 1)
            entries.append((word.encode(), definition.encode()))
    # StarDict's index order: g_ascii_strcasecmp, then strcmp (bytes.lower folds ASCII only)
    entries.sort(key=lambda e: (e[0].lower(), e[0]))
    idx, dict_data = b"", b""
    for word, definition in entries:
        idx += word + b"\0" + struct.pack(">II", len(dict_data), len(definition))
        dict_data += definition
    ifo = ("StarDict's dict ifo file\nversion=2.4.2\nbookname=%s\nwordcount=%d\nidxfilesize=%d\n"
           "sametypesequence=h\ndescription=Sample made by src/build/make_sample_dict.py\n"
           % (bookname, len(entries), len(idx))).encode()
    if base.startswith("en-vi"):
        dict_file = (base + ".dict", dict_data)
    else:
        dict_file = (base + ".dict.dz", dictzip(dict_data, base + ".dict"))
    return [(base + ".ifo", ifo), (base + ".idx", idx), dict_file]


with zipfile.ZipFile(OUT, "w", zipfile.ZIP_DEFLATED) as obb:
    for path in sorted(glob.glob("src/main/dict/*.txt")):
        for name, data in build(path):
            info = zipfile.ZipInfo(name, (1980, 1, 1, 0, 0, 0))
            info.compress_type, info.external_attr = zipfile.ZIP_DEFLATED, 0o644 << 16
            obb.writestr(info, data)
print(OUT)
