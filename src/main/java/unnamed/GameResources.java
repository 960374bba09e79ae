/*
 * Serves resources by id through one shared ResourceCache as byte arrays, streams, images or
 * string tables, and decodes frame resources into Glyph arrays. Frame decoding reads a packed
 * header and blob, then refills the shared scratch arrays flags, types and values for each frame
 * before handing values to that Glyph. Palette swapping walks the PNG chunks to find the PLTE
 * data; findChunk stores its position in a static field that swapRegion reads right afterwards.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class GameResources {

    private static final ResourceCache cache = new ResourceCache();

    private GameResources() {
    }

    public static Glyph[] loadFrames(int resourceId) {
        return loadFrames(resourceId, null);
    }

    public static Glyph[] loadFrames(int resourceId, byte[] pixelData) {
        DataInputStream stream = getStream(resourceId);
        return decodeFrames(resourceId, pixelData, stream, null);
    }

    private static char header;
    /**
     * Scratch arrays reused by every decode and allocated on first use: flags holds 16 header bits
     * plus 4 count bits, types the width code of each of the 10 per-frame fields, and values the
     * current frame's fields.
     */
    static boolean[] flags;
    static byte[] types;
    static short[] values;
    /**
     * Expects a byte to skip, a short total length, a header char, a counts char and then the
     * blob, whose length is the total minus the 4 bytes of those two chars; any exception, such as
     * a short stream or an out-of-range blob index, yields null.
     */
    private static Glyph[] decodeFrames(int resourceId, byte[] pixelData, DataInputStream stream, DataInputStream extraStream) {
        Glyph[] clips;
        try {

            // Keeps the top 6 bits of the id and takes the low 10 bits from the stream.
            header = (char) (0xFC00 & resourceId);
            header |= stream.readChar();
            stream.readByte();
            int encodedBlobLength = stream.readShort()-4;
            byte[] encodedBlob = new byte[encodedBlobLength];

            char encodedHeader = stream.readChar();
            char encodedCounts = stream.readChar();
            stream.readFully(encodedBlob);
            if (flags == null) {
                touch();
                flags = new boolean[20];
                types = new byte[10];
                values = new short[10];

            }
            int idx = 32768, i = 0, frames = 0, t = 0, j = 0;
            // The top 4 bits of the counts char, highest first, go to flags 16 to 19; its low 12
            // bits are the frame count.
            for (i = 0; i < 4; i++) {
                flags[16 + i] = ((encodedCounts & idx) != 0);
                idx >>= 1;
            }

            frames = encodedCounts & 4095;
            for (i = 0; i < 16; i++) {
                flags[i] = ((encodedHeader >> i) & 1) == 0;
            }
            // Flags 0 to 2 enable the field groups of 2, 4 and 4 fields; each field of an enabled
            // group takes the next flag from 5 on, set meaning 2 bytes and clear meaning 1 byte,
            // while a disabled group gives type 0 and takes no flag.
            i = 5;
            for (int row=0; row < 3; row++) {

                for (int col=0; col < (row == 0 ? 2 : 4); col++) {
                    types[j++] = flags[row] ? (flags[i++] ? (byte) 2 : (byte) 1)
                            : (byte) 0;
                }
            }



            int frameIdx = 0;
            touch();
            clips = new Glyph[frames];
            for (i = 0; i < frames; i++) {
                clips[i] = new Glyph();
            }
            Glyph.initAll(clips, header, pixelData, extraStream);
            for (i = 0; i < frames; i++) {
                frameIdx = 0;
                // The blob stores each field for all frames together, so frame i of a field of
                // width w = 1 << t2 sits at start + i*w and the next field starts at start +
                // frames*w; with 3 frames and two 1-byte fields, frame 1 reads bytes 1 and 4.
                for (j = 0; j < values.length; j++) {
                    int val = 0;
                    int t2 = types[j] - 1;
                    if (t2 >= 0) {
                        t = frameIdx + (i << t2);
                        // Single bytes are sign-extended for fields 0, 1, 6 and 7 and read
                        // unsigned for the rest, two-byte fields are big-endian, and absent fields
                        // stay 0.
                        if  (t2 == 0) {
                            val = encodedBlob[t];
                            if (j > 1 && j != 6 && j != 7)
                                val = 0xff&val;
                        } else
                            val = (0xff & encodedBlob[t]) << 8 | (0xff&encodedBlob[t + 1]);
                        frameIdx = t + (frames - i << t2);
                    }
                    values[j] = (short) val;
                }

                clips[i].applyValues(values);

            }

            return clips;

        } catch (Exception x) {
            clips = (Glyph[]) null;
        }
        return clips;
    }

    public static Image createImage(byte[] data, int offset, int length) {
        touch();
        Image img = Image.createImage(data, offset, length);
        touch();
        return img;
    }

    public static Image getImage(int index) {
        return loadImage(index, null);
    }

    public static Image loadImage(int index, byte[] pal) {
        return cache.loadImage(index, pal);
    }

    /**
     * Exchanges swapData with the bytes at the start of the PNG's PLTE data, so a second identical
     * call restores both arrays. Nothing happens when swapData is null or IEND comes before PLTE,
     * and parse errors are ignored.
     */
    public static void swapRegion(byte[] a, int offset, byte[] swapData) {
        if (swapData != null) {
            DataInputStream stream = newStream(a, offset, a.length - offset);
            int size = -1;
            try {
                size = findChunk(stream);
                if (size != -1) {
                    for (int i = 0, idx = offset + GameResources.offset, tmp; i < swapData.
                         length; i++) {
                        tmp = a[idx];
                        a[idx++] = swapData[i];
                        swapData[i] = (byte) tmp;
                    }
                }
            } catch (Exception x) {
            }
        }
    }

    private static int offset;
    // Returns the PLTE chunk length (its data starts at offset), or -1 if IEND comes first.
    private static int findChunk(DataInputStream stream) throws IOException {
        // Skips the 8-byte signature; each chunk is a length, a type, the data and a 4-byte CRC.
        // With a 13-byte IHDR first, the next header is read at 33 and PLTE data would begin at
        // 41.
        stream.skipBytes(8);
        offset = 8;
        int size = -1, chunkType;
        while (true) {
            size = stream.readInt();
            chunkType = stream.readInt();
            offset+=8;
            // PLTE
            if (0x504C5445 == chunkType) {
                return size;
            }
            // IEND
            if (0x49454E44 == chunkType) {
                return -1;
            }
            stream.skipBytes(size + 4);
            offset+=size + 4;
        }
    }

    public static byte[] getBytes(int index) {
        return cache.getBytes(index);
    }

    public static DataInputStream getStream(int index) {
        DataInputStream stream = cache.getStream(index);
        if (stream.markSupported()) {
            stream.mark(0);
        }
        return stream;
    }

    public static byte getByte(int index) {
        return cache.getType(index);
    }

    public static int getSize(int index) {
        return cache.getSize(index);
    }

    public static void releaseCache() {
        cache.clearTable();
    }

    public static SpriteAtlas getSequence(int resourceId) {
        return SpriteAtlas.load(resourceId);
    }

    public static void touch() {

    }

    public static DataInputStream newStream(byte[] data, int offset,
            int length) {
        return
                new DataInputStream(new ByteArrayInputStream(data, offset,
                length));
    }

    public static CompressedStrings getStrings(int resourceId) {
        DataInputStream stream = getStream(resourceId);
        int dataSize = getSize(resourceId);
        return new CompressedStrings(stream, dataSize);
    }

}
