/*
 * Holds one rectangular clip of a shared source image and draws it with Graphics.drawRegion under
 * a MIDP transform; the position of the drawn region comes from SpriteAtlas using the clip's x, y,
 * width and height. initAll gives every clip in a set the same decoded image, applyValues loads
 * the clip's numbers from a short array, and copyTo duplicates a clip. The static helpers flip or
 * rotate row-major int pixel blocks and byte masks, and flush swaps each clip without alpha
 * support for an AlphaSprite.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One clip of a pack image, drawn with the MIDP transform bits.
 */
public class Glyph {
    public short x, y, srcX, srcY, width, height, code, storedOffsetY, advance, metric;
    public short offsetX, offsetY;
    public Image srcPixels;

    /**
     * Decodes one image from header and pixelData and shares that single Image across all clips;
     * extra is not read here, and an empty array still decodes the image.
     */
    static void initAll(Glyph[] clips, int header, byte[] pixelData, DataInputStream extra) {
        Image image = GameResources.loadImage(header, pixelData);
        for (int i = 0; i < clips.length; i++) {
            clips[i].srcPixels = image;
        }
    }

    /**
     * v needs at least ten entries in the order assigned; the first two also seed offsetX and
     * offsetY.
     */
    void applyValues(short[] v) {
        x = offsetX = v[0];
        y = offsetY = v[1];
        srcX = v[2];
        srcY = v[3];
        width = v[4];
        height = v[5];
        code = v[6];
        storedOffsetY = v[7];
        advance = v[8];
        metric = v[9];
    }

    /**
     * Copies every field, including the Image reference, so the source and the copy draw from the
     * same image.
     */
    void copyTo(Glyph d) {
        d.x = x;
        d.y = y;
        d.srcX = srcX;
        d.srcY = srcY;
        d.width = width;
        d.height = height;
        d.code = code;
        d.storedOffsetY = storedOffsetY;
        d.advance = advance;
        d.metric = metric;
        d.offsetX = offsetX;
        d.offsetY = offsetY;
        d.srcPixels = srcPixels;
    }

    /**
     * Reads x and y, not offsetX and offsetY, so only applyValues or copyTo change where a
     * transformed clip lands.
     */
    int offsetX(int transform) {
        return SpriteAtlas.transformX(x, y, width, height, transform);
    }

    int offsetY(int transform) {
        return SpriteAtlas.transformY(x, y, width, height, transform);
    }

    public void draw(Graphics g, int px, int py, int transform) {
        g.drawRegion(srcPixels, srcX, srcY, width, height, transform, px + offsetX(transform), py + offsetY(transform),
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * A plain Glyph reports no alpha support and ignores setAlpha, so flush wraps every plain
     * Glyph it finds.
     */
    public boolean supportsAlpha() {
        return false;
    }

    public void setAlpha(int alpha) {
    }

    /**
     * True for transform values 4 to 7, the MIDP transforms that swap width and height.
     */
    static boolean isVertical(int transform) {
        return (transform & 4) != 0;
    }

    // flips left to apply to the transposed copy of a clip
    static int stripInPlace(int transform) {
        // Swaps bits 0 and 1 and drops the rest, e.g. 1 gives 2, 2 gives 1, 3 gives 3, and 5
        // (binary 101) gives 2.
        return (transform & 1) << 1 | (transform >> 1) & 1;
    }

    /**
     * Replaces elements in place, so anyone holding this array sees the new AlphaSprite objects.
     */
    static void flush(Glyph[] glyphs) {
        for (int i = 0; i < glyphs.length; i++) {
            if (!glyphs[i].supportsAlpha()) {
                glyphs[i] = new AlphaSprite(glyphs[i]);
            }
        }
    }

    // rotates a w x h block by 90 degrees clockwise; the result is h wide
    static int[] rotateCopy(int[] src, int w, int h) {
        int[] dst = new int[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                // Source pixel (row, col) lands in result row col, column h-1-row; with w=3 and
                // h=2, source (0,0) goes to index 1, the top right of the 2-wide result.
                dst[col * h + h - 1 - row] = src[row * w + col];
            }
        }
        return dst;
    }

    /**
     * Reverses each row in place; the middle pixel of an odd-width row stays put.
     */
    static void mirrorRows(int[] px, int w, int h) {
        for (int row = 0; row < h; row++) {
            for (int a = row * w, b = a + w - 1; a < b; a++, b--) {
                int t = px[a];
                px[a] = px[b];
                px[b] = t;
            }
        }
    }

    // flips&2 mirrors every row, flips&1 reverses the row order
    static void transformPixels(int[] px, int w, int h, int flips) {
        // The two flips commute, so flips 3 gives a 180 degree turn whatever their order.
        if ((flips & 2) != 0) {
            mirrorRows(px, w, h);
        }
        if ((flips & 1) != 0) {
            for (int a = 0, b = h - 1; a < b; a++, b--) {
                for (int col = 0; col < w; col++) {
                    int t = px[a * w + col];
                    px[a * w + col] = px[b * w + col];
                    px[b * w + col] = t;
                }
            }
        }
    }

    /**
     * Same flips as transformPixels for byte masks; with bit 2 clear the row loop still runs but
     * swaps nothing.
     */
    static void transformMask(byte[] px, int w, int h, int flips) {
        for (int row = 0; row < h; row++) {
            for (int a = row * w, b = a + w - 1; (flips & 2) != 0 && a < b; a++, b--) {
                byte t = px[a];
                px[a] = px[b];
                px[b] = t;
            }
        }
        if ((flips & 1) != 0) {
            for (int a = 0, b = h - 1; a < b; a++, b--) {
                for (int col = 0; col < w; col++) {
                    byte t = px[a * w + col];
                    px[a * w + col] = px[b * w + col];
                    px[b * w + col] = t;
                }
            }
        }
    }
}
