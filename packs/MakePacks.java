/*
 * Turns a line-based text description into binary resource pack files. main calls parse, which
 * fills the static description maps (seqs, frames, images, strings, tunes, empties). build then
 * encodes each item into a byte array and records it in entries and types through put. writePacks
 * groups those entries by id >> 10 into one RP<n>.rp file per pack, at slot id & 1023. The three
 * steps share this static state and must run in that order, since build reads what parse stored
 * and writePacks reads what build put. Format errors end in an IllegalArgumentException.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Writes the resource packs /RP&lt;n&gt;.rp from their plain-text description.
 *
 * Usage: java packs/MakePacks.java packs/packs.txt src/main/resources
 *
 * The description format is explained at the top of packs/packs.txt. The binary
 * formats are the ones read by ResourceCache, GameResources, SpriteAtlas and
 * CompressedStrings.
 */
public class MakePacks {

    /** One drawn piece of an animation: a filled box, or an outline made of four boxes. */
    static final class Box {
        /**
         * x and y are the draw offset and w and h the size; clipIndex matches boxes to clips by w
         * and h alone, so boxes of one size share a clip even at different offsets.
         */
        int x, y, w, h;
        Box(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; }
    }

    /**
     * A rectangle carried by an animation without being drawn; sequence requires kind in 0..31,
     * position in -1024..1023 and size in 0..1023.
     */
    static final class Rect {
        int kind, x, y, w, h;
        Rect(int kind, int x, int y, int w, int h) { this.kind = kind; this.x = x; this.y = y; this.w = w; this.h = h; }
    }

    /**
     * Settings shared by every animation index listed on one anim line: once selects repeat 1
     * instead of -1, ms is the duration (100 unless given), and dx,dy the move written for the
     * animation.
     */
    static final class Anim {
        boolean once;
        int ms = 100;
        int dx, dy;
        List<Box> boxes = new ArrayList<>();
        List<Rect> rects = new ArrayList<>();
    }

    /**
     * A seq line and its indented anim lines, keyed by animation index; the TreeMap keeps indexes
     * sorted so sequence can take lastKey and demand 0..last with no gaps.
     */
    static final class Seq {
        int id, frames, line;
        TreeMap<Integer, Anim> anims = new TreeMap<>();
    }

    /**
     * A frame table pointing at image id image; colour fills the generated image when no image
     * line has that id, and stays 0 if the frames line gives none.
     */
    static final class Frames {
        int id, image, colour, line;
        List<Box> clips; // explicit clips, or null: collected from the sequences drawn with it
    }

    /**
     * An explicit image line: a w by h PNG in one colour.
     */
    static final class Img {
        int id, w, h, colour;
    }

    // everything read from the description
    static final Map<Integer, Seq> seqs = new LinkedHashMap<>();
    /**
     * LinkedHashMaps keep the order of the description, so build handles items in the order they
     * were written.
     */
    static final Map<Integer, Frames> frames = new LinkedHashMap<>();
    static final Map<Integer, Img> images = new LinkedHashMap<>();
    /**
     * Each string table maps index to text; a TreeMap so stringTable can use lastKey for the
     * count.
     */
    static final Map<Integer, TreeMap<Integer, String>> strings = new LinkedHashMap<>();
    /**
     * Each tune is {ms, note, note, ...} as assembled by the midi case of parse.
     */
    static final Map<Integer, int[]> tunes = new LinkedHashMap<>();
    static final List<Integer> empties = new ArrayList<>();

    // the entries written, by resource id
    static final TreeMap<Integer, byte[]> entries = new TreeMap<>();
    /**
     * Type byte per resource id; every put in build passes 0, so every type byte written is 0.
     */
    static final Map<Integer, Integer> types = new TreeMap<>();

    /**
     * Line number that fail puts into its message; parse sets it for each line and put sets it to
     * 0 once building starts.
     */
    static int lineNo;

    /**
     * Argument 0 is the description, read as UTF-8; argument 1 is the directory the packs are
     * written to. A wrong argument count exits with status 2.
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java packs/MakePacks.java packs/packs.txt src/main/resources");
            System.exit(2);
        }
        parse(Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8));
        build();
        writePacks(new File(args[1]));
    }

    // ------------------------------------------------------------------ parsing

    static void fail(String msg) {
        // Always throws, so the return 0 after the call in num is never reached.
        throw new IllegalArgumentException("line " + lineNo + ": " + msg);
    }

    /**
     * Parses a decimal integer after trimming spaces; any other text ends in fail.
     */
    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            fail("not a number: " + s);
            return 0;
        }
    }

    /**
     * Splits a comma list and demands exactly n numbers: "1,2,3,4" with n = 4 gives {1,2,3,4},
     * while "1,2,3" fails.
     */
    static int[] nums(String s, int n) {
        String[] p = s.split(",");
        if (p.length != n)
            fail("expected " + n + " numbers: " + s);
        int[] r = new int[n];
        for (int i = 0; i < n; i++)
            r[i] = num(p[i]);
        return r;
    }

    /**
     * Takes # plus six hex digits and returns 0xRRGGBB, e.g. #FF8000 gives 0xFF8000.
     */
    static int colour(String s) {
        if (!s.startsWith("#") || s.length() != 7)
            fail("colour must be #RRGGBB: " + s);
        return Integer.parseInt(s.substring(1), 16);
    }

    /**
     * Keeps two pieces of state across lines: seq, which indented anim lines attach to, and table,
     * which indented index/text lines fill. Any unindented line closes both before it is handled.
     */
    static void parse(List<String> lines) {
        Seq seq = null;
        TreeMap<Integer, String> table = null;
        for (int i = 0; i < lines.size(); i++) {
            lineNo = i + 1;
            String raw = lines.get(i);
            // Indentation alone decides whether a line belongs to the last seq or strings header.
            boolean indented = raw.startsWith(" ") || raw.startsWith("\t");
            String line = raw.trim();
            // String lines are taken before comment stripping, so a # inside the text is kept; an
            // indented line that starts with # is still a comment inside a table.
            if (table != null && indented && !line.isEmpty() && !line.startsWith("#")) {
                // string table line: index, then the text up to the end of the line
                int sp = line.indexOf(' ');
                // A line with only an index, e.g. "3", stores an empty string at index 3.
                int idx = num(sp < 0 ? line : line.substring(0, sp));
                String text = sp < 0 ? "" : line.substring(sp + 1).trim();
                if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\""))
                    text = text.substring(1, text.length() - 1);   // "quoted": kept as written, spaces too
                // The two characters backslash and n become a newline.
                text = text.replace("\\n", "\n");
                if (table.put(idx, text) != null)
                    fail("string " + idx + " given twice");
                continue;
            }
            // Cuts a trailing comment at the first # that is not a colour: isHex skips a #
            // followed by six hex digits and then a space, tab or line end. In "image 5 8x8
            // #FF0000 # red" the first # is kept and the line is cut at the second.
            int hash = line.indexOf('#');
            while (hash >= 0 && hash + 1 < line.length() && isHex(line, hash + 1))
                hash = line.indexOf('#', hash + 1);
            if (hash >= 0)
                line = line.substring(0, hash).trim();
            if (line.isEmpty())
                continue;
            String[] t = line.split("\\s+");
            // Outside a string table, indented lines must be anim lines under an open seq.
            if (indented) {
                if (seq == null || !t[0].equals("anim"))
                    fail("indented line outside a seq: " + line);
                parseAnim(seq, t);
                continue;
            }
            seq = null;
            table = null;
            switch (t[0]) {
                // Pack lines are accepted and ignored; the pack of each resource comes from its id
                // >> 10.
                case "pack":
                    break;
                case "empty":
                    empties.add(num(t[1]));
                    break;
                // image ID WxH #RRGGBB, e.g. "image 1030 16x8 #000000" gives a 16 by 8 image.
                case "image": {
                    Img im = new Img();
                    im.id = num(t[1]);
                    String[] wh = t[2].split("x");
                    im.w = num(wh[0]);
                    im.h = num(wh[1]);
                    im.colour = colour(t[3]);
                    images.put(im.id, im);
                    break;
                }
                case "frames": {
                    Frames f = new Frames();
                    f.id = num(t[1]);
                    f.line = lineNo;
                    if (!t[2].equals("image"))
                        fail("frames ID image IMAGEID #RRGGBB [clip x,y,w,h ...]");
                    f.image = num(t[3]);
                    // The colour word is optional; every word after it must be clip followed by
                    // x,y,w,h. With no clip words clips stays null and build derives them.
                    int k = 4;
                    if (k < t.length && t[k].startsWith("#"))
                        f.colour = colour(t[k++]);
                    while (k < t.length) {
                        if (!t[k].equals("clip"))
                            fail("unknown word " + t[k]);
                        int[] v = nums(t[k + 1], 4);
                        if (f.clips == null)
                            f.clips = new ArrayList<>();
                        f.clips.add(new Box(v[0], v[1], v[2], v[3]));
                        k += 2;
                    }
                    frames.put(f.id, f);
                    break;
                }
                case "seq":
                    seq = new Seq();
                    seq.id = num(t[1]);
                    seq.line = lineNo;
                    if (t.length != 4 || !t[2].equals("frames"))
                        fail("seq ID frames FRAMESID");
                    seq.frames = num(t[3]);
                    seqs.put(seq.id, seq);
                    break;
                // Header only; the indented lines that follow fill this table.
                case "strings":
                    table = new TreeMap<>();
                    strings.put(num(t[1]), table);
                    break;
                case "midi": {
                    // midi ID tempo MS notes n,n,n...   (0 = rest)
                    int id = num(t[1]);
                    // Used when the line has no ms word.
                    int ms = 250;
                    int[] notes = null;
                    // Words come in pairs; a lone trailing word is dropped by the k + 1 < t.length
                    // bound.
                    for (int k = 2; k + 1 < t.length; k += 2) {
                        if (t[k].equals("ms"))
                            ms = num(t[k + 1]);
                        else if (t[k].equals("notes")) {
                            String[] p = t[k + 1].split(",");
                            notes = new int[p.length];
                            for (int n = 0; n < p.length; n++)
                                notes[n] = num(p[n]);
                        } else
                            fail("unknown word " + t[k]);
                    }
                    if (notes == null)
                        fail("midi needs notes");
                    // Puts the tempo first so midi takes one array: ms 200 notes 60,0,62 becomes
                    // {200, 60, 0, 62}.
                    int[] all = new int[notes.length + 1];
                    all[0] = ms;
                    System.arraycopy(notes, 0, all, 1, notes.length);
                    tunes.put(id, all);
                    break;
                }
                default:
                    fail("unknown line: " + line);
            }
        }
    }

    /**
     * True when six hex digits start at from and are followed by a space, tab or the end of the
     * string: "#12AB34 x" from 1 is true, "#12AB345" is false.
     */
    static boolean isHex(String s, int from) {
        if (from + 6 > s.length())
            return false;
        for (int i = from; i < from + 6; i++)
            if (Character.digit(s.charAt(i), 16) < 0)
                return false;
        return from + 6 == s.length() || s.charAt(from + 6) == ' ' || s.charAt(from + 6) == '\t';
    }

    /** anim N[-M][,N...] [once] [ms T] [move dx,dy] [box x,y,w,h] [outline x,y,w,h,t] [dots n,x,y,size,gap,cols] [rect K x,y,w,h] [like N] */
    static void parseAnim(Seq seq, String[] t) {
        List<Integer> which = new ArrayList<>();
        for (String part : t[1].split(",")) {
            String[] r = part.split("-");
            int from = num(r[0]);
            int to = r.length > 1 ? num(r[1]) : from;
            // A reversed range such as 3-1 adds no index.
            for (int n = from; n <= to; n++)
                which.add(n);
        }
        Anim a = new Anim();
        int k = 2;
        while (k < t.length) {
            switch (t[k]) {
                case "once":
                    a.once = true;
                    k++;
                    break;
                case "ms":
                    a.ms = num(t[k + 1]);
                    // Zero or negative durations are rejected.
                    if (a.ms <= 0)
                        fail("ms must be > 0");
                    k += 2;
                    break;
                case "move": {
                    int[] v = nums(t[k + 1], 2);
                    a.dx = v[0];
                    a.dy = v[1];
                    k += 2;
                    break;
                }
                case "box": {
                    int[] v = nums(t[k + 1], 4);
                    a.boxes.add(new Box(v[0], v[1], v[2], v[3]));
                    k += 2;
                    break;
                }
                // Four boxes of thickness s: top and bottom at full width, left and right fitted
                // between them so the corners are drawn once. 0,0,10,6,1 gives (0,0,10,1),
                // (0,5,10,1), (0,1,1,4) and (9,1,1,4).
                case "outline": {
                    int[] v = nums(t[k + 1], 5);
                    int x = v[0], y = v[1], w = v[2], h = v[3], s = v[4];
                    a.boxes.add(new Box(x, y, w, s));
                    a.boxes.add(new Box(x, y + h - s, w, s));
                    a.boxes.add(new Box(x, y + s, s, h - 2 * s));
                    a.boxes.add(new Box(x + w - s, y + s, s, h - 2 * s));
                    k += 2;
                    break;
                }
                // n squares of side size in rows of cols, spaced size + gap apart: 5,0,0,2,1,3
                // gives squares at (0,0), (3,0), (6,0), (0,3) and (3,3).
                case "dots": {
                    int[] v = nums(t[k + 1], 6);
                    for (int n = 0; n < v[0]; n++)
                        a.boxes.add(new Box(v[1] + (n % v[5]) * (v[3] + v[4]), v[2] + (n / v[5]) * (v[3] + v[4]), v[3], v[3]));
                    k += 2;
                    break;
                }
                // rect takes two values: the kind, then x,y,w,h.
                case "rect": {
                    int kind = num(t[k + 1]);
                    int[] v = nums(t[k + 2], 4);
                    a.rects.add(new Rect(kind, v[0], v[1], v[2], v[3]));
                    k += 3;
                    break;
                }
                // Adds the boxes and rects of an anim given on an earlier line of this seq, but
                // not its once, ms or move.
                case "like": {
                    Anim o = seq.anims.get(num(t[k + 1]));
                    if (o == null)
                        fail("like: no anim " + t[k + 1]);
                    a.boxes.addAll(o.boxes);
                    a.rects.addAll(o.rects);
                    k += 2;
                    break;
                }
                default:
                    fail("unknown word " + t[k]);
            }
        }
        // The same Anim object is stored under each listed index.
        for (int n : which) {
            if (seq.anims.put(n, a) != null)
                fail("anim " + n + " given twice");
        }
    }

    // ------------------------------------------------------------------ building

    static void put(int id, byte[] data, int type) {
        lineNo = 0;
        if (entries.put(id, data) != null)
            throw new IllegalArgumentException("resource " + id + " written twice");
        types.put(id, type);
    }

    /**
     * Encodes every parsed item into entries. Plain resources come first, then frame tables, which
     * may generate their image, then sequences, which need the clip lists built for their frames;
     * clipsOf carries those lists between the last two steps.
     */
    static void build() throws IOException {
        for (int id : empties)
            put(id, new byte[0], 0);
        for (Map.Entry<Integer, TreeMap<Integer, String>> e : strings.entrySet())
            put(e.getKey(), stringTable(e.getValue()), 0);
        for (Map.Entry<Integer, int[]> e : tunes.entrySet())
            put(e.getKey(), midi(e.getValue()), 0);
        for (Img im : images.values())
            put(im.id, png(im.w, im.h, im.colour), 0);

        // frame tables: the clips are the distinct box sizes of the sequences drawn with them
        Map<Integer, List<Box>> clipsOf = new LinkedHashMap<>();
        for (Frames f : frames.values()) {
            List<Box> clips = f.clips;
            // Without explicit clips, each distinct box size drawn by any seq using this frames id
            // becomes a clip at 0,0, in first-seen order; a frames id that no seq draws gets one
            // 1x1 clip.
            if (clips == null) {
                clips = new ArrayList<>();
                for (Seq s : seqs.values())
                    if (s.frames == f.id)
                        for (Anim a : s.anims.values())
                            for (Box b : a.boxes)
                                if (clipIndex(clips, b) < 0)
                                    clips.add(new Box(0, 0, b.w, b.h));
                if (clips.isEmpty())
                    clips.add(new Box(0, 0, 1, 1));
            }
            clipsOf.put(f.id, clips);
            // Every clip is cut from the image's top-left corner, so the image must cover the
            // largest clip in each direction: clips 8x4 and 3x6 need at least 8x6.
            int w = 1, h = 1;
            for (Box c : clips) {
                w = Math.max(w, c.w);
                h = Math.max(h, c.h);
            }
            // The table stores only the image's slot f.image & 1023, so the image must sit in the
            // same pack as the frames.
            if ((f.image >> 10) != (f.id >> 10))
                throw new IllegalArgumentException("frames " + f.id + ": image " + f.image + " is not in the same pack");
            Img im = images.get(f.image);
            // An image with no image line is generated just big enough, in the frames colour.
            if (im == null) {
                put(f.image, png(w, h, f.colour), 0);
            } else if (im.w < w || im.h < h) {
                throw new IllegalArgumentException("frames " + f.id + ": image " + f.image + " is smaller than its clips");
            }
            put(f.id, frameTable(f.image & 1023, clips), 0);
        }

        for (Seq s : seqs.values()) {
            // Filled by the frames loop above, so a seq whose frames id has no frames line is
            // rejected.
            List<Box> clips = clipsOf.get(s.frames);
            if (clips == null)
                throw new IllegalArgumentException("seq " + s.id + ": frames " + s.frames + " are not described");
            put(s.id, sequence(s, clips));
        }
    }

    static void put(int id, byte[] data) {
        put(id, data, 0);
    }

    /**
     * Index of the first clip with the same width and height, or -1; position is ignored.
     */
    static int clipIndex(List<Box> clips, Box b) {
        for (int i = 0; i < clips.size(); i++)
            if (clips.get(i).w == b.w && clips.get(i).h == b.h)
                return i;
        return -1;
    }

    /** Frame table: every clip cut from the top-left corner of the one flat image. */
    static byte[] frameTable(int imageEntry, List<Box> clips) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        int n = clips.size();
        o.writeShort(imageEntry);
        o.writeByte(0);
        o.writeShort(4 + 10 * n * 2);
        o.writeShort(0);      // all three rows present, every value two bytes
        o.writeShort(n);      // frame count
        for (int j = 0; j < 10; j++) {
            for (Box c : clips) {
                int v;
                switch (j) {
                    case 0: v = c.x; break;      // x (draw offset)
                    case 1: v = c.y; break;      // y
                    case 2: v = 0; break;        // srcX
                    case 3: v = 0; break;        // srcY
                    case 4: v = c.w; break;      // width
                    case 5: v = c.h; break;      // height
                    default: v = 0;              // code, storedOffsetY, advance, metric
                }
                o.writeShort(v);
            }
        }
        return bo.toByteArray();
    }

    /**
     * Unsigned 0..65535: one byte below 255, else the marker 255 and two bytes. 254 gives FE, 255
     * gives FF 00 FF, 1000 gives FF 03 E8.
     */
    static void compact(DataOutputStream o, int v) throws IOException {
        if (v < 0 || v > 65535)
            throw new IllegalArgumentException("value out of range: " + v);
        if (v < 255) {
            o.writeByte(v);
        } else {
            o.writeByte(255);
            o.writeShort(v);
        }
    }

    /**
     * One byte for -127..127, else the marker -128 and two bytes: -5 gives FB, 200 gives 80 00 C8.
     */
    static void signed(DataOutputStream o, int v) throws IOException {
        if (v > -128 && v < 128) {
            o.writeByte(v);
        } else {
            o.writeByte(-128);
            o.writeShort(v);
        }
    }

    static void check(boolean ok, Seq s, String what) {
        if (!ok)
            throw new IllegalArgumentException("seq " + s.id + ": " + what);
    }

    /** Sequence: animation i is one entry showing strip i, which draws its boxes and carries its rects. */
    static byte[] sequence(Seq s, List<Box> clips) throws IOException {
        // Indexes must run 0..lastKey with no gaps; anims 0, 1 and 3 fail at 2.
        int p = s.anims.lastKey() + 1;
        Anim[] anims = new Anim[p];
        for (int i = 0; i < p; i++) {
            anims[i] = s.anims.get(i);
            check(anims[i] != null, s, "anim " + i + " missing (anims must run 0.." + (p - 1) + ")");
        }
        List<Integer> durations = new ArrayList<>();
        for (Anim a : anims)
            if (!durations.contains(a.ms))
                durations.add(a.ms);
        // At most 63 distinct durations may be used by one sequence.
        check(durations.size() <= 63, s, "too many durations");

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        // A zero byte, then the animation count.
        o.writeByte(0);
        o.writeShort(p);
        for (int i = 0; i < p; i++)
            compact(o, 1);                              // one entry per animation
        for (Anim a : anims)
            signed(o, a.once ? 1 : -1);                 // repeat: once, or loop
        for (Anim a : anims)
            compact(o, durations.indexOf(a.ms));        // timing index, no priority, no interpolation
        for (int i = 0; i < p; i++)
            compact(o, i);                              // entry i shows strip i
        for (Anim a : anims) {
            check(a.dx >= -512 && a.dx < 512, s, "move out of range");
            signed(o, a.dx);
        }
        for (Anim a : anims) {
            check(a.dy >= -512 && a.dy < 512, s, "move out of range");
            signed(o, a.dy);
        }

        // One strip per animation, so the strip count equals p.
        o.writeShort(p);                                // strips
        int refs = 0;
        for (Anim a : anims) {
            check(a.boxes.size() <= 255, s, "too many boxes");
            compact(o, a.boxes.size());
            refs += a.boxes.size();
        }
        // One flag slot per four box references, rounded up: 9 boxes need 3 slots.
        for (int i = 0; i < (refs + 3) / 4; i++)
            compact(o, 0);                              // transform flags: none
        // With explicit clips, a box whose size matches none gives -1, which compact rejects as
        // out of range.
        for (Anim a : anims)
            for (Box b : a.boxes)
                compact(o, clipIndex(clips, b));
        // All x offsets are written before all y offsets; the range check on the x pass covers y
        // too.
        for (Anim a : anims)
            for (Box b : a.boxes) {
                check(b.x >= -512 && b.x < 512 && b.y >= -512 && b.y < 512, s, "box offset out of range");
                signed(o, b.x);
            }
        for (Anim a : anims)
            for (Box b : a.boxes)
                signed(o, b.y);

        for (Anim a : anims) {
            check(a.rects.size() <= 255, s, "too many rects");
            compact(o, a.rects.size());
        }
        // Rects go in five passes (x, y, w, h, kind), with all range checks done on the first
        // pass.
        for (Anim a : anims)
            for (Rect r : a.rects) {
                check(r.x >= -1024 && r.x < 1024 && r.y >= -1024 && r.y < 1024, s, "rect position out of range");
                check(r.w >= 0 && r.w < 1024 && r.h >= 0 && r.h < 1024, s, "rect size out of range");
                check(r.kind >= 0 && r.kind < 32, s, "rect kind out of range");
                signed(o, r.x);
            }
        for (Anim a : anims)
            for (Rect r : a.rects)
                signed(o, r.y);
        for (Anim a : anims)
            for (Rect r : a.rects)
                compact(o, r.w);
        for (Anim a : anims)
            for (Rect r : a.rects)
                compact(o, r.h);
        for (Anim a : anims)
            for (Rect r : a.rects)
                compact(o, r.kind);

        // The duration table itself, in first-use order, which is what the indexes above refer to.
        o.writeShort(durations.size());
        for (int d : durations)
            compact(o, d);
        return bo.toByteArray();
    }

    /** String table: u16 count, then per string a u16 length and its (modified) UTF-8 bytes. */
    static byte[] stringTable(TreeMap<Integer, String> table) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        int n = table.isEmpty() ? 0 : table.lastKey() + 1;
        o.writeChar(n);
        for (int i = 0; i < n; i++) {
            String s = table.get(i);
            o.writeUTF(s == null ? "" : s);
        }
        return bo.toByteArray();
    }

    /** A one-colour opaque PNG (colour type 2, 8 bits). */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater(9);
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Deflates in a loop because the compressed data can exceed one buffer.
        while (!d.finished())
            z.write(buf, 0, d.deflate(buf));
        d.end();

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // IHDR: width, height, bit depth 8, colour type 2, then compression, filter and interlace
        // method 0.
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream ih = new DataOutputStream(ihdr);
        ih.writeInt(w);
        ih.writeInt(h);
        ih.writeByte(8);
        ih.writeByte(2);
        ih.writeByte(0);
        ih.writeByte(0);
        ih.writeByte(0);
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return bo.toByteArray();
    }

    /**
     * A PNG chunk: data length, type, data, then the CRC32 of type and data together.
     */
    static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    /** Standard MIDI file, type 0: one track of quarter notes on a piano, 0 meaning a rest. */
    static byte[] midi(int[] spec) throws IOException {
        int ms = spec[0];
        ByteArrayOutputStream tr = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(tr);
        // ms 250 gives 250000 microseconds, written as three big-endian bytes.
        int tempo = ms * 1000; // microseconds per quarter note
        t.write(new byte[] {0, (byte) 0xFF, 0x51, 3, (byte) (tempo >> 16), (byte) (tempo >> 8), (byte) tempo});
        t.write(new byte[] {0, (byte) 0xC0, 0});          // program 0, channel 0
        int rest = 0;
        for (int i = 1; i < spec.length; i++) {
            int note = spec[i];
            if (note == 0) {
                rest += 96;
                continue;
            }
            delta(t, rest);
            t.write(new byte[] {(byte) 0x90, (byte) note, 96});
            delta(t, 90);
            t.write(new byte[] {(byte) 0x80, (byte) note, 0});
            rest = 6;
        }
        // Any trailing gap or rest becomes the delta of the end-of-track event.
        delta(t, rest);
        t.write(new byte[] {(byte) 0xFF, 0x2F, 0});

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        // Header: length 6, format 0, one track, 96 ticks per quarter note.
        o.writeBytes("MThd");
        o.writeInt(6);
        o.writeShort(0);
        o.writeShort(1);
        o.writeShort(96);
        o.writeBytes("MTrk");
        o.writeInt(tr.size());
        o.write(tr.toByteArray());
        return bo.toByteArray();
    }

    /**
     * Variable-length delta in one or two bytes: the high bits with the continuation bit set, then
     * the low 7 bits. 102 gives 66 and 200 gives 81 48; values must stay below 16384 to fit.
     */
    static void delta(DataOutputStream o, int v) throws IOException {
        if (v >= 128)
            o.writeByte(0x80 | (v >> 7));
        o.writeByte(v & 127);
    }

    // ------------------------------------------------------------------ packs

    /** Pack: u8 flags, u16 N, N sizes (2 or 4 bytes), N type bytes, u32 data length, data. */
    static void writePacks(File dir) throws IOException {
        TreeMap<Integer, TreeMap<Integer, Integer>> packs = new TreeMap<>();
        for (int id : entries.keySet()) {
            // Ids below 1024 fall in pack 0, which is rejected.
            if ((id >> 10) == 0)
                throw new IllegalArgumentException("resource " + id + ": pack 0 can never be loaded");
            packs.computeIfAbsent(id >> 10, k -> new TreeMap<>()).put(id & 1023, id);
        }
        dir.mkdirs();
        for (Map.Entry<Integer, TreeMap<Integer, Integer>> pe : packs.entrySet()) {
            int pack = pe.getKey();
            int n = pe.getValue().lastKey() + 1;
            byte[][] data = new byte[n][];
            byte[] type = new byte[n];
            int total = 0;
            boolean wide = false;
            for (int i = 0; i < n; i++) {
                Integer id = pe.getValue().get(i);
                data[i] = id == null ? new byte[0] : entries.get(id);
                type[i] = id == null ? 0 : (byte) (int) types.get(id);
                total += data[i].length;
                wide |= data[i].length > 65535;
            }
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bo);
            o.writeByte(wide ? 1 : 0);
            o.writeShort(n);
            for (int i = 0; i < n; i++) {
                if (wide)
                    o.writeInt(data[i].length);
                else
                    o.writeShort(data[i].length);
            }
            o.write(type);
            o.writeInt(total);
            for (int i = 0; i < n; i++)
                o.write(data[i]);
            // One file per pack, named from the pack number, e.g. RP2.rp.
            File f = new File(dir, "RP" + pack + ".rp");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(bo.toByteArray());
            }
            System.out.println(f + ": " + n + " entries, " + bo.size() + " bytes");
        }
    }
}
