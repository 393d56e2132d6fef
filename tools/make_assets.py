#!/usr/bin/env python3
"""Writes the game's data files into src/main/assets/.

The game (com.wm1.hsqj) reads all of its content from data files that the
repository does not hold.  This script makes a small, plain, working set of
them: placeholder art (flat colours, a tiny pixel font for labels), silent
sounds, the data tables, the scripts and one playable stage.

Run:  python3 tools/make_assets.py        (from anywhere; stdlib only)

Every file is written to the game's path without its leading '/', under
src/main/assets/ ("/data.z1" -> assets/data.z1, "/res/ico/0.png" ->
assets/res/ico/0.png).  The output is the same, byte for byte, on every run.

Formats, as the Java readers parse them (all big-endian, DataInputStream):
  .z1 pack     javax/microedition/data/ResourcePack.java
  .xls table   javax/microedition/data/Table.java
  .act3        com/game/act/ActResource, ActLayer, ActFrame, ActBody, ActSprite,
               ActSequence, ActTrack
  .m map       com/game/sprite/MapScene.java (case -198) and SceneInfo.java
  sy.sy        javax/microedition/data/CompressedConfig.java
  scripts      javax/microedition/script/condition/{ScriptEngine,Command,
               ScriptEvaluator}.java
See /work/shared/names/data-files.md for the long description.
"""

import os
import struct
import wave
import zlib
import io

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(os.path.dirname(HERE), 'src', 'main', 'assets')

SCREEN_W, SCREEN_H = 854, 480
CENTRE = (SCREEN_W // 2, SCREEN_H // 2)   # UI acts are anchored here


# =============================================================================
# Colours (RGBA)
# =============================================================================

CLEAR = (0, 0, 0, 0)
BLACK = (0, 0, 0, 255)
WHITE = (255, 255, 255, 255)
SHADE = (0, 0, 0, 150)           # translucent dark overlay
BG = (18, 22, 40, 255)           # screen background
PANEL = (38, 46, 78, 255)        # panels
SLOT = (62, 72, 110, 255)        # empty item slots
BUTTON = (70, 110, 190, 255)     # buttons
BUTTON2 = (150, 90, 40, 255)     # secondary buttons
ACTIVE = (220, 170, 50, 255)     # highlighted / selected
LOCKED = (70, 70, 78, 255)       # locked buttons
RED = (210, 50, 40, 255)
GREEN = (60, 170, 70, 255)
BLUE = (50, 100, 220, 255)
YELLOW = (250, 220, 60, 255)
ORANGE = (250, 140, 40, 255)
CYAN = (80, 220, 230, 255)
GREY = (150, 150, 160, 255)


# =============================================================================
# Low-level writers
# =============================================================================

def utf(text):
    """DataOutputStream.writeUTF (plain ASCII/BMP text, no NUL)."""
    data = text.encode('utf-8')
    return struct.pack('>H', len(data)) + data


def ints(*values):
    return struct.pack('>%di' % len(values), *values)


# ---- a tiny 3x5 pixel font, for labels baked into the placeholder art ------

FONT = {
    'A': '010101111101101', 'B': '110101110101110', 'C': '011100100100011',
    'D': '110101101101110', 'E': '111100110100111', 'F': '111100110100100',
    'G': '011100101101011', 'H': '101101111101101', 'I': '111010010010111',
    'J': '001001001101010', 'K': '101101110101101', 'L': '100100100100111',
    'M': '101111111101101', 'N': '110101101101101', 'O': '010101101101010',
    'P': '110101110100100', 'Q': '010101101110011', 'R': '110101110101101',
    'S': '011100010001110', 'T': '111010010010010', 'U': '101101101101111',
    'V': '101101101101010', 'W': '101101111111101', 'X': '101101010101101',
    'Y': '101101010010010', 'Z': '111001010100111',
    '0': '111101101101111', '1': '010110010010111', '2': '110001010100111',
    '3': '110001010001110', '4': '101101111001001', '5': '111100110001110',
    '6': '011100110101010', '7': '111001010010010', '8': '010101010101010',
    '9': '010101011001110',
    ' ': '000000000000000', '!': '010010010000010', '?': '110001010000010',
    '.': '000000000000010', '-': '000000111000000', '/': '001001010100100',
    ':': '000010000010000', '+': '000010111010000', '%': '101001010100101',
    '>': '100010001010100', '<': '001010100010001', 'x': '000101010101000',
}


def text_size(text, scale):
    return (max(0, 4 * len(text) - 1) * scale, 5 * scale)


class Canvas:
    """An RGBA pixel buffer that can be written as a PNG."""

    def __init__(self, w, h, color=CLEAR):
        self.w, self.h = w, h
        self.px = bytearray(bytes(color) * (w * h))

    def rect(self, x, y, w, h, color):
        x0, x1 = max(0, x), min(self.w, x + w)
        if x1 <= x0:
            return self
        for yy in range(max(0, y), min(self.h, y + h)):
            start = (yy * self.w + x0) * 4
            self.px[start:start + (x1 - x0) * 4] = bytes(color) * (x1 - x0)
        return self

    def border(self, x, y, w, h, color, t=2):
        self.rect(x, y, w, t, color).rect(x, y + h - t, w, t, color)
        self.rect(x, y, t, h, color).rect(x + w - t, y, t, h, color)
        return self

    def ellipse(self, color, inset=0):
        rx, ry = self.w / 2.0 - inset, self.h / 2.0 - inset
        for yy in range(self.h):
            for xx in range(self.w):
                dx = (xx + 0.5 - self.w / 2.0) / rx
                dy = (yy + 0.5 - self.h / 2.0) / ry
                if dx * dx + dy * dy <= 1.0:
                    self.rect(xx, yy, 1, 1, color)
        return self

    def pattern(self, rows, colors, scale=1, x=0, y=0):
        """Draws pixel art: rows of characters, each looked up in colors."""
        for j, row in enumerate(rows):
            for i, ch in enumerate(row):
                if ch in colors:
                    self.rect(x + i * scale, y + j * scale, scale, scale, colors[ch])
        return self

    def text(self, x, y, text, color, scale=2):
        for n, ch in enumerate(text):
            bits = FONT.get(ch, FONT.get(ch.upper(), FONT['?']))
            for k, bit in enumerate(bits):
                if bit == '1':
                    self.rect(x + (n * 4 + k % 3) * scale, y + (k // 3) * scale,
                              scale, scale, color)
        return self

    def centred_text(self, text, color, scale=2):
        tw, th = text_size(text, scale)
        return self.text((self.w - tw) // 2, (self.h - th) // 2, text, color, scale)

    def png(self):
        def chunk(tag, data):
            return (struct.pack('>I', len(data)) + tag + data
                    + struct.pack('>I', zlib.crc32(tag + data) & 0xffffffff))
        stride = self.w * 4
        raw = b''.join(b'\0' + bytes(self.px[r * stride:(r + 1) * stride])
                       for r in range(self.h))
        return (b'\x89PNG\r\n\x1a\n'
                + chunk(b'IHDR', struct.pack('>IIBBBBB', self.w, self.h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9))
                + chunk(b'IEND', b''))


def flat_png(w, h, color):
    return Canvas(w, h, color).png()


def button_png(w, h, fill, text='', fg=WHITE, scale=2, edge=WHITE):
    c = Canvas(w, h, fill).border(0, 0, w, h, edge, 2)
    return c.centred_text(text, fg, scale).png() if text else c.png()


def digit_strip(cell_w, cell_h, color, scale, shadow=BLACK):
    """A font strip of the ten digits 0-9, wider than tall (NumberRenderer)."""
    c = Canvas(cell_w * 10, cell_h)
    for d in range(10):
        tw, th = text_size(str(d), scale)
        x, y = d * cell_w + (cell_w - tw) // 2, (cell_h - th) // 2
        c.text(x + 1, y + 1, str(d), shadow, scale).text(x, y, str(d), color, scale)
    return c.png()


# ---- packs, tables, scripts ------------------------------------------------

def pack_z1(entries):
    """A .z1 pack: int H (the loader reads H/10 bytes), then
    int count; count x {UTF name, int size, bytes}."""
    body = struct.pack('>i', len(entries))
    for name, data in entries.items():
        body += utf(name) + struct.pack('>i', len(data)) + data
    return struct.pack('>i', len(body) * 10) + body


TYPE_SIZE = {'b': 1, 's': 2, 'i': 4}   # byte (getByte), short (getShort), int


def table(columns, rows):
    """A .xls table.  columns: list of (name, kind), one per logical column
    0..n-1, kind 'b' byte / 's' short / 'i' int / 'S' string.  rows: list of
    tuples in column order.  Layout: byte nNum; short rows; byte[nNum] types;
    byte nStr; byte[nNum] numeric column ids; byte[nStr] string column ids;
    numeric cells row-major; one UTF with every string cell joined by '^'."""
    num = [(i, k) for i, (_, k) in enumerate(columns) if k != 'S']
    txt = [i for i, (_, k) in enumerate(columns) if k == 'S']
    assert sum(TYPE_SIZE[k] for _, k in num) < 128, 'row size is a byte'
    out = struct.pack('>bh', len(num), len(rows))
    out += bytes(TYPE_SIZE[k] for _, k in num)
    out += struct.pack('>b', len(txt))
    out += bytes(i for i, _ in num) + bytes(txt)
    fmt = {'b': '>b', 's': '>h', 'i': '>i'}
    cells = []
    for row in rows:
        assert len(row) == len(columns), row
        for i, k in num:
            out += struct.pack(fmt[k], row[i])
        for i in txt:
            assert '^' not in row[i]
            cells.append(row[i])
    return out + utf('^'.join(cells))


def script_file(commands):
    """A script file: the loader drops the first character and everything up
    to the first '^', so the file is "#^cmd^cmd...".  commands are
    (text, comment) pairs; the comments live only here."""
    check_blocks(commands)
    return ('#^' + '^'.join(c for c, _ in commands)).encode('utf-8')


def inline_script(commands):
    """Map start/end scripts and object texts: commands only, no header."""
    check_blocks(commands)
    return '^'.join(c for c, _ in commands)


def check_blocks(commands):
    """Every "if" (-9) and every sprite conditional (type char F: its last
    argument is the jump) must jump exactly onto its matching end (-12)."""
    cmds = [c for c, _ in commands]

    def target(c):
        return int(c[1:c.index(':')])
    stack = []
    for n, c in enumerate(cmds):
        assert ':' in c and ',' not in c[:c.index(':')], c
        opener = target(c) == -9 or (c[0] == 'F')
        if opener:
            stack.append(n)
        elif target(c) == -12:
            start = stack.pop()
            jump = int(cmds[start].split(',')[-1] if cmds[start][0] == 'F'
                       else cmds[start].split(':', 1)[1].split(',')[1])
            assert start + 1 + jump == n, (cmds[start], 'jumps to', start + 1 + jump, 'end at', n)
    assert not stack, 'unclosed block'


# ---- acts ----------------------------------------------------------------------

def rect_bytes(r):
    return ints(*r)


def act(layers, bodies, sequences):
    """An .act3 animation (version 30: no tag block).
    layers:    [(image name, png bytes, [src rects])]   (PNG embedded)
    bodies:    [(sprites, attack boxes, body boxes, touch areas)]
               sprite = (dst rect, layer index, frame index in layer)
    sequences: [[track, ...]], track = [(body index, ticks), ...]"""
    out = ints(30, 0, len(layers))
    for name, image, frames in layers:
        out += utf(name) + ints(0) + struct.pack('>?', True) + ints(len(image)) + image
        out += ints(len(frames), 0)
        for src in frames:
            out += ints(0, 0) + rect_bytes(src) + b'\0'
    out += ints(len(bodies))
    for sprites, attack, boxes, touch in bodies:
        out += ints(2) + utf('') + ints(len(sprites))           # body version 2
        for dst, layer, frame in sprites:
            assert dst[2] != 0 and dst[3] != 0, dst
            # id, label, dst, point x/y, angle, frame, layer, alpha, flag
            out += ints(0) + utf('') + rect_bytes(dst) + ints(0, 0, 0, frame, layer, 255) + b'\0'
        out += struct.pack('>?', bool(attack))
        if attack:
            out += ints(len(attack)) + b''.join(rect_bytes(r) for r in attack)
        out += ints(len(boxes)) + b''.join(rect_bytes(r) for r in boxes)
        out += b'\0\0'
        out += ints(len(touch)) + b''.join(rect_bytes(r) for r in touch)
    out += ints(0, 0) + utf('')
    out += ints(len(sequences))
    for tracks in sequences:
        out += ints(0) + utf('') + utf('') + ints(len(tracks))
        for track in tracks:
            out += ints(0) + utf('') + utf('') + ints(len(track))
            for body, ticks in track:
                out += ints(0) + utf('') + ints(body, ticks)
    return out


class ActBuilder:
    """Builds an act from flat colour swatches, labels and small pictures.

    Layer 0 is an atlas: every picture stacked top to bottom; a sprite scales
    one picture into its dst rect.  Extra named layers (e.g. "ui02.png") come
    after it.  Rects are given in "world" coordinates and shifted by origin:
    UI acts use the screen centre (427,240), so a screen rect (x,y,w,h) is
    stored as (x-427, y-240, w, h); characters use their feet (0,0)."""

    def __init__(self, origin=(0, 0)):
        self.ox, self.oy = origin
        self.pictures = []          # (key, Canvas)
        self.index = {}
        self.layers = []            # (name, Canvas)
        self.bodies = []
        self.sequences = []

    def shift(self, r):
        return (r[0] - self.ox, r[1] - self.oy, r[2], r[3])

    def frame(self, key, make):
        if key not in self.index:
            self.index[key] = len(self.pictures)
            self.pictures.append((key, make()))
        return self.index[key]

    def fill(self, x, y, w, h, color):
        f = self.frame(('swatch', color), lambda: Canvas(4, 4, color))
        return (self.shift((x, y, w, h)), 0, f)

    def outline(self, x, y, w, h, color, t=3):
        f = self.frame(('outline', w, h, color, t),
                       lambda: Canvas(w, h).border(0, 0, w, h, color, t))
        return (self.shift((x, y, w, h)), 0, f)

    def text(self, x, y, w, h, text, color=WHITE, scale=3):
        """Text centred in the rect (x,y,w,h), at its pixel size."""
        tw, th = text_size(text, scale)
        f = self.frame(('text', text, color, scale),
                       lambda: Canvas(tw + 2, th + 2).text(2, 2, text, BLACK, scale)
                       .text(0, 0, text, color, scale))
        return (self.shift((x + (w - tw) // 2, y + (h - th) // 2, tw + 2, th + 2)), 0, f)

    def button(self, x, y, w, h, label, color=BUTTON, fg=WHITE, scale=3):
        return [self.fill(x, y, w, h, color), self.outline(x, y, w, h, WHITE, 2),
                self.text(x, y, w, h, label, fg, scale)]

    def picture(self, key, canvas, x, y, w=None, h=None):
        f = self.frame(key, lambda: canvas)
        return (self.shift((x, y, w or canvas.w, h or canvas.h)), 0, f)

    def layer(self, name, canvas):
        """A named layer of its own (found by name with getPage)."""
        self.layers.append((name, canvas))
        return len(self.layers)

    def layer_sprite(self, layer, x, y, w, h):
        return (self.shift((x, y, w, h)), layer, 0)

    def body(self, sprites, attack=(), boxes=(), touch=()):
        """touch areas are what hitTest() returns (their index)."""
        self.bodies.append((list(sprites), [self.shift(r) for r in attack],
                            [self.shift(r) for r in boxes], [self.shift(r) for r in touch]))
        return len(self.bodies) - 1

    def sequence(self, *tracks):
        self.sequences.append([list(t) for t in tracks])
        return len(self.sequences) - 1

    def build(self, atlas_name='atlas.png'):
        width = max(c.w for _, c in self.pictures)
        height = sum(c.h + 1 for _, c in self.pictures)
        atlas, frames, y = Canvas(width, height), [], 0
        for _, c in self.pictures:
            for row in range(c.h):
                start = ((y + row) * width) * 4
                atlas.px[start:start + c.w * 4] = c.px[row * c.w * 4:(row + 1) * c.w * 4]
            frames.append((0, y, c.w, c.h))
            y += c.h + 1
        layers = [(atlas_name, atlas.png(), frames)]
        layers += [(n, c.png(), [(0, 0, c.w, c.h)]) for n, c in self.layers]
        return act(layers, self.bodies, self.sequences)


def ui_builder():
    return ActBuilder(CENTRE)


def hold(body, ticks=10):
    """A track that shows one body."""
    return [(body, ticks)]


# ---- map, sy, sound ------------------------------------------------------------

def map_m(title, tilesets, cells, tile_w, tile_h, start, npcs, objects, end):
    """A .m map (MapScene case -198).  cells: rows of cell values (one layer):
    v >= 1 walkable tile |v|-1; v <= -1 blocked tile |v|-1; 0 empty."""
    rows, cols = len(cells), len(cells[0])
    out = struct.pack('>h', 1) + utf(title) + utf('make_assets.py') + b'\0'
    out += struct.pack('>hhb', 0, 0, len(tilesets)) + b''.join(utf(t) for t in tilesets)
    out += ints(cols, rows, tile_w, tile_h) + struct.pack('>b', 1)
    out += b''.join(struct.pack('>h', v) for row in cells for v in row)
    out += bytes(cols * rows)                       # flags: tileset 0, no transform
    out += utf(start)
    out += struct.pack('>h', len(npcs))
    for x, y, desc in npcs:
        out += struct.pack('>hh', x, y) + utf(desc)
    out += struct.pack('>h', len(objects))
    for kind, (x, y, w, h), name in objects:
        out += struct.pack('>hhhhh', kind, x, y, w, h) + utf(name)
    return out + utf(end)


def sy(segments):
    """sy.sy: LZSS stream (literals only: flag byte 0xFF + 8 bytes) of
    2 ignored bytes + writeUTF(text); text = segments each ending in '^'."""
    for s in segments:
        assert s and '^' not in s
    data = b'\0\0' + utf('^'.join(segments) + '^')
    return b''.join(b'\xff' + data[i:i + 8] for i in range(0, len(data), 8))


def silent_wav(seconds):
    """A silent 8 kHz mono 8-bit WAV (used whatever the file extension)."""
    buf = io.BytesIO()
    with wave.open(buf, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(8000)
        w.writeframes(b'\x80' * int(8000 * seconds))
    return buf.getvalue()


# =============================================================================
# Scripts
# =============================================================================
#
# A command is "<t><target>:<arg>,<arg>,...".  t is one character:
#   '0' run and yield this frame, '1' run and go on,
#   'E' sprite-local command (Npc.write op) and go on, 'F' sprite-local
#   conditional (the op decides; the LAST argument is how many commands to
#   skip when false).
# Built-in targets used here: -1 declare ints, -3/-4 sprite variable names,
# -5 wait, -9 if "expr,jump,op" (op "12" = operator '=' at position 2 of
# expr), -12 end of if, -13 assign "name,value,0", -17 debug, -100..-199 map.
# Positive targets go to the game's command handler (ScriptCommandHandler):
#   1 enterBattle  2 loadFlags  3 spawnEnemies  4 startAttackPhase
#   5 onPlayerDied (boss HP bar + text)  6 showTutorial  7 speech
#   8 item shop  9 stats screen  10 add gold  11 a good lying on the map
#   12 effect or shot (unit.Skill)  13 shot aimed at a point (unit.Hero mode 2)
#   14 effect on the hero (unit.Hero mode 3)  15 trap: runs <name>.s while it lasts
# From a sprite's script the sprite is the new unit's owner.

# Variable names bound to a Creature's fields by index (Creature.write):
CREATURE_VARS = ['x', 'y', 'ay', 'score', 'py', 'hp', 'atk', 'def', 'lv',
                 'ev',     # 9: the event being handled (playAnim / setFrameSet)
                 'face', 'seq', 'trk', 'frm', 'wt',
                 'sk',     # 15: the skill id the hero just cast (player.expGain)
                 'st', 'alive', 'gold', 'mv', 'hp0', 'rx', 'ry', 'n23', 'cnt', 'air']
# ... and to a Unit's fields (Unit.applyVariable):
UNIT_VARS = ['ux', 'uy', 'ulife', 'uphase', 'upri', 'uslot', 'ugroup', 'utick', 'uflip']

INIT_S = [  # data.z1:/init.s - runs before the command handler exists: built-ins only
    ('1-1:0,jd,m,w,h,m0,m1,f1', 'saved ints: jd progress, m map id, w/h screen size, '
                                'm0/m1 quest states (Miss.xls rows), f1 stage-exit flag'),
    ('1-3:0,' + ','.join(CREATURE_VARS), 'names of the Creature variables (hero, enemies)'),
    ('1-4:0,' + ','.join(UNIT_VARS), 'names of the Unit variables (effects, traps)'),
]

PROPTY_S = [  # data.z1:/propty.s - runs once the handler exists
    ('1-17:0', 'script debug output off'),
]

HERO_N = [  # memory.z1:/nhero1.n - the hero's own script (ev = event number)
    ('1-9:ev=0,1,12', 'event 0 (script loaded):'),
    ('E3:8,1', '  step size 8 (Npc op 3), also the base step that buffs restore'),
    ('1-12:', 'end'),
    ('1-9:ev=4,1,12', 'event 4 (attack key held):'),
    ('E0:2,0,1', '  play attack sequence 2, a swing is in progress'),
    ('1-12:', 'end'),
    ('1-9:ev=30,9,12', 'event 30 (a skill was cast; sk = skill id):'),
    ('1-9:sk=0,3,12', '  skill 0:'),
    ('E0:4,0,1', '    play sequence 4 (whirlwind; its frames carry big attack boxes)'),
    ('E14:300|350,0,8', '    route point of the scripted walk, 8 px a step (Npc op 14; command 1 walks the hero there)'),
    ('114:aura,120,0|0,0|0,-1', '    14 a ring of wind at his feet (behind him) for 120 ticks'),
    ('1-12:', '  end'),
    ('1-9:sk=1,2,12', '  skill 1:'),
    ('E0:5,0,1', '    play sequence 5 (war cry; area attack boxes)'),
    ('112:wave,20|0|0,0|0,0|0,0,14|0,1000,0,1',
     '    12 a shockwave: his own, 20 ticks, at him, flies forward 14 px a tick, sparks on each enemy it touches'),
    ('1-12:', '  end'),
    ('1-12:', 'end'),
]


def enemy_script(hp, rest):
    """<name>.n for an enemy: event 0 = script loaded, event 3 = hero in sight."""
    return [
        ('1-9:ev=0,1,12', 'event 0 (script loaded):'),
        ('E43:%d,1' % hp, '  set HP and max HP (Npc op 43)'),
        ('1-12:', 'end'),
        ('1-9:ev=3,8,12', 'event 3 (the hero is in sight; the AI walks towards him):'),
        ('F23:1,2', '  if the hero stands in chase zone 1 (body 1 touch area 1; Npc op 23):'),
        ('E11:30,0,2|8', '    forget the old way points (Npc op 11)'),
        ('E14:h.x|h.y,0,0,0', "    one way point at the hero's feet (Npc op 14; h.x = the hero's x)"),
        ('1-12:', '  end'),
        ('F23:0,2', '  if the hero stands in attack zone 0 (body 1 touch area 0; Npc op 23):'),
        ('E0:2,0,1', '    play attack sequence 2, a swing is in progress (Npc op 0)'),
        ('0-5:%d' % rest, '    rest before the next swing'),
        ('1-12:', '  end'),
        ('1-12:', 'end'),
    ]


SOLDIER_N = enemy_script(hp=150, rest=40)
CAPTAIN_N = enemy_script(hp=600, rest=25)

ARCHER_N = [  # 1.z1:/gong1.n - stands still and shoots at the hero
    ('1-9:ev=0,1,12', 'event 0 (script loaded):'),
    ('E43:150,1', '  set HP and max HP (Npc op 43)'),
    ('1-12:', 'end'),
    ('1-9:ev=3,5,12', 'event 3 (the hero is in sight):'),
    ('F23:0,3', '  if the hero stands in shooting range (body 1 touch area 0):'),
    ('E0:2,0,1', '    play attack sequence 2'),
    ('113:arrow,30|1|0,x|y,0|0,1,h.x|h.y|0',
     "    13 an arrow from his feet aimed at the hero's: 30 ticks, spent on its first hit"),
    ('0-5:50', '    rest before the next shot'),
    ('1-12:', '  end'),
    ('1-12:', 'end'),
]

FIRE_S = [  # 1.z1:/fire.s - the trap's own script; event 1 runs every tick (Trap.onDraw)
    ('1-9:uphase=1&ulife%30=0,1,=', 'every 30 ticks of its life:'),
    ('112:flame,24,0|0', '  12 a flame where the trap lies, for 24 ticks'),
    ('1-12:', 'end'),
]

SCOUT_N = [  # 1.z1:/scout1.n - the quest giver (Npc.xls state 9: talks when the hero stands by him)
    ('1-9:ev=9,2,12', 'event 9 (the hero came to him):'),
    ('17:,Break the camp! Defeat its guards.', '  7 speech (speak/speak0)'),
    ('1-13:m0,1,0', '  quest 0 "Break the camp" taken: his marker goes'),
    ('1-12:', 'end'),
]

STAGE1_START = [  # 1.m start script: runs while the map loads (before the NPCs exist)
    ('1-100:150|350,3', 'place the player at (150,350), facing right (3)'),
]

STAGE1_END = [  # 1.m end script: the stage's opening scene, then free play
    ('1-199:', 'map ready: player stats reset, var m = 1, map shown'),
    ('1-13:f1,0,0', 'the exit has not been reached yet'),
    ('12:1,30', '2 loadFlags: lock the player input for 30 ticks during the intro'),
    ('1-101:Stage 1 - The border camp,0', 'notice banner (closes by itself)'),
    ('17:9,The camp gate... I must break through before their captain calls his guards.',
     '7 speech: the player (speak/speak9); three lines, two pages'),
    ('17:,Guards! An intruder at the gate!', '7 speech: second speaker box (speak/speak0)'),
    ('16:Tap the skill button to strike!,690|420,0,0,1',
     '6 tutorial: banner, hand at the skill-1 button, touch part 0, teach sequence 0, pad allowed'),
    ('1-102:1040|360,16,1', 'camera to the captain (16 px a frame), remember the way back'),
    ('1-104:6,16,0', 'camera shake'),
    ('1-103:0', 'camera back to the player'),
    ('15:Captain Zhao', '5 boss HP bar of sprite 200 with his name'),
    ('14:1,40', '4 attack phase: red alarm flash for 40 ticks; the hero\'s own script runs on under it'),
    ('11:0', '1 scripted battle: the hero (sprite id 0) charges to his route point (set by his skill 0)'),
    ('13:3,640|330', '3 reinforcements: 3 enemies from map.xls near screen point (640,330)'),
    ('1-13:m1,1,0', 'quest 1 "Defeat the captain" taken'),
    ('110:1000', '10 the hero\'s purse: 1000 gold'),
    ('115:fire,600|330,120|0', '15 a fire trap on the road ahead: runs /fire.s for 120 ticks of play'),
    ('08:', '8 open the item shop once'),
]

EXIT_S = [  # 1.z1:/exit.s - map object at the right end; it opens (Hero.checkClear) once
            # every must-kill enemy (Npc.xls mustKill: the guards) is down
    ('1-9:f1=0,7,12', 'only the first time:'),
    ('1-13:f1,1,0', '  remember it'),
    ('1-9:jd<10,1,02', '  unless a later stage was cleared before:'),
    ('1-13:jd,10,0', '    progress: stage 1 cleared, stage 2 opens in the stage select (jd/10)'),
    ('1-12:', '  end'),
    ('1-13:m0,3,0', '  quest 0 done'),
    ('1-101:Stage clear!,1', '  banner, stays until tapped'),
    ('1-6:/21.m,/2.z1', '  on to stage 2 (its map from the stage select); loading a map saves the game'),
    ('1-12:', 'end'),
]

STAGE2_START = [  # 21.m start script
    ('1-100:150|350,3', 'place the player at (150,350), facing right (3)'),
]

STAGE2_END = [  # 21.m end script
    ('1-199:', 'map ready'),
    ('1-101:Stage 2 - The river road,0', 'notice banner (closes by itself); the stage has no enemies yet'),
    ('111:7,260|350', '11 the Tiger Blade lies on the road ahead of the player'),
    ('111:8,330|350', '11 and the Tiger Mail: the two parts of the Tiger set (Suit.xls row 1)'),
]


# =============================================================================
# Tables (data.z1)
# =============================================================================

GOODS_COLUMNS = [
    ('id', 's'), ('typeCode', 's'),   # typeCode/1000: 1 equipment (x%10: 1,2,4,5 defence;
                                      # 3,6 attack), 2 gem, 3 potion (x%100 1-19 HP, 21-29 rage),
                                      # 5 scroll (buff x%100)
    ('name', 'S'), ('reqLevel', 'b'), ('power', 's'), ('price', 'i'), ('maxStack', 'b'),
    ('icon', 'b'), ('suit', 'b'), ('base', 's'), ('c10', 'b'), ('c11', 'b'), ('c12', 'b'),
    ('c13', 'b'), ('text', 'S')]
GOODS = [  # row index = goods id; rows 9-14 are sold by the paid shop (BuyShopScene)
    (0, 1003, 'Iron Sword', 0, 12, 100, 1, 0, 0, 20, 0, 0, 0, 0, 'A plain soldier sword.'),
    (1, 1002, 'Leather Armour', 0, 8, 80, 1, 1, 0, 20, 0, 0, 0, 0, 'Light body armour.'),
    (2, 1001, 'Cloth Cap', 0, 5, 60, 1, 2, 0, 20, 0, 0, 0, 0, 'Better than nothing.'),
    (3, 3001, 'Healing Potion', 0, 100, 20, 20, 3, 0, 0, 0, 0, 0, 0, 'Restores 100 HP.'),
    (4, 3021, 'Rage Pill', 0, 30, 30, 20, 4, 0, 0, 0, 0, 0, 0, 'Restores 30 rage.'),
    (5, 2001, 'Ruby', 0, 0, 150, 10, 5, 0, 0, 0, 0, 0, 0, 'A gem for sockets.'),
    (6, 2002, 'Sapphire', 0, 0, 150, 10, 6, 0, 0, 0, 0, 0, 0, 'A gem for sockets.'),
    (7, 1003, 'Tiger Blade', 0, 20, 300, 1, 7, 1, 30, 0, 0, 0, 0, 'Part of the Tiger set.'),
    (8, 1002, 'Tiger Mail', 0, 14, 260, 1, 8, 1, 30, 0, 0, 0, 0, 'Part of the Tiger set.'),
    (9, 3002, 'Great Potion', 0, 300, 60, 20, 9, 0, 0, 0, 0, 0, 0, 'Restores 300 HP.'),
    (10, 3022, 'Fury Pill', 0, 100, 80, 20, 10, 0, 0, 0, 0, 0, 0, 'Restores all rage.'),
    (11, 5001, 'Might Scroll', 0, 0, 100, 20, 11, 0, 0, 0, 0, 0, 0, 'Attack up for a while.'),
    (12, 5002, 'Guard Scroll', 0, 0, 100, 20, 12, 0, 0, 0, 0, 0, 0, 'Defence up for a while.'),
    (13, 5003, 'Focus Scroll', 0, 0, 100, 20, 13, 0, 0, 0, 0, 0, 0, 'Aim up for a while.'),
    (14, 5006, 'Fury Scroll', 0, 0, 200, 20, 14, 0, 0, 0, 0, 0, 0, 'Free skills for a while.'),
]

STAT_NAMES = [  # the 36 stat slots (AchievementStats.values), one Attribute.xls row each
    'Attack', 'Defence', 'Max HP', 'Max Rage', 'Dodge', 'Critical', 'Hit', 'Speed',
    'Reach', 'Luck', 'Triple Hit', 'Block', 'Evasion', 'Fire Damage', 'Ice Damage',
    'Shock Damage', 'Poison Damage', 'Life Steal', 'Rage Steal', 'Reflect',
    'Fire Resist', 'Ice Resist', 'Shock Resist', 'Poison Resist', 'Gold Find',
    'Item Find', 'Exp Bonus', 'Regen', 'Guard', 'Stat 29', 'Stat 30', 'Stat 31',
    'Stat 32', 'Stat 33', 'Stat 34', 'No Cooldown']
PERCENT_STATS = {4, 5, 6, 10, 12, 19, 20, 21, 22, 23, 24, 25, 26}
ATTRIBUTE_COLUMNS = [('id', 'b'), ('name', 'S'), ('flags', 'i'), ('rarity', 'b'),
                     ('display', 'b'), ('range', 's'), ('range2', 's'), ('range3', 's')]
# flags: one digit per equipment sub type 1..6 (1 = may be rolled on it);
# display: 0 "+N", 1 name only, 2 "+N%"
ATTRIBUTES = [(i, name, 111111 if i < 13 else 0, 1 if i < 13 else 4,
               2 if i in PERCENT_STATS else 0, 5, 10, 15)
              for i, name in enumerate(STAT_NAMES)]

STONE_COLUMNS = [('name', 'S'), ('subType', 'b'), ('quality', 'b'),
                 ('hatBonus', 'b'), ('armourBonus', 'b'), ('weaponBonus', 'b')]
STONES = [(name, sub, q, 5 * (q + 1), 2 * (q + 1), 4 * (q + 1))   # row = (sub-1)*4 + quality
          for sub, name in ((1, 'Ruby'), (2, 'Sapphire')) for q in range(4)]

SUIT_COLUMNS = [('id', 'b'), ('name', 'S')] + [('stat%d' % i, 's') for i in range(36)]
SUITS = [  # row index = suit id (Goods.xls col 8); cols 2..37 = the 36 stat bonuses
    (0, 'No set') + (0,) * 36,
    (1, 'Tiger set') + tuple({0: 15, 2: 100, 5: 5}.get(i, 0) for i in range(36)),
]

PAR_COLUMNS = [('id', 'b'), ('name', 'S'), ('ticks', 's'), ('tier', 'b'), ('power', 'b'),
               ('act', 'S'), ('c6', 'b'), ('group', 'b'), ('c8', 'b'), ('duration', 's'),
               ('hiddenIcon', 'b'), ('hidden', 'b')]
PAR_NAMES = ['None', 'Regen', 'Burn', 'Slow', 'Poison', 'Confuse', 'Freeze', 'Stun',
             'Invincible', 'Guard', 'Might', 'Haste', 'Shield', 'Fire', 'Ice', 'Shock',
             'Luck', 'Focus', 'Drain', 'Thorns', 'Fortune', 'Fury']
PARS = [(i, name, 300, 1, 20, 'buff', 0, i % 3, 0, 300, 0, 0)   # row index = buff kind
        for i, name in enumerate(PAR_NAMES)]

HERO1_COLUMNS = [('id', 'b'), ('name', 'S'), ('level', 'b'), ('cost', 's'), ('cooldown', 'b'),
                 ('c5', 'b'), ('power', 's'), ('star', 'b'), ('perLevel', 's'),
                 ('costPerLevel', 'b'), ('c10', 'b'), ('upgradeCost', 's')]
HERO1 = [  # rows 0,1 = the two usable skills (skill slots 0,1); 4,5,9,10 = passives; cooldown in steps of 15 frames
    (0, 'Whirlwind', 1, 40, 1, 0, 60, 1, 10, 0, 0, 100),
    (1, 'War Cry', 1, 60, 1, 0, 30, 1, 10, 0, 0, 150),
    (2, 'Thunder', 5, 50, 1, 0, 80, 2, 10, 0, 0, 200),
    (3, 'Fire Blade', 10, 50, 1, 0, 90, 2, 10, 0, 0, 250),
    (4, 'Vitality', 1, 0, 0, 0, 0, 1, 20, 0, 0, 100),
    (5, 'Fury', 1, 0, 0, 0, 0, 1, 10, 0, 0, 100),
    (6, 'Might', 1, 0, 0, 0, 0, 1, 2, 0, 0, 100),
    (7, 'Guard', 1, 0, 0, 0, 0, 1, 2, 0, 0, 100),
    (8, 'Swift', 1, 0, 0, 0, 0, 1, 1, 0, 0, 100),
    (9, 'Drain', 1, 0, 0, 0, 0, 1, 2, 0, 0, 120),
    (10, 'Rage Gain', 1, 0, 0, 0, 0, 1, 1, 0, 0, 120),
]

NPC_COLUMNS = [('id', 's'), ('key', 'S'), ('act', 'S'), ('state', 's'), ('delay', 's'),
               ('step', 'b'), ('ai', 'b'), ('thinkRange', 'S'), ('c8', 's'), ('c9', 's'),
               ('dialogAct', 'S'), ('mustKill', 'b'), ('hitRate', 's'), ('evasion', 's'),
               ('c14', 'b'), ('locked', 'b'), ('inactive', 'b'), ('aiPaused', 'b'),
               ('moveLocked', 'b'), ('blocking', 'b'), ('buffImmune', 'b'), ('hud', 'b'),
               ('priority', 's'), ('noShadow', 'b')]
NPCS = [  # id is the sprite id scripts use (achievements, quests; the hero, with no row, is 0);
        # state 1 (the guards): twice the exp and gold (LevelSystem.onKill)
    (1, 'xb1', 'xb1', 1, 0, 3, 0, '30,60', 3, 10, '', 1, 90, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (200, 'jiang1', 'jiang1', 0, 0, 2, 0, '20,40', 3, 10, '', 1, 95, 10, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0),
    (300, 'scout1', 'scout1', 9, 0, 0, 0, '', 3, 10, '', 0, 90, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (2, 'gong1', 'gong1', 0, 0, 0, 0, '30,60', 3, 10, '', 0, 90, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
]

MAP_COLUMNS = [('c0', 's'), ('mapId', 's'), ('name', 'S'), ('levelCap', 's'),
               ('levelMin', 's'), ('levelMax', 's'), ('spawnNames', 'S')]
MAPS = [(0, 1, 'The border camp', 10, 6, 7, 'xb1')]   # enemies are level 6 (levelMax is exclusive)

MISS_COLUMNS = [('id', 's'), ('name', 'S'), ('text', 'S'), ('goal', 's'),
                ('giverId', 's'), ('targetId', 's'), ('reward', 's')]
MISSES = [  # row n <-> script variable m<n>
    (0, 'Break the camp', 'Defeat the camp guards.', 3, 300, 1, 100),
    (1, 'Defeat the captain', 'Beat Captain Zhao.', 1, 0, 200, 200),
]

ACHIEVEMENT_COLUMNS = [('id', 's'), ('title', 'S'), ('text', 'S'), ('type', 's'),
                       ('triggerId', 's'), ('goal', 's'), ('mode', 's'),
                       ('rewardType', 's'), ('reward', 's')]
ACHIEVEMENTS = [  # type 1 = kill <goal> enemies of Npc.xls id <triggerId>; mode 0 = any mode
    (0, 'First Blood', 'Defeat one camp guard.', 1, 1, 1, 0, 0, 50),
    (1, 'Captain Down', 'Defeat Captain Zhao.', 1, 200, 1, 0, 0, 200),
    (2, 'Big Spender', 'Spend 100 gold.', 5, 0, 100, 0, 0, 50),    # type 5 = gold spent
]


def data_z1():
    return pack_z1({
        'init.s': script_file(INIT_S),
        'propty.s': script_file(PROPTY_S),
        'Goods.xls': table(GOODS_COLUMNS, GOODS),
        'Attribute.xls': table(ATTRIBUTE_COLUMNS, ATTRIBUTES),
        'Stone.xls': table(STONE_COLUMNS, STONES),
        'Suit.xls': table(SUIT_COLUMNS, SUITS),
        'Par.xls': table(PAR_COLUMNS, PARS),
        'hero1.xls': table(HERO1_COLUMNS, HERO1),
        'Npc.xls': table(NPC_COLUMNS, NPCS),
        'map.xls': table(MAP_COLUMNS, MAPS),
        'Miss.xls': table(MISS_COLUMNS, MISSES),
        'achievement.xls': table(ACHIEVEMENT_COLUMNS, ACHIEVEMENTS),
    })


# =============================================================================
# Fighting characters (res/hero1.act3, res/xb1.act3, res/jiang1.act3)
# =============================================================================
#
# The anchor is the feet.  The art faces LEFT (the game flips it to face
# right), so attack boxes reach to negative x.  Sequences (one track each):
#   0 idle  1 walk  2 attack  3 attack 2  4 skill 1 (whirlwind)
#   5 skill 2 (war cry)  6 cheer  7 hurt  8 death (14 frames: the hero's
#   death must reach frame 12, where input.Hero shows the revive screen and
#   plays track 1, lying still; the only second track)  9 talk
# Bodies 0, 1, 2 of an enemy also carry the AI areas (AreaSensor.loadRects):
#   body 0 touch area 0 = sight rect, body 1 touch areas = attack zones
#   (0 = striking distance), body 2 touch area 0 = patrol area.

HERO_STYLE = dict(skin=(240, 200, 160, 255), armour=(40, 90, 200, 255),
                  legs=(30, 40, 90, 255), trim=(230, 200, 80, 255),
                  weapon=(220, 220, 235, 255), reach=46, scale=1.0)
SOLDIER_STYLE = dict(skin=(230, 190, 150, 255), armour=(130, 100, 70, 255),
                     legs=(70, 60, 50, 255), trim=(90, 90, 90, 255),
                     weapon=(170, 170, 170, 255), reach=60, scale=0.95)
CAPTAIN_STYLE = dict(skin=(225, 180, 140, 255), armour=(180, 30, 30, 255),
                     legs=(60, 20, 20, 255), trim=(240, 200, 60, 255),
                     weapon=(200, 200, 200, 255), reach=70, scale=1.2)
SCOUT_STYLE = dict(SOLDIER_STYLE, armour=(60, 140, 70, 255), trim=(230, 200, 80, 255))
ARCHER_STYLE = dict(SOLDIER_STYLE, armour=(90, 70, 130, 255), weapon=(140, 90, 40, 255), reach=20)
ARCHER_RANGE = (-200, -100, 400, 160)   # his sight and shooting range: the top of the road only
HURT_TINT = (255, 255, 255, 255)


def figure(b, st, legs=(0, 0), dy=0, lean=0, weapon='rest', tint=None, leg_h=38):
    """Sprites of one standing pose (feet at 0,0, facing left)."""
    s = st['scale']

    def r(x, y, w, h, color):
        return b.fill(int(x * s), int(y * s), max(1, int(w * s)), max(1, int(h * s)),
                      tint or color)
    reach = st['reach']
    top = -38 + (38 - leg_h) + dy     # the torso sits on the legs
    sprites = [r(-12 + legs[0], -leg_h, 9, leg_h, st['legs']),
               r(3 + legs[1], -leg_h, 9, leg_h, st['legs'])]
    if weapon == 'up':                                   # raised behind the head
        sprites.append(r(4 + lean, top - 80, 6, 60, st['weapon']))
    sprites += [r(-15 + lean, top - 36, 30, 38, st['armour']),
                r(-15 + lean, top - 4, 30, 5, st['trim']),
                r(-10 + lean, top - 56, 20, 20, st['skin']),
                r(-11 + lean, top - 60, 22, 8, st['trim']),
                r(-8 + lean, top - 50, 3, 3, BLACK)]
    if weapon == 'rest':
        sprites.append(r(-24 + lean, top - 30, 12, 30, st['weapon']))
    elif weapon == 'thrust':
        sprites.append(r(-15 - reach + lean, top - 26, reach, 6, st['weapon']))
    elif weapon == 'spin':
        sprites.append(r(-15 - reach + lean, top - 26, 30 + 2 * reach, 6, st['weapon']))
    elif weapon == 'cry':
        sprites += [r(-26 + lean, top - 70, 8, 36, st['skin']),
                    r(18 + lean, top - 70, 8, 36, st['skin'])]
    return sprites


def lying(b, st, tint=None):
    s = st['scale']

    def r(x, y, w, h, color):
        return b.fill(int(x * s), int(y * s), int(w * s), int(h * s), tint or color)
    return [r(4, -14, 40, 12, st['legs']), r(-36, -18, 42, 18, st['armour']),
            r(-56, -20, 20, 20, st['skin']), r(-60, -22, 6, 22, st['trim']),
            r(-40, -6, 34, 5, st['weapon'])]


def fighter_act(st, ai_areas):
    b = ActBuilder()
    s = st['scale']

    def box(x, y, w, h):
        return (int(x * s), int(y * s), int(w * s), int(h * s))
    stand = [box(-18, -98, 36, 98)]                    # body box (collision, hits)
    reach = st['reach']
    strike = [box(-25 - reach, -88, reach + 14, 56)]   # in front (left)
    spin = [box(-25 - reach, -104, 2 * (25 + reach), 112)]
    cry = [box(-160, -150, 320, 190)]
    sight, zones, patrol = ai_areas

    B = {}
    B['idle0'] = b.body(figure(b, st), boxes=stand, touch=sight)
    B['idle1'] = b.body(figure(b, st, dy=2), boxes=stand, touch=zones)
    B['walk0'] = b.body(figure(b, st, legs=(-6, 6)), boxes=stand, touch=patrol)
    B['walk1'] = b.body(figure(b, st, dy=1), boxes=stand)
    B['walk2'] = b.body(figure(b, st, legs=(6, -6)), boxes=stand)
    B['up'] = b.body(figure(b, st, weapon='up', lean=3), boxes=stand)
    B['strike'] = b.body(figure(b, st, weapon='thrust', lean=-6, legs=(-6, 4)),
                         attack=strike, boxes=stand)
    B['follow'] = b.body(figure(b, st, weapon='thrust', lean=-3), attack=strike, boxes=stand)
    B['spin0'] = b.body(figure(b, st, weapon='spin'), attack=spin, boxes=stand)
    B['spin1'] = b.body(figure(b, st, weapon='spin', dy=3, legs=(4, -4)), attack=spin, boxes=stand)
    B['cry0'] = b.body(figure(b, st, weapon='cry', dy=-2), attack=cry, boxes=stand)
    B['cry1'] = b.body(figure(b, st, weapon='cry', dy=2), attack=cry, boxes=stand)
    B['hurt0'] = b.body(figure(b, st, lean=6, tint=HURT_TINT), boxes=stand)
    B['hurt1'] = b.body(figure(b, st, lean=8, dy=3), boxes=stand)
    B['kneel0'] = b.body(figure(b, st, lean=6, leg_h=28), boxes=stand)
    B['kneel1'] = b.body(figure(b, st, lean=4, leg_h=18), boxes=stand)
    B['down'] = b.body(lying(b, st), boxes=[box(-60, -24, 104, 24)])

    b.sequence([(B['idle0'], 8), (B['idle1'], 8)])                                   # 0 idle
    b.sequence([(B['walk0'], 4), (B['walk1'], 4), (B['walk2'], 4), (B['walk1'], 4)])  # 1 walk
    b.sequence([(B['up'], 3), (B['strike'], 3), (B['follow'], 3), (B['idle0'], 3)])   # 2 attack
    b.sequence([(B['up'], 2), (B['strike'], 2), (B['follow'], 2), (B['strike'], 2),
                (B['idle0'], 3)])                                                     # 3 attack 2
    b.sequence([(B['up'], 3)] + [(B['spin0'], 3), (B['spin1'], 3)] * 3
               + [(B['idle0'], 3)])                                                   # 4 skill 1
    b.sequence([(B['up'], 3)] + [(B['cry0'], 3), (B['cry1'], 3)] * 2
               + [(B['idle0'], 3)])                                                   # 5 skill 2
    b.sequence([(B['up'], 8), (B['idle0'], 8)])                                       # 6 cheer
    b.sequence([(B['hurt0'], 3), (B['hurt1'], 3), (B['hurt0'], 3)])                   # 7 hurt
    b.sequence([(B['hurt0'], 3), (B['hurt1'], 3), (B['hurt0'], 3), (B['hurt1'], 3),
                (B['kneel0'], 3), (B['kneel0'], 3), (B['kneel1'], 3), (B['kneel1'], 3)]
               + [(B['down'], 4)] * 6,
               hold(B['down']))                                                       # 8 death, 1 lying still
    b.sequence([(B['idle0'], 10)])                                                    # 9 talk
    return b.build('fighter.png')


def enemy_areas(scale, reach=(-70, -70, 140, 100), sight=(-320, -160, 640, 260)):
    def box(x, y, w, h):
        return (int(x * scale), int(y * scale), int(w * scale), int(h * scale))
    sight = [box(*sight)]
    zones = [box(*reach), box(-420, -220, 840, 360)]   # 0: within the swing's (or the shot's) reach
    patrol = [box(-260, -90, 520, 180)]
    return sight, zones, patrol


def characters():
    return {
        'res/hero1.act3': fighter_act(HERO_STYLE, ([], [], [])),
        'res/xb1.act3': fighter_act(SOLDIER_STYLE, enemy_areas(SOLDIER_STYLE['scale'])),
        'res/jiang1.act3': fighter_act(CAPTAIN_STYLE, enemy_areas(CAPTAIN_STYLE['scale'])),
        'res/scout1.act3': fighter_act(SCOUT_STYLE, ([], [], [])),
        'res/gong1.act3': fighter_act(ARCHER_STYLE, enemy_areas(ARCHER_STYLE['scale'], ARCHER_RANGE, ARCHER_RANGE)),
    }


# =============================================================================
# Effects and pick-ups (res/)
# =============================================================================

def star_canvas(size, color):
    c = Canvas(size, size)
    m = size // 2
    for y in range(size):
        for x in range(size):
            dx, dy = abs(x - m + 0.5), abs(y - m + 0.5)
            if dx + dy <= m * 0.55 or (dx < size * 0.08 and dy < m) or (dy < size * 0.08 and dx < m):
                c.rect(x, y, 1, 1, color)
    return c


def effect_acts():
    out = {}

    # sji2: the hit spark (GameUtils.spawnEffect), centred on the hit point
    b = ActBuilder()
    frames = [b.body([b.picture('star', star_canvas(16, YELLOW), -d // 2, -d // 2 - 50, d, d)],
                     boxes=[(-8, -58, 16, 16)]) for d in (24, 40, 28)]
    b.sequence([(f, 2) for f in frames])
    out['res/sji2.act3'] = b.build()

    # lv: "LEVEL UP" rising over the hero (unit.Hero(Npc))
    b = ActBuilder()
    frames = [b.body([b.text(-60, -130 - 8 * k, 120, 20, 'LEVEL UP', YELLOW, 3)],
                     boxes=[(-20, -100, 40, 100)]) for k in range(4)]
    b.sequence([(f, 6) for f in frames])
    out['res/lv.act3'] = b.build()

    # buff: the ring every Par.xls row uses (Buff.readFields, col 5)
    b = ActBuilder()
    ring = Canvas(48, 16).ellipse((120, 220, 255, 200)).ellipse(CLEAR, 3)
    frames = [b.body([b.picture('ring', ring, -24 - k * 2, -8 - k, 48 + k * 4, 16 + k * 2)],
                     boxes=[(-24, -8, 48, 16)]) for k in (0, 2)]
    b.sequence([(frames[0], 6), (frames[1], 6)])
    out['res/buff.act3'] = b.build()

    # money: a dropped coin; track 0 = falling, track 1 = lying (PickupItem)
    b = ActBuilder()
    coin = Canvas(16, 16).ellipse((200, 150, 20, 255)).ellipse(YELLOW, 2)
    up = b.body([b.picture('coin', coin, -8, -26)], boxes=[(-8, -16, 16, 16)])
    down = b.body([b.picture('coin', coin, -8, -16)], boxes=[(-8, -16, 16, 16)])
    shine = b.body([b.picture('coin', coin, -8, -16), b.fill(-4, -13, 3, 3, WHITE)],
                   boxes=[(-8, -16, 16, 16)])
    b.sequence([(up, 3), (down, 3)], [(down, 12), (shine, 6)])
    out['res/money.act3'] = b.build()

    # good1: a dropped item.  Layer 1 is replaced by the item's icon
    # (PickupItem: images[1] = icon), so it is a 64x64 picture like the icons.
    b = ActBuilder()
    icon_layer = b.layer('icon.png', Canvas(64, 64, SLOT))
    glow = Canvas(40, 14).ellipse((255, 255, 180, 140))
    up = b.body([b.picture('glow', glow, -20, -7), b.layer_sprite(icon_layer, -16, -44, 32, 32)],
                boxes=[(-16, -34, 32, 34)])
    down = b.body([b.picture('glow', glow, -20, -7), b.layer_sprite(icon_layer, -16, -34, 32, 32)],
                  boxes=[(-16, -34, 32, 34)])
    b.sequence([(up, 3), (down, 3)], [(down, 10)])
    out['res/good1.act3'] = b.build()

    # effects that scripts spawn (ScriptCommandHandler 12-14); attack boxes strike
    # arrow: the archer's shot; its point is at the feet, the art at chest height
    b = ActBuilder()
    b.sequence(hold(b.body([b.fill(-14, -56, 28, 5, (140, 90, 40, 255)), b.fill(-18, -57, 6, 7, GREY)],
                           attack=[(-24, -72, 48, 40)], boxes=[(-14, -60, 28, 12)])))
    out['res/arrow.act3'] = b.build()

    # wave: the war cry's shockwave, ahead of its point (the art faces left)
    b = ActBuilder()
    crescent = Canvas(40, 90).ellipse((200, 230, 255, 220)).ellipse(CLEAR, 8)
    frames = [b.body([b.picture('crescent', crescent, -100 + k, -96, 40 - k, 90)],
                     attack=[(-100, -96, 60, 90)], boxes=[(-100, -96, 60, 90)]) for k in (0, 8)]
    b.sequence([(frames[0], 2), (frames[1], 2)])
    out['res/wave.act3'] = b.build()

    # aura: a ring of wind at the hero's feet (whirlwind)
    b = ActBuilder()
    ring = Canvas(96, 28).ellipse((255, 200, 60, 220)).ellipse(CLEAR, 4)
    frames = [b.body([b.picture('aura', ring, -48 - k, -14, 96 + 2 * k, 28)], boxes=[(-48, -14, 96, 28)])
              for k in (0, 6)]
    b.sequence([(frames[0], 4), (frames[1], 4)])
    out['res/aura.act3'] = b.build()

    # flame: what the fire trap lights
    b = ActBuilder()
    frames = [b.body([b.fill(-14, -40 - k, 28, 40 + k, ORANGE), b.fill(-7, -26 - k, 14, 26 + k, YELLOW)],
                     boxes=[(-14, -40, 28, 40)]) for k in (0, 10)]
    b.sequence([(frames[0], 3), (frames[1], 3)])
    out['res/flame.act3'] = b.build()

    out['res/foot.png'] = Canvas(44, 14).ellipse((0, 0, 0, 110)).png()
    return out


def item_icons():
    """res/ico/0..30.png: 64x64 item icons (Goods.xls col 7)."""
    looks = {0: ('SWD', (120, 130, 150, 255)), 1: ('ARM', (130, 90, 50, 255)),
             2: ('CAP', (110, 110, 90, 255)), 3: ('HP', (200, 40, 40, 255)),
             4: ('RG', (40, 80, 200, 255)), 5: ('RUB', (220, 30, 80, 255)),
             6: ('SAP', (40, 60, 230, 255)), 7: ('TGB', (230, 140, 20, 255)),
             8: ('TGM', (200, 110, 20, 255)), 9: ('HP+', (240, 60, 60, 255)),
             10: ('RG+', (60, 120, 250, 255)), 11: ('ATK', (150, 40, 150, 255)),
             12: ('DEF', (40, 140, 120, 255)), 13: ('AIM', (150, 150, 40, 255)),
             14: ('FRY', (200, 60, 20, 255))}
    out = {}
    for n in range(31):
        text, color = looks.get(n, (str(n), (80, 80, 90, 255)))
        c = Canvas(64, 64, color).border(0, 0, 64, 64, (255, 255, 255, 180), 3)
        out['res/ico/%d.png' % n] = c.centred_text(text, WHITE, 4).png()
    return out


# =============================================================================
# HUD and battle UI (res/go, res/shopicon, main.z1)
# =============================================================================

# HUD touch areas (screen rects), in hitTest order: GameScene.a(Point)
HUD_AREAS = [
    (676, 396, 76, 76),    # 0 skill 1 (key 49)
    (592, 404, 68, 68),    # 1 skill 2 (key 51)
    (8, 8, 64, 64),        # 2 hero status screen
    (782, 8, 64, 44),      # 3 settings
    (706, 8, 70, 44),      # 4 item-shop icon (paid shop)
]
# The bottom-left corner (move pad) and bottom-right corner (attack button)
# are left free for the DirectionPad, which draws itself.


def hud_acts():
    out = {}

    b = ui_builder()                                  # res/go.act3: "GO >" when the way is open
    on = b.body(b.button(748, 200, 96, 60, 'GO>', GREEN))
    off = b.body(b.button(748, 200, 96, 60, 'GO>', (30, 90, 40, 255), GREY))
    b.sequence([(on, 12), (off, 12)])
    out['res/go.act3'] = b.build()

    b = ui_builder()                                  # res/shopicon.act3: over HUD area 4
    x, y, w, h = HUD_AREAS[4]
    a = b.body(b.button(x, y, w, h, 'SHOP', BUTTON2))
    c = b.body(b.button(x, y, w, h, 'SHOP', BUTTON2, YELLOW))
    b.sequence([(a, 20), (c, 8)])
    out['res/shopicon.act3'] = b.build()
    return out


def main_z1():
    # ui.act3: the HUD frame.  Layers ui02.png / UI03.png / UI04.png are the
    # HP, rage and exp bars (GameScene draws them at (162,418), (143,447),
    # (185,394)); body 0 holds the HUD touch areas.
    b = ui_builder()
    hp_bar = b.layer('ui02.png', Canvas(180, 12, RED).rect(0, 0, 180, 3, (255, 120, 110, 255)))
    b.layer('UI03.png', Canvas(180, 12, BLUE).rect(0, 0, 180, 3, (130, 170, 255, 255)))
    b.layer('UI04.png', Canvas(160, 8, YELLOW))
    sprites = [b.fill(130, 384, 345, 92, (10, 12, 24, 200)), b.outline(130, 384, 345, 92, GREY, 2),
               b.fill(185, 394, 160, 8, (50, 50, 30, 255)),
               b.fill(162, 418, 180, 12, (60, 20, 20, 255)),
               b.fill(143, 447, 180, 12, (20, 20, 60, 255)),
               b.text(140, 390, 40, 16, 'EXP', YELLOW, 2),
               b.text(134, 416, 26, 16, 'HP', RED, 2),
               b.text(112, 445, 30, 16, 'RG', CYAN, 2),
               b.text(392, 446, 30, 20, 'LV', WHITE, 2)]
    for (x, y, w, h), label, color in zip(HUD_AREAS[:4], ('SK1', 'SK2', 'HERO', 'SET'),
                                          (ORANGE, (170, 60, 200, 255), BUTTON, PANEL)):
        sprites += b.button(x, y, w, h, label, color)
    hud = b.body(sprites, touch=HUD_AREAS)
    b.sequence([(hud, 10)])
    ui = b.build('hud.png')

    # skill.act3: body 0 = [cooldown cover, border] over the skill-1 button,
    # painted by GameScene only while rage is short; the act itself shows
    # the empty body 1.
    b = ui_builder()
    x, y, w, h = HUD_AREAS[0]
    b.body([b.fill(x, y, w, h, SHADE), b.outline(x, y, w, h, RED, 3)])
    empty = b.body([])
    b.sequence([(empty, 10)])
    skill = b.build('skill.png')

    return pack_z1({
        'ui.act3': ui,
        'skill.act3': skill,
        'levelNum.png': digit_strip(12, 16, WHITE, 2),
        'hpNum.png': digit_strip(9, 12, WHITE, 2),
        'hurt1.png': digit_strip(16, 22, (255, 80, 60, 255), 4),
        'hurt2.png': digit_strip(16, 22, ORANGE, 4),
        'baoJiImg.png': digit_strip(20, 28, YELLOW, 5),
        'shan.png': Canvas(52, 18).centred_text('MISS', CYAN, 3).png(),
        'fenzhi.png': Canvas(10, 12).centred_text('/', WHITE, 2).png(),
        'hp0.png': Canvas(316, 30, (20, 20, 20, 230)).border(0, 0, 316, 30, GREY, 2).png(),
        'hp1.png': Canvas(300, 14, RED).rect(0, 0, 300, 4, (255, 120, 110, 255)).png(),
        'jindu0.png': Canvas(84, 12, (20, 20, 20, 230)).border(0, 0, 84, 12, GREY, 2).png(),
        'jindu1.png': flat_png(80, 8, GREEN),
    })


# =============================================================================
# Menus (ui2/), speech (speak/), paid shop and revive (buy/), tutorial (res/)
# =============================================================================

MENU_BUTTONS = [  # ui2/menu.act3 touch areas 0..5 (MainMenuScreen.b(int))
    ((327, 128, 200, 44), 'START'),
    ((327, 184, 200, 44), None),          # 1 sound: label depends on the track
    ((327, 240, 200, 44), 'HELP'),
    ((327, 296, 200, 44), 'ABOUT'),
    ((327, 352, 200, 44), 'MORE'),
    ((327, 408, 200, 44), 'EXIT'),
]


def menu_act():
    b = ui_builder()
    bodies = []
    for sound in ('SOUND ON', 'SOUND OFF'):     # track 0 = sound on, track 1 = off
        sprites = [b.fill(0, 0, SCREEN_W, SCREEN_H, BG),
                   b.fill(0, 30, SCREEN_W, 80, PANEL),
                   b.text(0, 30, SCREEN_W, 80, 'HERO LEGEND', YELLOW, 8)]
        for (x, y, w, h), label in MENU_BUTTONS:
            color = BUTTON if label else (GREEN if sound == 'SOUND ON' else LOCKED)
            sprites += b.button(x, y, w, h, label or sound, color)
        bodies.append(b.body(sprites, touch=[r for r, _ in MENU_BUTTONS]))
    b.sequence(hold(bodies[0]), hold(bodies[1]))
    return b.build('menu.png')


GATE_AREAS = [(97 + 170 * (k % 4), 120 + 140 * (k // 4), 150, 110) for k in range(8)] \
    + [(20, 414, 120, 50)]   # ui2/gateSelect1.act3: 0..7 stages, 8 back


def gate_act():
    """Track k (GateSelectScreen.setIndex(jd/10)) shows stages 0..k open."""
    b = ui_builder()
    bodies = []
    for unlocked in range(8):
        sprites = [b.fill(0, 0, SCREEN_W, SCREEN_H, BG),
                   b.text(0, 20, SCREEN_W, 70, 'SELECT STAGE', YELLOW, 6)]
        for k, (x, y, w, h) in enumerate(GATE_AREAS[:8]):
            if k <= unlocked:
                sprites += b.button(x, y, w, h, 'STAGE %d' % (k + 1), BUTTON)
            else:
                sprites += b.button(x, y, w, h, 'LOCKED', LOCKED, GREY)
        sprites += b.button(*GATE_AREAS[8], 'BACK', BUTTON2)
        bodies.append(b.body(sprites, touch=GATE_AREAS))
    b.sequence(*[hold(x) for x in bodies])
    return b.build('gate.png')


def speech_act(box_y, who):
    """speak/speakN.act3: track 0 = the box opening, track 1 = open (the
    text is drawn while track 1 shows).  SpeechScreen writes the text at
    (20,220) for speaker "" (speak0) and at (20,380) for "9" (speak9)."""
    b = ui_builder()

    def box(grow):
        h = int(96 * grow)
        y = box_y + (96 - h) // 2
        return [b.fill(8, y, 480, h, (10, 14, 30, 220)), b.outline(8, y, 480, h, YELLOW, 3),
                b.fill(496, box_y - 12, 110, 110, BUTTON), b.outline(496, box_y - 12, 110, 110, WHITE, 2),
                b.text(496, box_y - 12, 110, 110, who, WHITE, 3)]
    opening = [b.body(box(g)) for g in (0.3, 0.6, 1.0)]
    b.sequence([(x, 2) for x in opening], hold(opening[-1]))
    return b.build('speak.png')


BUY_AREAS = [(40 + 158 * (k % 5), 110 + 150 * (k // 5), 140, 130) for k in range(10)] \
    + [(790, 12, 52, 44)]   # buy/buyshop.act3: 0-9 goods and packs, 10 close
BUY_LABELS = ['POTION', 'PILL', 'AIM', 'GUARD', 'MIGHT', 'FURY',
              'PACK S', 'PACK M', 'PACK L', 'PACK XL']


def buyshop_act():
    """Sprites 0,1,2 are "BOUGHT" stamps over packs 6,7,8: they sit under
    the opaque background and BuyShopScene paints them on top once bought."""
    b = ui_builder()
    sprites = []
    for k in (6, 7, 8):
        x, y, w, h = BUY_AREAS[k]
        sprites.append(b.text(x, y + h - 40, w, 40, 'BOUGHT', RED, 3))
    sprites += [b.fill(0, 0, SCREEN_W, SCREEN_H, BG),
                b.text(0, 20, SCREEN_W, 60, 'TREASURE SHOP', YELLOW, 5)]
    for k, label in enumerate(BUY_LABELS):
        sprites += b.button(*BUY_AREAS[k], label, BUTTON if k < 6 else BUTTON2, scale=3)
    sprites += b.button(*BUY_AREAS[10], 'X', RED)
    b.sequence(hold(b.body(sprites, touch=BUY_AREAS)))
    return b.build('buyshop.png')


RELIVE_AREAS = [(262, 300, 150, 56), (442, 300, 150, 56)]   # 0 pay to revive, 1 give up


def relive_act():
    b = ui_builder()
    sprites = [b.fill(0, 0, SCREEN_W, SCREEN_H, SHADE), b.fill(212, 120, 430, 260, PANEL),
               b.outline(212, 120, 430, 260, WHITE, 3),
               b.text(212, 150, 430, 60, 'REVIVE?', YELLOW, 6)]
    sprites += b.button(*RELIVE_AREAS[0], 'PAY', GREEN) + b.button(*RELIVE_AREAS[1], 'GIVE UP', RED)
    b.sequence(hold(b.body(sprites, touch=RELIVE_AREAS)))
    return b.build('relive.png')


def teach_act():
    """res/teach.act3: sequence k highlights HUD part k; the touch areas are
    the HUD's, so TutorialScreen's target part k means HUD button k."""
    b = ui_builder()
    for (x, y, w, h) in HUD_AREAS:
        on = b.body([b.outline(x - 6, y - 6, w + 12, h + 12, YELLOW, 4)], touch=HUD_AREAS)
        off = b.body([b.outline(x - 3, y - 3, w + 6, h + 6, ORANGE, 2)], touch=HUD_AREAS)
        b.sequence([(on, 8), (off, 8)])
    return b.build('teach.png')


def hand_act():
    """res/hand.act3: a pointer whose tip is at the hand position."""
    arrow = ['X........', 'XX.......', 'XWX......', 'XWWX.....', 'XWWWX....', 'XWWWWX...',
             'XWWWWWX..', 'XWWWWWWX.', 'XWWWXXXXX', 'XWXWX....', 'XX.XWX...', 'X...XX...']
    canvas = Canvas(9, 12).pattern(arrow, {'X': BLACK, 'W': WHITE})
    b = ActBuilder()
    frames = [b.body([b.picture('arrow', canvas, 0, dy, 36, 48)]) for dy in (0, 10)]
    b.sequence([(frames[0], 8), (frames[1], 8)])
    return b.build('hand.png')


def miss_act():
    """res/miss.act3 (MissCatalog): the quest marker over an NPC's head; track =
    the quest's state m<n>: 0 offered "!", 1 taken "?", 2 done "?"."""
    b = ActBuilder()
    marks = [('!', YELLOW), ('?', GREY), ('?', YELLOW)]
    b.sequence(*[hold(b.body([b.text(-15, -44, 30, 36, t, c, 6)])) for t, c in marks])
    return b.build('miss.png')


def goodup_act():
    """res/goodUp.act3 (UpgradeScreen): 0 upgrade, 1 close.  The screen writes
    the item name at (374,75), its text at (248,123), cost at (305,327) and
    gold at (305,372)."""
    b = ui_builder()
    areas = [(460, 330, 150, 50), (570, 46, 50, 40)]
    sprites = [b.fill(0, 0, SCREEN_W, SCREEN_H, SHADE), b.fill(228, 40, 400, 400, PANEL),
               b.outline(228, 40, 400, 400, WHITE, 3), b.fill(240, 115, 376, 190, SLOT),
               b.text(240, 322, 60, 24, 'COST', WHITE, 2), b.text(240, 367, 60, 24, 'GOLD', WHITE, 2)]
    sprites += b.button(*areas[0], 'UPGRADE', GREEN) + b.button(*areas[1], 'X', RED)
    b.sequence(hold(b.body(sprites, touch=areas)))
    return b.build('goodup.png')


def menu_files():
    return {
        'ui2/menu.act3': menu_act(),
        'ui2/gateSelect1.act3': gate_act(),
        'speak/speak0.act3': speech_act(200, 'NPC'),
        'speak/speak9.act3': speech_act(360, 'HERO'),
        'buy/buyshop.act3': buyshop_act(),
        'buy/relive.act3': relive_act(),
        'res/teach.act3': teach_act(),
        'res/hand.act3': hand_act(),
        'res/miss.act3': miss_act(),
        'res/goodUp.act3': goodup_act(),
    }


# =============================================================================
# Item shop and hero screens (system.z1)
# =============================================================================

SHOP_SLOTS = [(69 + 71 * (i % 4), 30 + 72 * (i // 4), 64, 64) for i in range(8)]     # ItemShop.paintShop
BAG_SLOTS = [(35 + 71 * (i % 5), 190 + 72 * (i // 5), 64, 64) for i in range(20)]
SHOP_AREAS = SHOP_SLOTS + BAG_SLOTS + [(796, 8, 50, 44)]   # shop.act3: 0-7 shop, 8-27 bag, 28 close
USE_AREAS = [(440, 396, 124, 48), (576, 396, 124, 48), (712, 396, 124, 48)]
ZERO = (0, 0, 0, 0)      # an unused touch slot: a zero-size rect never matches
TAB_AREAS = [ZERO] + [(30 + 124 * k, 8, 116, 44) for k in range(5)] + [(796, 8, 50, 44)]
TAB_LABELS = ['BAG', 'SKILL', 'ACHV', 'QUEST', 'SET']
EQUIP_SLOTS = [(31 + 71 * k, 100, 64, 64) for k in range(5)]                        # paintBag
BAG2_SLOTS = [(29 + 71 * (i % 5), 187 + 72 * (i // 5), 64, 64) for i in range(20)]
ACHV_CELLS = [(77 + 135 * (i % 4) - 50, 167 + 49 * (i // 4) - 8, 130, 40) for i in range(24)]
SKILL_UP = [(690, 200, 130, 48), (690, 345, 130, 48)]
SETTING_AREAS = [(347, 150, 160, 50), (347, 220, 160, 50), (347, 290, 160, 50)]


def shop_act():
    b = ui_builder()
    sprites = [b.fill(0, 0, SCREEN_W, SCREEN_H, BG), b.fill(20, 20, 345, 150, PANEL),
               b.fill(20, 180, 400, 296, PANEL), b.fill(430, 100, 410, 280, PANEL),
               b.text(430, 20, 360, 60, 'ITEM SHOP', YELLOW, 5)]
    sprites += [b.fill(*r, SLOT) for r in SHOP_SLOTS + BAG_SLOTS]
    sprites += b.button(*SHOP_AREAS[28], 'X', RED)
    b.sequence(hold(b.body(sprites, touch=SHOP_AREAS)))
    return b.build('shop.png')


def xuanze_act():
    """The selection frame, drawn at an item's top-left corner."""
    b = ActBuilder()
    on = b.body([b.outline(-4, -4, 72, 72, YELLOW, 4)])
    off = b.body([b.outline(-4, -4, 72, 72, ORANGE, 3)])
    b.sequence([(on, 8), (off, 8)])
    return b.build('xuanze.png')


def use_act():
    """Sequence 0 (bag): tracks 0/1 = [SELL, UPGRADE, USE] / [SELL, UPGRADE, EQUIP];
    sequence 1 (shop): [BUY, SELL].  Every body has the same three areas."""
    b = ui_builder()

    def buttons(labels, colors):
        sprites = []
        for area, label, color in zip(USE_AREAS, labels, colors):
            sprites += b.button(*area, label, color)
        return b.body(sprites, touch=USE_AREAS)
    special = buttons(['SELL', 'UPGRADE', 'USE'], [BUTTON2, BUTTON, GREEN])
    normal = buttons(['SELL', 'UPGRADE', 'EQUIP'], [BUTTON2, BUTTON, GREEN])
    shop = buttons(['BUY', 'SELL'], [GREEN, BUTTON2])
    b.sequence(hold(special), hold(normal))
    b.sequence(hold(shop))
    return b.build('use.png')


def bg_act():
    """AchievementScreen: areas 1-5 = tabs (track = area - 1), 6 = close,
    tab areas from 7: bag 7-11 worn slots + 12-31 bag; skills 7-8 upgrade;
    achievements 7-30 cells + 31 claim; settings 7 back, 8 music, 9 menu."""
    b = ui_builder()
    tab_extra = {
        0: (EQUIP_SLOTS + BAG2_SLOTS, [b.fill(*r, SLOT) for r in EQUIP_SLOTS + BAG2_SLOTS]
            + [b.fill(420, 95, 420, 290, SLOT), b.text(430, 350, 60, 24, 'GOLD', YELLOW, 2)]),
        1: (SKILL_UP, [b.text(20, 210 + 40 * i, 110, 24, t, WHITE, 2)
                       for i, t in enumerate(['HP', 'ATTACK', 'DEFENCE', 'SPEED', 'CRITICAL', 'DODGE'])]
            + [b.fill(470, 150, 370, 130, SLOT), b.fill(470, 295, 370, 130, SLOT),
               b.text(480, 158, 200, 24, 'WHIRLWIND', YELLOW, 2),
               b.text(480, 303, 200, 24, 'WAR CRY', YELLOW, 2)]
            + b.button(*SKILL_UP[0], 'UP', GREEN) + b.button(*SKILL_UP[1], 'UP', GREEN)),
        2: (ACHV_CELLS + [(645, 380, 130, 50)],
            [b.fill(*r, SLOT) for r in ACHV_CELLS[:len(ACHIEVEMENTS)]]
            + [b.fill(600, 100, 240, 270, SLOT)]),
        3: ([], [b.text(0, 200, SCREEN_W, 60, 'QUESTS', GREY, 4)]),
        4: (SETTING_AREAS, b.button(*SETTING_AREAS[0], 'BACK', BUTTON)
            + b.button(*SETTING_AREAS[2], 'MENU', BUTTON2)),
    }
    bodies = []
    for tab in range(5):
        sprites = [b.fill(0, 0, SCREEN_W, SCREEN_H, BG)]
        for k, label in enumerate(TAB_LABELS):
            sprites += b.button(*TAB_AREAS[k + 1], label, ACTIVE if k == tab else BUTTON)
        sprites += b.button(*TAB_AREAS[6], 'X', RED)
        areas, extra = tab_extra[tab]
        bodies.append(b.body(sprites + extra, touch=TAB_AREAS + areas))
    b.sequence(*[hold(x) for x in bodies])
    return b.build('bg.png')


def music_act():
    b = ui_builder()
    on = b.body(b.button(*SETTING_AREAS[1], 'MUSIC ON', GREEN))
    off = b.body(b.button(*SETTING_AREAS[1], 'MUSIC OFF', LOCKED))
    b.sequence(hold(on), hold(off))
    return b.build('music.png')


def system_z1():
    return pack_z1({
        'shop.act3': shop_act(),
        'xuanze.act3': xuanze_act(),
        'use.act3': use_act(),
        'bg.act3': bg_act(),
        'music.act3': music_act(),
        'chengjiu03.png': button_png(130, 40, (60, 110, 60, 255)),          # achieved cell
        'chengjiu01.png': Canvas(144, 54).border(0, 0, 144, 54, YELLOW, 4).png(),   # selected
        'chengjiu04.png': button_png(120, 50, LOCKED, 'CLAIMED'),
        'noGet.png': button_png(120, 50, LOCKED, 'NOT YET'),
        'get.png': button_png(130, 50, GREEN, 'CLAIM'),
        'numbg.png': Canvas(32, 24).ellipse(RED).png(),
        'anum.png': digit_strip(8, 12, WHITE, 2),
        'moneyNumber.png': digit_strip(10, 14, YELLOW, 2),
        'needMoney.png': digit_strip(10, 14, ORANGE, 2),
        'skillLevel.png': digit_strip(10, 14, CYAN, 2),
    })


# =============================================================================
# Stage 1 (1.z1) and memory.z1
# =============================================================================

TILE = 64
GRASS, PATH, WALL, ROCK = 1, 2, 3, 4      # tile number = index in tile1.png + 1


def tileset():
    c = Canvas(4 * TILE, TILE)
    c.rect(0, 0, TILE, TILE, (70, 130, 60, 255))                                 # grass
    for k in range(6):
        c.rect(8 + (k * 23) % 50, 6 + (k * 17) % 50, 4, 4, (50, 105, 45, 255))
    c.rect(TILE, 0, TILE, TILE, (150, 120, 80, 255)).border(TILE, 0, TILE, TILE, (130, 100, 65, 255), 2)
    c.rect(2 * TILE, 0, TILE, TILE, (80, 80, 95, 255))                           # wall
    for k, y in enumerate((0, 21, 42)):                                         # brick rows
        c.rect(2 * TILE, y, TILE, 3, (55, 55, 65, 255))
        c.rect(2 * TILE + 16 + (k % 2) * 32, y, 3, 21, (55, 55, 65, 255))
    c.rect(3 * TILE, 0, TILE, TILE, (70, 130, 60, 255))                          # rock on grass
    c.rect(3 * TILE + 8, 12, 48, 44, (110, 100, 90, 255)).border(3 * TILE + 8, 12, 48, 44, (60, 55, 50, 255), 3)
    return c.png()


def stage1_cells():
    """20 x 8 tiles; rows 0-2 wall (blocked), rows 3-7 ground (walkable where
    y >= 200), a dirt road in row 5, five rocks (blocked)."""
    cells = []
    for row in range(8):
        if row < 3:
            cells.append([-WALL] * 20)
        else:
            cells.append([PATH if row == 5 else GRASS] * 20)
    for col, row in ((6, 4), (6, 6), (11, 6), (12, 6), (15, 3)):
        cells[row][col] = -ROCK
    return cells


def stage1_z1():
    level = map_m(
        title='The border camp', tilesets=['tile1.png'], cells=stage1_cells(),
        tile_w=TILE, tile_h=TILE,
        start=inline_script(STAGE1_START),
        npcs=[(520, 330, 'xb1,2,,0'),        # name, state (facing left), script (default <name>.n), values
              (780, 300, 'xb1,2,,0'),
              (1040, 360, 'jiang1,2,,0'),
              (320, 350, 'scout1,2,,0'),
              (900, 200, 'gong1,2,,0')],     # the archer, by the rock above the road
        objects=[(0, (1200, 192, 80, 320), 'exit.s')],   # type 0: runs /exit.s from this pack
        end=inline_script(STAGE1_END))
    return pack_z1({
        '1.m': level,
        'tile1.png': tileset(),
        'xb1.n': script_file(SOLDIER_N),
        'jiang1.n': script_file(CAPTAIN_N),
        'scout1.n': script_file(SCOUT_N),
        'gong1.n': script_file(ARCHER_N),
        'fire.s': script_file(FIRE_S),
        'exit.s': script_file(EXIT_S),
    })


def stage2_z1():
    """Stage 2 (GateSelectScreen: /21.m in /2.z1), where stage 1's exit leads: the map only."""
    level = map_m(
        title='The river road', tilesets=['tile1.png'], cells=stage1_cells(),
        tile_w=TILE, tile_h=TILE, start=inline_script(STAGE2_START),
        npcs=[], objects=[], end=inline_script(STAGE2_END))
    return pack_z1({'21.m': level, 'tile1.png': tileset()})


def memory_z1():
    return pack_z1({
        'nhero1.n': script_file(HERO_N),
        'xb1.n': script_file(SOLDIER_N),      # fallbacks when a stage pack lacks them
        'jiang1.n': script_file(CAPTAIN_N),
    })


# =============================================================================
# sy.sy and sounds
# =============================================================================

SY_SEGMENTS = [
    'Hero Legend',                                   # 0 title
    'Version 1.0',                                   # 1
    'wm1 studio',                                    # 2
    'Move with the pad at the bottom left and attack with the button at the '
    'bottom right. Kill enemies to fill your rage and use the skill buttons.',  # 3 help
    'Hero Legend - an action game. Placeholder data made by tools/make_assets.py. '
    'Tap the screen to go back.',                    # 4 about (HelpTextScreen)
    'Thank you for playing!',                        # 5
]

SOUNDS = ['money.ogg', 'button.ogg', 'win.ogg', 'dian.ogg', 'getGood.wav', 'call.ogg',
          'jineng.ogg', 'par.mp3', 'npcdie.mp3', 'levelup.mp3', 'attack.WAV',
          'kill0.WAV', 'kill1.WAV', 'kill2.WAV', 'die.ogg']
MUSIC = ['bg0.mp3', 'bg1.mp3']


def sound_files():
    out = {name: silent_wav(0.05) for name in SOUNDS}
    out.update({name: silent_wav(0.25) for name in MUSIC})
    return out


# =============================================================================
# Everything
# =============================================================================

def all_files():
    files = {
        'data.z1': data_z1(),
        'main.z1': main_z1(),
        'system.z1': system_z1(),
        'memory.z1': memory_z1(),
        '1.z1': stage1_z1(),
        '2.z1': stage2_z1(),
        'sy.sy': sy(SY_SEGMENTS),
    }
    files.update(hud_acts())
    files.update(characters())
    files.update(effect_acts())
    files.update(item_icons())
    files.update(menu_files())
    files.update(sound_files())
    return files


def main():
    files = all_files()
    total = 0
    for path in sorted(files):
        full = os.path.join(ASSETS, *path.split('/'))
        os.makedirs(os.path.dirname(full), exist_ok=True)
        with open(full, 'wb') as f:
            f.write(files[path])
        total += len(files[path])
        print('%8d  %s' % (len(files[path]), path))
    print('%8d  total, %d files in %s' % (total, len(files), os.path.relpath(ASSETS)))


if __name__ == '__main__':
    main()
