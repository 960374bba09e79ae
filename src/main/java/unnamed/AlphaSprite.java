package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A glyph that uses software alpha transparency. It keeps its own copy of the
 * pixels; pixels and flip state of this glyph must only be accessed via the
 * pixels field and applyFlip methods.
 */
class AlphaSprite extends Glyph {

    private int[] pixels;
    private byte[] alphaMask;
    private byte alpha = (byte) 255;
    private byte lastAlpha;
    private byte lastFlip;
    private AlphaSprite copy;
    
    AlphaSprite(Glyph glyph) {
        // copyTo runs first because loadFrom sizes the pixel array from the width and height it
        // sets.
        glyph.copyTo(this);
        loadFrom(glyph);
    }

    private AlphaSprite() {}

    /**
     * Fills this glyph with a transposed, fully opaque copy of another
     * AlphaSprite's pixels.
     * @param g AlphaSprite to copy
     */
    private void copyFrom(AlphaSprite g) 
    {
        g.copyTo(this);
        // Width and height swap because the copy holds the source's pixels transposed.
        width = g.height;
        height = g.width;
     
        // The source is forced to full alpha and no flip so the copy starts from its unflipped
        // pixels; a mask's stored alpha survives, since mask × 256 puts the mask value back in the
        // top byte.
        int savedAlpha = g.getAlpha(); 
        g.setAlpha(0xff);
        g.applyAlpha();
        g.applyFlip(0);
        pixels = Glyph.rotateCopy(g.pixels, g.width, g.height);
        Glyph.mirrorRows(pixels, width, height);
        // Only alpha is restored; the source stays unflipped, and its lastFlip records that, so
        // its next drawAt flips it again.
        g.setAlpha(savedAlpha);
    }

    /**
     * Sets the contents of this glyph to a given source image.
     * @param g glyph whose source image is read
     */
    private void loadFrom(Glyph g) {
        GameResources.touch();
        // Holds width × height ARGB values.
        pixels = new int[width * height];
        Palette.getRGB(g.srcPixels, pixels, 0, width, g.srcX, g.srcY, width, height);
    }

    /**
     * Applies the current alpha value to the pixel data, building the alpha
     * mask on first use.
     */
    private void applyAlpha()
    {
        // Zero alpha is never drawn, so the pixels are left as they are.
        if (alpha == 0) return;

        // lastAlpha is 0 only before the first extraction; at full alpha the loaded pixels already
        // fit, so extraction waits until a lower alpha is asked for.
        if (lastAlpha == 0) {
            if ((alpha & 0xff) == 255)
                return;
            extractAlpha();
            lastAlpha = (byte) 255;
        }

        if (alphaMask != null)
        {
            // The top byte becomes mask × (alpha + 1) / 256: mask 128 and alpha 127 give 128 × 128
            // = 16384, which puts 64 in the top byte; mask 255 and alpha 255 stay 255.
            int unity = ((alpha & 0xff) + 1) << 16;
            for (int i = pixels.length - 1; i >= 0; i--)
            {
                pixels[i] = (((alphaMask[i] & 0xff) * unity) & 0xff000000) |
                    (pixels[i] & 0xffffff);
            } 
        }
        else
        {
            // Without a mask every visible pixel has alpha lastAlpha, so XOR of the top byte with
            // alpha ^ lastAlpha turns it into alpha; the 0x00ff00ff marker is skipped and stays
            // transparent.
            int alphaDiff = (alpha ^ lastAlpha) << 24;
            for (int i = pixels.length - 1; i >= 0; i--)
            {
                if (pixels[i] != 0x00ff00ff)
                   pixels[i] ^= alphaDiff;
            } 
        }
        
        lastAlpha = alpha;
    }

    /*
     * Keeps partial alpha as an alpha mask; without partial alpha, makes
     * visible pixels opaque and marks transparent ones as 0x00ff00ff.
     */
    private void extractAlpha() {
        boolean hasPartialAlpha = false;
        for (int i = pixels.length - 1; i >= 0; i--) {
            int alpha = pixels[i] >>> 24;
            if (alpha != 0 && alpha != 255) {
                hasPartialAlpha = true;
                break;
            }
        }
        
        if (hasPartialAlpha) {
            alphaMask = new byte[pixels.length];
            for (int i = pixels.length - 1; i >= 0; i--) {
                alphaMask[i] = (byte) (pixels[i] >>> 24);
            }
        } else {
            for (int i = pixels.length - 1; i >= 0; i--) {
                int rgb = pixels[i];
                if ((rgb & 0xff000000) != 0) {
                    pixels[i] = (rgb & 0xffffff) | (0xff000000);
                } else {
                    pixels[i] = 0x00ff00ff;
                }
            } 
        }
    }

    public void draw(Graphics g, int x, int y, int transform) {
        if (alpha == 0) {
            return;
        }

        x += offsetX(transform);
        y += offsetY(transform);

        AlphaSprite gc = this;
        // Bit 4 is served by a transposed copy built once and cached; only the remaining bits are
        // applied to it, and the copy's alpha follows this glyph's alpha on every draw.
        if ((transform & 4) != 0) {
            if (copy == null) {
                copy = new AlphaSprite();
                copy.copyFrom(this);
            }

            gc = copy;
            gc.alpha = alpha;
            transform = Glyph.stripInPlace(transform);
        }

        gc.drawAt(g, x, y, transform);
    }

    private void drawAt(Graphics g, int x, int y, int transform) {
        if (lastFlip != transform) {
            applyFlip(transform);
        }

        if (alpha != lastAlpha) {
            applyAlpha();
        }

        Palette.drawRGB(g, pixels, 0, width, x, y, width, height,
                true);
    }

    public void setAlpha(int alpha) {
        this.alpha = (byte) alpha;
    }

    public int getAlpha() {
        return alpha & 0xff;
    }


    public final boolean supportsAlpha() {
        return true;
    }

    public Glyph self() {
        return this;
    }

    private void applyFlip(int transform) {
        // Flipping by lastFlip ^ transform undoes the old state and applies the new one in a
        // single pass; the mask is flipped too, so it still lines up with the pixels.
        Glyph.transformPixels(pixels, width, height, lastFlip ^ transform);
        if (alphaMask != null) {
            Glyph.transformMask(alphaMask, width, height, lastFlip ^ transform);
        }
        lastFlip = (byte) transform;
    }
}
