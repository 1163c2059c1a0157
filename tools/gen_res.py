#!/usr/bin/env python3
"""Writes a plain placeholder for every resource that the Java code names and no resource
defines yet (R.string.x, R.color.x, R.layout.x, ...), into src/main/res. It adds only what is
missing: a resource written by hand is never touched. Layouts get the views that the code looks
up in them, of the type it casts them to, inside the ViewGroup that it casts their LayoutParams to
or the view that it measures them in, and as RadioButtons inside the RadioGroup whose checked id the code
compares them with or sets; a list row is as high as its content; a string that the
code spans at fixed offsets is long enough for them. A string that the code formats (getString(R.string.x, a, ...),
String.format([locale,] ...getString(R.string.x), a, ...), or String.format of a variable or field that read it) ends in
one placeholder per argument that its calls pass (%1$s %2$s ...), unless the code also shows it unformatted; the scan's
own placeholder text of a string is rewritten so, any other text is not. Run `mvn -q generate-sources` first (it makes R)."""
import collections, glob, hashlib, os, re, struct, subprocess, zlib

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), ".."))
RES = os.path.join(ROOT, "src", "main", "res")
SRC = [os.path.join(ROOT, "src", "main", "java"), os.path.join(ROOT, "stubs")]
RJAVA = os.path.join(ROOT, "target", "generated-sources", "r", "net", "melteria", "draw", "R.java")
ANDROID = "http://schemas.android.com/apk/res/android"

REF = re.compile(r"(?<![\w.])(?:net\.melteria\.draw\.)?R\.(\w+)\.(\w+)")


def java_files():
    for s in SRC:
        for f in glob.glob(os.path.join(s, "**", "*.java"), recursive=True):
            if not re.search(r"\.\d+\.java$", f):
                yield f


def existing():
    have = collections.defaultdict(set)
    if os.path.exists(RJAVA):
        kind = None
        for line in open(RJAVA):
            m = re.match(r"\s*public static final class (\w+)", line)
            if m:
                kind = m.group(1)
            m = re.match(r"\s*public static final int(\[\])? (\w+)", line)
            if m and kind:
                have[kind].add(m.group(2))
    return have


def color_for(name):
    n = name.lower()
    m = re.fullmatch(r"_?([0-9a-f]{6})", n)             # a name that is the colour: _f5f5f5
    if m:
        return "#FF" + m.group(1).upper()
    m = re.fullmatch(r"_?(\d{1,2})_(black|white)", n)    # a share of black or white: _30_black
    if m:
        return "#%02X%s" % (round(int(m.group(1)) * 255 / 100), "000000" if m.group(2) == "black" else "FFFFFF")
    table = [("transparent", "#00000000"), ("white", "#FFFFFFFF"), ("black", "#FF000000"),
             ("red", "#FFE53935"), ("blue", "#FF1E88E5"), ("green", "#FF43A047"), ("pink", "#FFEC407A"),
             ("yellow", "#FFFDD835"), ("orange", "#FFFB8C00"), ("purple", "#FF8E24AA"),
             ("gray", "#FF9E9E9E"), ("grey", "#FF9E9E9E"), ("line", "#FFE0E0E0"), ("divider", "#FFE0E0E0"),
             ("text", "#FF333333"), ("txt", "#FF333333"), ("title", "#FF222222"), ("font", "#FF333333"),
             ("bg", "#FFF5F5F5"), ("background", "#FFF5F5F5"), ("mask", "#80000000"), ("shadow", "#40000000")]
    for key, value in table:
        if key in n:
            return value
    h = hashlib.md5(name.encode()).digest()
    return "#FF%02X%02X%02X" % (64 + h[0] % 128, 64 + h[1] % 128, 64 + h[2] % 128)


def dimen_for(name):
    n = name.lower()
    m = re.search(r"(\d+)(?:_(\d+))?", n)
    unit = "sp" if ("sp" in n or "text" in n or "font" in n) else "dp"
    if m:
        return "%s%s%s" % (m.group(1), "." + m.group(2) if m.group(2) else "", unit)
    if "height" in n or "width" in n or "size" in n:
        return "48dp" if unit == "dp" else "14sp"
    return "8dp" if unit == "dp" else "14sp"


def words(name):
    return re.sub(r"_+", " ", name).strip()


def png(path, rgb):
    raw = b"".join(b"\x00" + bytes(rgb) * 16 for _ in range(16))

    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 16, 16, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def append_values(fname, entries):
    if not entries:
        return
    path = os.path.join(RES, "values", fname)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    text = open(path).read() if os.path.exists(path) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n'
    text = text.replace("</resources>", "".join("    %s\n" % e for e in entries) + "</resources>")
    open(path, "w").write(text)


# ---- what the code names, and where

classes = {}          # simple name -> set of FQNs (project + stubs)
abstract = set()
files = list(java_files())
texts = {}
for f in files:
    t = open(f, encoding="utf-8", errors="replace").read()
    texts[f] = t
    pkg = re.search(r"^package ([\w.]+);", t, re.M)
    pkg = pkg.group(1) if pkg else ""
    name = os.path.basename(f)[:-5]
    classes.setdefault(name, set()).add(pkg + "." + name)
    if re.search(r"\babstract\s+class\s+%s\b|\binterface\s+%s\b" % (re.escape(name), re.escape(name)), t):
        abstract.add(pkg + "." + name)

LIBS = {
    "RecyclerView": "androidx.recyclerview.widget.RecyclerView", "ViewPager": "androidx.viewpager.widget.ViewPager",
    "ViewPager2": "androidx.viewpager2.widget.ViewPager2", "Toolbar": "androidx.appcompat.widget.Toolbar",
    "NestedScrollView": "androidx.core.widget.NestedScrollView", "CardView": "androidx.cardview.widget.CardView",
    "TabLayout": "com.google.android.material.tabs.TabLayout", "AppBarLayout": "com.google.android.material.appbar.AppBarLayout",
    "CoordinatorLayout": "androidx.coordinatorlayout.widget.CoordinatorLayout",
    "SwipeRefreshLayout": "androidx.swiperefreshlayout.widget.SwipeRefreshLayout",
    "DrawerLayout": "androidx.drawerlayout.widget.DrawerLayout",
}
ABSTRACT_ANDROID = {"ViewGroup": "FrameLayout", "AbsListView": "ListView", "AdapterView": "ListView",
                    "CompoundButton": "CheckBox", "AbsSeekBar": "SeekBar", "AbsoluteLayout": "FrameLayout"}
ANDROID_PKGS = ("android.widget.", "android.view.", "android.webkit.")
FILL = ("RecyclerView", "ViewPager", "ViewPager2", "ListView", "GridView", "WebView", "FrameLayout",
        "ScrollView", "NestedScrollView", "RefreshLayout", "SmartRefreshLayout", "SurfaceView", "TextureView")


def resolve(simple, text, pkg):
    simple = simple.split("<")[0].strip()
    if not simple or not simple[0].isupper():
        return None
    if "." in simple:
        return simple
    m = re.search(r"^import\s+([\w.]+)\.%s\s*;" % re.escape(simple), text, re.M)
    fqn = m.group(1) + "." + simple if m else None
    if fqn is None and pkg + "." + simple in classes.get(simple, ()):
        fqn = pkg + "." + simple
    if fqn is None and simple in LIBS:
        fqn = LIBS[simple]
    if fqn is None:
        fqn = "android.widget." + simple
    if fqn.startswith(ANDROID_PKGS):
        base = fqn.rsplit(".", 1)[1]
        return ABSTRACT_ANDROID.get(base, base)
    if fqn in abstract:
        return None
    if fqn.startswith(("net.", "app.")) or simple in classes:
        if fqn not in classes.get(simple, ()):
            return None
    return fqn


layout_ids = collections.defaultdict(dict)   # layout -> {id: type}
layout_parent = collections.defaultdict(dict)  # layout -> {id: the ViewGroup type it must sit in}
layout_inside = collections.defaultdict(dict)  # layout -> {id: the id of the view that holds it}
layout_radio = collections.defaultdict(set)    # layout -> ids of the RadioButtons that the code checks in a group
rows = set()
span_end = {}                                # string -> the last offset the code spans in it
METHOD = re.compile(r"\b(\w+)\s*\([^()]*\)\s*(?:throws\s+[\w.,\s]+)?\{")
KEYWORDS = ("if", "for", "while", "switch", "catch", "synchronized")


def block_end(t, start):
    """Where the block that start is in ends (its closing brace)."""
    depth = 0
    for k in range(start, len(t)):
        if t[k] == "{":
            depth += 1
        elif t[k] == "}":
            if depth == 0:
                return k
            depth -= 1
    return len(t)


def holding(held, var, at):
    """The layouts of the view that variable var holds at offset at: its nearest assignment before, else the first after."""
    c = sorted((h for h in held if h[1] == var and h[2] < at < h[3]), key=lambda h: (h[0] < at, h[0] if h[0] < at else -h[0]))
    return [h[4] for h in c if h[0] == c[-1][0]]


def call_args(t, start):
    """The arguments of the call whose "(" ends just before start, split at its top-level commas."""
    args, depth, cur = [], 0, ""
    for c in t[start:]:
        if c in "([{":
            depth += 1
        elif c in ")]}":
            if depth == 0:
                break
            depth -= 1
        elif c == "," and depth == 0:
            args.append(cur.strip())
            cur = ""
            continue
        cur += c
    return args + [cur.strip()]


made_with = collections.defaultdict(set)     # class -> the layouts of the views that code makes it with
for t in texts.values():
    for m in re.finditer(r"\bnew\s+(\w+)\(\s*(?:(\w+)\s*[,)]|[^;]*?\binflate\(\s*(?:[^;]*?,\s*)?(?:net\.melteria\.draw\.)?R\.layout\.(\w+))", t):
        made_with[m.group(1)] |= {m.group(3)} if m.group(3) else set(re.findall(
            r"\b%s\s*=\s*[^;=]*?\binflate\(\s*(?:[^;]*?,\s*)?(?:net\.melteria\.draw\.)?R\.layout\.(\w+)" % m.group(2), t))
refs = collections.defaultdict(set)
usage = collections.defaultdict(set)         # (kind, name) -> calls around it
binding_ids = {}
for f, t in texts.items():
    if "R." not in t:
        continue
    imports_r = re.search(r"^import\s+net\.melteria\.draw\.R\s*;", t, re.M) or \
        re.search(r"^package net\.melteria\.draw\s*;", t, re.M)
    if not imports_r:
        continue
    pkg = re.search(r"^package ([\w.]+);", t, re.M)
    pkg = pkg.group(1) if pkg else ""
    for m in REF.finditer(t):
        refs[m.group(1)].add(m.group(2))
        before = t[max(0, m.start() - 40):m.start()]
        call = re.search(r"\.?(\w+)\(\s*(?:\w+\s*,\s*)?$", before)
        if call:
            usage[(m.group(1), m.group(2))].add(call.group(1))
    # ids with the type the code gives them
    typed = {}
    for m in re.finditer(r"\b(?:find|require|cast)\w*\(\s*\w+\s*,\s*(?:net\.melteria\.draw\.)?R\.id\.(\w+)\s*,[^;]*?,\s*([\w.]+)\.class\s*\)", t):
        typed[m.group(1)] = m.group(2)
    for m in re.finditer(r"\(\s*([\w.]+(?:<[^>()]*>)?)\s*\)\s*(?:[\w.()]+\.)?findViewById\(\s*R\.id\.(\w+)", t):
        typed.setdefault(m.group(2), m.group(1))
    for m in re.finditer(r"@BindView\(\s*R\.id\.(\w+)\s*\)\s*(?:(?:public|protected|private|static|final)\s+)*([\w.]+)", t):
        typed.setdefault(m.group(1), m.group(2))
    for m in re.finditer(r"(\w+)\s*=\s*(?:[\w.()]+\.)?findViewById\(\s*R\.id\.(\w+)", t):
        d = re.search(r"\b([A-Z][\w.]*(?:<[^>;]*>)?)\s+(?:\w+\s*,\s*)*%s\s*[;=,)]" % re.escape(m.group(1)), t)
        if d:
            typed.setdefault(m.group(2), d.group(1))
    # the view each variable holds (a ViewStub's inflated view takes the stub's place), the ViewGroup
    # that the code casts a view's LayoutParams to, and the views that it measures inside others
    var_id = {}
    for m in re.finditer(r"(\w+)\s*=\s*(?:\([\w.<>]+\)\s*)?(?:[\w.()]+\.)?findViewById\(\s*(?:net\.melteria\.draw\.)?R\.id\.(\w+)", t):
        var_id.setdefault(m.group(1), m.group(2))
    for m in re.finditer(r"@BindView\(\s*R\.id\.(\w+)\s*\)\s*(?:(?:public|protected|private|static|final)\s+)*[\w.<>]+\s+(\w+)", t):
        var_id.setdefault(m.group(2), m.group(1))
    for m in re.finditer(r"(\w+)\s*=\s*(?:\([\w.<>]+\)\s*)?(\w+)\.inflate\(\s*\)", t):
        if m.group(2) in var_id:
            var_id.setdefault(m.group(1), var_id[m.group(2)])
    lp_vars = {m.group(1): m.group(2) for m in re.finditer(r"(\w+)\s*=\s*(?:[\w.]+\.)?(\w+)\.getLayoutParams\(\)", t)}
    parent_of = {}
    for m in re.finditer(r"\(\s*(\w+)\.LayoutParams\s*\)\s*\(?\s*(?:findViewById\(\s*(?:net\.melteria\.draw\.)?R\.id\.(\w+)\s*\)\.getLayoutParams"
                         r"|(?:\w+\.)*(\w+)\.getLayoutParams\(|(\w+)\s*[);])", t):
        i = m.group(2) or var_id.get(m.group(3)) or var_id.get(lp_vars.get(m.group(4)))
        if i and (m.group(1).endswith("Layout") and m.group(1) != "LinearLayout" or m.group(1) == "Toolbar"):
            parent_of[i] = resolve(m.group(1), t, pkg)
    inside = {var_id[m.group(1)]: var_id[m.group(2)] for m in re.finditer(r"getRelativeRect\(\s*(\w+)\s*,\s*(\w+)\s*[,)]", t)
              if m.group(1) in var_id and m.group(2) in var_id}
    # a list row: inflated into its list in an adapter's onCreateViewHolder or getView
    for m in re.finditer(r"inflate\(\s*(?:net\.melteria\.draw\.)?R\.layout\.(\w+)\s*,\s*\w+\s*,\s*false\s*\)", t):
        methods = [d.group(1) for d in METHOD.finditer(t, 0, m.start()) if d.group(1) not in KEYWORDS]
        if methods and methods[-1] in ("onCreateViewHolder", "getView"):
            rows.add(m.group(1))
    # a string that the code spans at fixed offsets must reach the last of them
    for m in re.finditer(r"(\w+)\.setSpan\(", t):
        made = list(re.compile(r"\b%s\s*=\s*new\s+Spannable\w*\(([^;]*?)\)\s*;" % re.escape(m.group(1))).finditer(t, 0, m.start()))
        named = re.search(r"R\.string\.(\w+)", made[-1].group(1)) if made else None
        if named:
            offsets = [int(a) for a in call_args(t, m.end())[1:3] if a.isdigit()]
            span_end[named.group(1)] = max([span_end.get(named.group(1), 0)] + offsets)
    layouts = [(m.start(), m.group(1)) for m in re.finditer(r"(?<![\w.])(?:net\.melteria\.draw\.)?R\.layout\.(\w+)", t)]
    name = os.path.basename(f)[:-5]
    if name.endswith("_ViewBinding"):
        binding_ids[name[:-len("_ViewBinding")]] = {i: typed.get(i) for i in re.findall(r"(?<![\w.])(?:net\.melteria\.draw\.)?R\.id\.(\w+)", t)}
        binding_ids[name[:-len("_ViewBinding")]]["__text__"] = (t, pkg)
        continue
    if not layouts and len(made_with.get(name, ())) == 1:   # a row holder of its own: its lookups are in its row
        layouts = [(0, next(iter(made_with[name])))]
    if not layouts:
        continue
    # the layout the class shows as its own: its content view, a getLayoutId()-style method's, or what
    # onCreateView (createView, inflateContentView) inflates; else the first it names. Ids named before any layout are in that one, save those
    # that a list row's holder looks up (itemView.findViewById): they are in the first layout named.
    content = re.search(r"setContentView\(\s*(?:net\.melteria\.draw\.)?R\.layout\.(\w+)", t) or \
        re.search(r"\bget\w*(?:Layout|ContentView)\w*\(\s*\)\s*\{\s*return\s+(?:net\.melteria\.draw\.)?R\.layout\.(\w+)", t) or \
        re.search(r"\b\w*(?:[cC]reateView|ContentView)\([^)]*LayoutInflater[^)]*\)\s*\{[^}]*?inflate\(\s*(?:net\.melteria\.draw\.)?R\.layout\.(\w+)", t)
    home = content.group(1) if content else layouts[0][1]
    # what is looked up on a view (findViewById) is in the layout that view was inflated from: a variable's (in the
    # block that declares it, a field's everywhere; both layouts of `c ? A : B`), a view found in it, or the view a
    # method or holder class is handed first (None: more than one layout, and the rule above stays). Lookups on the
    # class itself or on its methods' View parameters after a layout held so are in its own layout, if it shows one.
    held = [(m.start(3), m.group(2), m.start() if m.group(1) else 0, block_end(t, m.start()) if m.group(1) else len(t), n)
            for m in re.finditer(r"(\b[A-Z][\w.<>]*\s+)?\b(\w+)(?:\[[^\]=;]*\])?\s*=\s*[^;=]*?\binflate\(\s*(?:[^;]*?[,?]\s*)?"
                                 r"((?:net\.melteria\.draw\.)?R\.layout\.(\w+))(?:\s*:\s*(?:net\.melteria\.draw\.)?R\.layout\.(\w+))?", t)
            for n in filter(None, m.group(4, 5))]
    handed = collections.defaultdict(set)
    for m in re.finditer(r"\b(\w+)\(\s*(\w+)\s*[,)]|\bnew\s+(\w+)\([^;]*?\binflate\(\s*(?:[^;]*?,\s*)?(?:net\.melteria\.draw\.)?R\.layout\.(\w+)", t):
        handed[m.group(1) or m.group(3)] |= {m.group(4)} if m.group(4) else set(holding(held, m.group(2), m.start()))
    one = {n: next(iter(ls)) if len(ls) == 1 else None for n, ls in handed.items() if ls}
    held += [(d.start(), d.group(2), d.start(), block_end(t, d.end()), one[d.group(1)]) for d in re.finditer(
        r"\b(\w+)\s*\(\s*(?:final\s+)?View\s+(\w+)\s*[,)][^;{]*\{", t) if d.group(1) in one]
    rowof = [(c.start(), block_end(t, c.end()), one[c.group(1)]) for c in re.finditer(r"\bclass\s+(\w+)[^{;]*\{", t) if c.group(1) in one]
    where = {}
    for m in re.finditer(r"(?<![\w.])(?:net\.melteria\.draw\.)?R\.id\.(\w+)", t):
        before = [l for l in layouts if l[0] < m.start()]
        row = re.search(r"itemView\.findViewById\(\s*$", t[max(0, m.start() - 30):m.start()])
        lay = before[-1][1] if before else layouts[0][1] if row else home
        look = re.search(r"(?:\b(\w+)(?:\[[^\]]*\])?\.|(?<![\w.]))findViewById\(\s*$", t[max(0, m.start() - 60):m.start()])
        on = look and (holding(held, look.group(1), m.start()) or [where[i] for i in [var_id.get(look.group(1))] if i in where]) or []
        inrow = [r for a, b, r in rowof if a < m.start() < b][-1:]
        mine = look and (not look.group(1) or any(p.start() < m.start() < block_end(t, p.end()) for p in re.finditer(
            r"\bView\s+%s\s*[,)][^;{]*\{" % look.group(1), t)))
        lays = [lay]
        if look and (on or inrow or mine and content and before and any(h[0] == before[-1][0] for h in held)):
            lays = [n or lay for n in on or inrow or [home]]
        for lay in lays:
            where.setdefault(m.group(1), lay)
            typ = resolve(typed[m.group(1)], t, pkg) if m.group(1) in typed else None
            cur = layout_ids[lay].get(m.group(1))
            if cur is None:
                layout_ids[lay][m.group(1)] = typ
    for i, typ in parent_of.items():
        if typ and i in where:
            layout_parent[where[i]][i] = typ
    for i, p in inside.items():
        if where.get(i) and where.get(i) == where.get(p):
            layout_inside[where[i]][i] = p
    # an id that the code compares with a RadioGroup's checked id, or checks on it, is a RadioButton inside that
    # group: the group is the view that the variable the call is made on holds (as the class's binding sets it)
    bound = dict(re.findall(r"\.(\w+)\s*=\s*\w+\.find\w*\(\s*\w+\s*,\s*(?:net\.melteria\.draw\.)?R\.id\.(\w+)",
                            texts.get(f[:-5] + "_ViewBinding.java", "")))
    an_id = r"(?:(?:net\.melteria\.draw\.)?R\.id\.(\w+)|(\w+)\.getId\(\))"
    checked = []                             # (group variable, where its checked id is read, what it is called there)
    for m in re.finditer(r"(\w+)\.getCheckedRadioButtonId\(\)", t):
        local = re.search(r"\b(\w+)\s*=\s*$", t[max(0, m.start() - 40):m.start()])
        checked.append((m.group(1), t[m.start():block_end(t, m.end())], re.escape(local.group(1))) if local else
                       (m.group(1), t[max(0, m.start() - 80):m.end() + 80], re.escape(m.group(0))))
    for m in re.finditer(r"(\w+)\.setOnCheckedChangeListener\(\s*new\s+RadioGroup\.OnCheckedChangeListener\(\)\s*\{", t):
        d = re.compile(r"onCheckedChanged\(\s*(?:final\s+)?RadioGroup\s+\w+\s*,\s*(?:final\s+)?int\s+(\w+)\s*\)\s*\{").search(t, m.end())
        if d:
            checked.append((m.group(1), t[d.end():block_end(t, d.end())], d.group(1)))
    radios = []                              # (group variable, button id or variable)
    for g, scope, called in checked:
        for c in re.finditer(r"(?<![\w.])%s\s*==\s*%s|%s\s*==\s*%s(?!\w)" % (called, an_id, an_id, called), scope):
            radios.append((g, c.group(1) or c.group(3) or bound.get(c.group(2) or c.group(4)) or var_id.get(c.group(2) or c.group(4))))
        for sw in re.finditer(r"switch\s*\(\s*%s\s*\)\s*\{" % called, scope):
            radios += [(g, c) for c in re.findall(r"case\s+(?:net\.melteria\.draw\.)?R\.id\.(\w+)\s*:", scope[sw.end():block_end(scope, sw.end())])]
    for m in re.finditer(r"(\w+)\.check\(", t):
        for c in re.finditer(an_id, ",".join(call_args(t, m.end()))):
            radios.append((m.group(1), c.group(1) or bound.get(c.group(2)) or var_id.get(c.group(2))))
    for g, b in radios:
        g = bound.get(g) or var_id.get(g)
        lay = where.get(b, home if b in bound.values() else None)
        if g and b and lay and lay == where.get(g, home if g in bound.values() else None):
            layout_inside[lay][b] = g
            layout_radio[lay].add(b)
    if name in binding_ids or os.path.exists(f[:-5] + "_ViewBinding.java"):
        binding_ids.setdefault("__owner__" + name, home)

for owner, ids in list(binding_ids.items()):
    if owner.startswith("__owner__") or "__text__" not in ids:
        continue
    lay = binding_ids.get("__owner__" + owner)
    if not lay:
        continue
    t, pkg = ids.pop("__text__")
    for i, typ in ids.items():
        layout_ids[lay][i] = resolve(typ, t, pkg) if typ else layout_ids[lay].get(i)

# a string that the code formats: directly (getString(R.string.x, a, ...)), as the format of String.format([locale,] ...),
# or through the variable or field it was read into (its nearest reading before the call, as a layout's variable is held)
formatted = {}                               # string -> the most arguments that a call formats it with
shown = set()                                # strings that the code also shows unformatted (setText(R.string.x), ...)
STR = r"(?<![\w.])(?:net\.melteria\.draw\.)?R\.string\.(\w+)"


def read(expr):
    """The strings that expr reads without formatting them: getString(R.string.x), either of c ? R.string.a : R.string.b."""
    return [n for g in re.finditer(r"\bget(?:String|Text)\(", expr) for a in [call_args(expr, g.end())] if len(a) == 1
            for n in re.findall(STR, re.sub(r"\w+\([^()]*\)", "", a[0]))]


for t in texts.values():
    if "R.string." not in t:
        continue
    t = re.sub(r"\"(?:\\.|[^\"\\\n])*\"|'(?:\\.|[^'\\\n])*'", '""', t)   # no commas or brackets of literals
    read_into = [(m.start(), m.group(2), m.start() if m.group(1) else 0, block_end(t, m.start()) if m.group(1) else len(t), n)
                 for m in re.finditer(r"(\b[A-Z][\w.<>]*\s+)?\b(\w+)\s*=(?!=)\s*([^;]*)", t) for n in read(m.group(3))]
    used = []                                # where formats read their strings: their statements, the readings they format
    for m in re.finditer(r"\bString\s*\.\s*format\s*\(|\bgetString\s*\(", t):
        args, var = call_args(t, m.end()), None
        if m.group(0).startswith("getString"):
            names = re.findall(STR, re.sub(r"\w+\([^()]*\)", "", args[0]))
        else:
            if len(args) > 2 and re.match(r"(?:java\.util\.)?Locale\.|\w*[lL]ocale\s*$", args[0]):
                args = args[1:]
            var = re.fullmatch(r"(?:this\.)?(\w+)", args[0])
            names = read(args[0]) or (holding(read_into, var.group(1), m.start()) if var else [])
        if len(args) < 2 or not names:
            continue
        used += [(m.start(), t.find(";", m.start()))] + [(h[0], t.find(";", h[0])) for h in read_into if var and h[1] == var.group(1) and h[4] in names]
        for n in names:
            formatted[n] = max(formatted.get(n, 0), len(args) - 1)
    shown |= {r.group(1) for r in re.finditer(STR, t) if not any(a <= r.start() <= b for a, b in used)}
formatted = {n: k for n, k in formatted.items() if n not in shown}   # a placeholder would show as it is there

have = existing()
for d in ("layout", "drawable", "mipmap", "anim", "menu"):
    for f in glob.glob(os.path.join(RES, d + "*", "*")):
        have[d].add(os.path.splitext(os.path.basename(f))[0].split(".")[0])

# ---- values
def string_for(n, args=0):
    text = words(n)
    while len(text) < span_end.get(n, 0):
        text += " " + words(n)
    return text + "".join(" %%%d$s" % i for i in range(1, args + 1))
strings = os.path.join(RES, "values", "strings.xml")
before = open(strings).read()
after = re.sub(r'(<string name="(\w+)">)([^<]*)(</string>)', lambda m: m.group(1) + string_for(m.group(2), formatted.get(m.group(2), 0)) + m.group(4)
               if re.fullmatch(re.escape(string_for(m.group(2))) + r"(?: %\d+\$s)*", m.group(3)) else m.group(0), before)
if after != before:
    open(strings, "w").write(after)
append_values("strings.xml", ['<string name="%s">%s</string>' % (n, string_for(n, formatted.get(n, 0))) for n in sorted(refs["string"] - have["string"])])
append_values("colors.xml", ['<color name="%s">%s</color>' % (n, color_for(n)) for n in sorted(refs["color"] - have["color"])])
append_values("dimens.xml", ['<dimen name="%s">%s</dimen>' % (n, dimen_for(n)) for n in sorted(refs["dimen"] - have["dimen"])])
layout_id_names = set(i for ids in layout_ids.values() for i in ids)
append_values("ids.xml", ['<item type="id" name="%s"/>' % n for n in sorted((refs["id"] | layout_id_names) - have["id"])])


def style_parent(n):
    low = n.lower()
    if "dialog" in low:
        return "Theme.AppCompat.Light.Dialog"
    if "theme" in low or "activity" in low or low.startswith("app"):
        return "Theme.AppCompat.NoActionBar" if "night" in low else "AppTheme.NoActionBar"
    return ""
append_values("styles.xml", ['<style name="%s" parent="%s"/>' % (n, style_parent(n)) for n in sorted(refs["style"] - have["style"])])

arrays = []
for n in sorted(refs["array"] - have["array"]):
    kind = "integer-array" if usage[("array", n)] & {"getIntArray"} else \
        "array" if usage[("array", n)] & {"obtainTypedArray"} else "string-array"
    arrays.append("<%s name=\"%s\"/>" % (kind, n))
append_values("arrays.xml", arrays)

FORMATS = {"getColor": "color", "getColorStateList": "color", "getDimension": "dimension",
           "getDimensionPixelSize": "dimension", "getDimensionPixelOffset": "dimension", "getLayoutDimension": "dimension",
           "getBoolean": "boolean", "getInt": "integer", "getInteger": "integer", "getFloat": "float",
           "getString": "string", "getText": "string", "getNonResourceString": "string", "getTextArray": "reference",
           "getResourceId": "reference", "getDrawable": "reference", "getFraction": "fraction"}
arrays_s = {n for n in refs["styleable"] if not any(n.startswith(o + "_") for o in refs["styleable"] if o != n)}
styleables = collections.defaultdict(list)
for n in sorted(refs["styleable"] - arrays_s):
    owner = max((o for o in arrays_s if n.startswith(o + "_")), key=len, default=None)
    if owner:
        styleables[owner].append(n[len(owner) + 1:])
new_attrs = []
blocks = []
declared = set()
for owner in sorted(arrays_s - have["styleable"]):
    items = []
    for a in styleables.get(owner, []):
        if a.startswith("android_"):
            items.append('<attr name="android:%s"/>' % a[len("android_"):])
            continue
        fmt = sorted(FORMATS[c] for c in usage[("styleable", owner + "_" + a)] if c in FORMATS)
        if a in have["attr"] or a in declared:
            items.append('<attr name="%s"/>' % a)
        else:
            declared.add(a)
            items.append('<attr name="%s" format="%s"/>' % (a, "|".join(sorted(set(fmt))) or "reference|string|integer|dimension|color|boolean|float"))
    blocks.append('<declare-styleable name="%s">%s</declare-styleable>' % (owner, "".join(items)))
for n in sorted(refs["attr"] - have["attr"] - declared):
    new_attrs.append('<attr name="%s" format="reference|color|dimension"/>' % n)
append_values("attrs.xml", new_attrs + blocks)

# ---- files
for kind in ("drawable", "mipmap"):
    folder = os.path.join(RES, kind + ("-xhdpi" if kind == "mipmap" else ""))
    for n in sorted(refs[kind] - have[kind]):
        os.makedirs(folder, exist_ok=True)
        c = color_for(n)
        png(os.path.join(folder, n + ".png"), tuple(int(c[i:i + 2], 16) for i in (3, 5, 7)))
for n in sorted(refs["anim"] - have["anim"]):
    os.makedirs(os.path.join(RES, "anim"), exist_ok=True)
    out = any(w in n for w in ("out", "exit", "dismiss", "hide", "close"))
    open(os.path.join(RES, "anim", n + ".xml"), "w").write(
        '<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android="%s" android:duration="200" android:fromAlpha="%s" android:toAlpha="%s"/>\n'
        % (ANDROID, "1.0" if out else "0.0", "0.0" if out else "1.0"))
for n in sorted(refs["menu"] - have["menu"]):
    os.makedirs(os.path.join(RES, "menu"), exist_ok=True)
    open(os.path.join(RES, "menu", n + ".xml"), "w").write('<?xml version="1.0" encoding="utf-8"?>\n<menu xmlns:android="%s"/>\n' % ANDROID)

def view_lines(n, i, item, pad, width, holder):
    """One view of layout n: a view that the code measures others inside holds them; one whose
    LayoutParams the code casts to a ViewGroup's sits in that ViewGroup."""
    ids, parents = layout_ids[n], layout_parent.get(n, {})
    typ = ids.get(i) or "TextView"
    if i in layout_radio.get(n, ()) and typ in ("TextView", "View"):
        typ = "RadioButton"
    kids = sorted(c for c, p in layout_inside.get(n, {}).items() if p == i and c in ids)
    if kids and typ in ("TextView", "View"):
        typ = next((parents[c] for c in kids if c in parents), "LinearLayout")
    wrap = parents.get(i) if parents.get(i) != holder else None
    fill = typ.split(".")[-1] in FILL and holder is None and not item
    attrs = ['android:id="@+id/%s"' % i, 'android:layout_width="%s"' % width,
             'android:layout_height="%s"' % ("match_parent" if fill and wrap else "0dp" if fill else "wrap_content")]
    if fill and not wrap:
        attrs.append('android:layout_weight="1"')
    if typ in ("TextView", "Button", "CheckBox", "RadioButton", "Switch", "ToggleButton"):
        attrs.append('android:text="%s"' % words(i))
    if kids:
        if typ == "LinearLayout":
            attrs.append('android:orientation="horizontal"')
        lines = ["%s<%s %s>" % (pad, typ, " ".join(attrs))]
        for c in kids:
            lines += view_lines(n, c, item, pad + "    ", "wrap_content" if typ == "LinearLayout" else "match_parent", typ)
        lines.append("%s</%s>" % (pad, typ))
    else:
        lines = ["%s<%s %s/>" % (pad, typ, " ".join(attrs))]
    if wrap:
        lines = ['%s<%s android:layout_width="%s" android:layout_height="%s"%s>' % (
            pad, wrap, width, "0dp" if fill else "wrap_content", ' android:layout_weight="1"' if fill else "")] + \
            ["    " + l for l in lines] + ["%s</%s>" % (pad, wrap)]
    return lines


for n in sorted(refs["layout"] - have["layout"]):
    os.makedirs(os.path.join(RES, "layout"), exist_ok=True)
    item = re.match(r"(item|adapter|view|list|layout_item|cell)_", n) is not None or n in rows
    for i, typ in layout_parent.get(n, {}).items():   # into the one view of that type, if the layout has one
        holders = [j for j, t in layout_ids[n].items() if t == typ and j != i]
        if len(holders) == 1 and i not in layout_inside[n]:
            layout_inside[n][i] = holders[0]
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<LinearLayout xmlns:android="%s"' % ANDROID,
             '    android:layout_width="match_parent"',
             '    android:layout_height="%s"' % ("wrap_content" if item else "match_parent"),
             '    android:orientation="vertical">']
    for i in sorted(layout_ids.get(n, {})):
        if layout_inside.get(n, {}).get(i) not in layout_ids[n]:
            lines += view_lines(n, i, item, "    ", "match_parent", None)
    lines.append("</LinearLayout>")
    open(os.path.join(RES, "layout", n + ".xml"), "w").write("\n".join(lines) + "\n")
print("resources written for:", {k: len(refs[k] - have[k]) for k in sorted(refs)})
