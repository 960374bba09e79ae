/*
 * Measures and draws text either from a table of bitmap glyphs or, when no table is set, from the
 * medium system font. Glyph lookup tries an optional map and then a binary search by character
 * code. The first header entries of the table supply height, baseline, the advance for missing
 * characters and a kerning value. String-based calls copy into one static char buffer and then run
 * the same char-array measure and draw paths. Drawing converts the anchor into a top-left pen
 * position and steps the pen glyph by glyph along the axis and direction the alignment gives.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BitmapFont {
    /**
     * Shared by every instance and overwritten by each call that takes a String. It only ever
     * grows.
     */
    private static char[] charBuf;
    private Font font;
    private int y;
    private boolean useColor;
    private int color;
    private Glyph[] glyphs;
    private int align;
    private ObjectTable charMap;

    public BitmapFont() {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        this.y = 1;
    }

    public boolean hasGlyphs() {
        if (this.glyphs != null) {
            return true;
        }
        return false;
    }

    public Glyph[] getGlyphs() {
        return this.glyphs;
    }

    public void setGlyphs(Glyph[] glyphs) {
        this.glyphs = glyphs;
        // a flag of 255 in header glyph 3 marks delta-packed character codes; unpack them once
        if (this.glyphs != null && glyphs[3].metric == 255) {
            // glyphs[3] is read, so a non-null table needs at least four entries. Setting the flag
            // back to 0 stops a second call with the same array from unpacking it again.
            glyphs[3].metric = 0;
            short y = 0;
            for (int i = 0; i < glyphs.length; i++) {
                Glyph glyph = glyphs[i];
                // Each entry adds a 16-bit delta, built from offsetX as high byte and offsetY as
                // low byte, to a running total that becomes its code. Deltas 65 then 1 give codes
                // 65 and 66, and the real offsets are moved in from code and storedOffsetY.
                y += (short) ((glyph.offsetX << 8) + (glyph.offsetY & 255));
                glyph.offsetX = glyph.code;
                glyph.offsetY = glyph.storedOffsetY;
                glyph.code = y;
            }
        }
    }

    public Glyph findGlyph(char ch) {
        Glyph glyph = null;
        if (this.glyphs != null) {
            // The optional charMap is tried first. The fallback binary search needs glyphs sorted
            // ascending by code, and null is returned when nothing matches.
            if (this.charMap != null) {
                glyph = (Glyph) this.charMap.get(ch);
            }
            if (glyph == null) {
                int lo = 0;
                int hi = this.glyphs.length - 1;
                while (lo <= hi) {
                    int idx = (lo + hi) >> 1;
                    char midCh = (char) this.glyphs[idx].code;
                    if (midCh < ch) {
                        lo = idx + 1;
                    } else if (midCh <= ch) {
                        return this.glyphs[idx];
                    } else {
                        hi = idx - 1;
                    }
                }
            }
        }
        return glyph;
    }

    public int getBaselinePosition() {
        int y = 0;
        // Header entries hold metrics: index 1 is the baseline, 0 the height, 2 the advance for
        // missing characters and 6 the kerning value.
        if (this.glyphs != null) {
            y = this.glyphs[1].metric;
        } else if (this.font != null) {
            y = this.font.getBaselinePosition();
        }
        return y;
    }

    public boolean hasKerning() {
        if (getKerning() != 0) {
            return true;
        }
        return false;
    }

    private int getKerning() {
        short kerning = 0;
        if (this.glyphs != null) {
            kerning = this.glyphs[6].metric;
        }
        return kerning;
    }

    public int getHeight() {
        int y = 0;
        if (this.glyphs != null) {
            y = this.glyphs[0].metric;
        } else if (this.font != null) {
            y = this.font.getHeight();
        }
        return y;
    }

    public int charWidth(char ch) {
        ensureBuffer(1);
        charBuf[0] = ch;
        return measure(charBuf, 0, 1);
    }

    public int stringWidth(String str) {
        return substringWidth(str, 0, str.length());
    }

    public int substringWidth(String str, int offset, int len) {
        copyToBuffer(str, offset, len);
        return measure(charBuf, 0, len);
    }

    public int measure(char[] s, int offset, int len) {
        int width = 0;
        if (this.glyphs != null) {
            int end = offset + len;
            while (offset < end) {
                Glyph g = findGlyph(s[offset]);
                width += g != null ? g.advance : this.glyphs[2].metric;
                offset++;
            }
        } else if (!(len == 0 || this.font == null)) {
            width = this.font.charsWidth(s, offset, len);
        }
        return width;
    }

    private int leftBearing(char[] chars, int index) {
        short xOff = 0;
        if (this.glyphs != null && index < chars.length) {
            Glyph g = findGlyph(chars[index]);
            if (g != null) {
                xOff = g.offsetX;
            }
        }
        return xOff;
    }

    /**
     * Returns the inked extent. Each found glyph sets the result to the pen position plus its
     * bearing and width, so the last glyph's trailing advance is dropped. With advances 6 and 6
     * and a last glyph of offsetX 1 and width 4, the result is 6+1+4 = 11. A negative first
     * bearing of -2 adds 2, giving 13.
     */
    private int measureAdvance(char[] chars, int offset, int length, int charsAdvance) {
        int charsWidth;
        if (this.glyphs != null) {
            int width = 0;
            int end = offset + length;
            charsWidth = 0;
            while (offset < end) {
                Glyph g = findGlyph(chars[offset]);
                if (g != null) {
                    charsWidth = width + (g.offsetX + g.width);
                    width += g.advance;
                } else {
                    width += this.glyphs[2].metric;
                }
                offset++;
            }
            if (charsAdvance < 0) {
                charsWidth -= charsAdvance;
            }
        } else {
            charsWidth = measure(chars, offset, length);
        }
        return charsWidth;
    }

    public void drawSpan(Graphics g, String str, int start, int len, int x, int y, int anchor) {
        copyToBuffer(str, start, len);
        drawChars(g, charBuf, 0, len, x, y, anchor);
    }

    public void drawString(Graphics g, String str, int x, int y, int anchor) {
        int len = str.length();
        copyToBuffer(str, 0, len);
        drawChars(g, charBuf, 0, len, x, y, anchor);
    }

    public void drawChars(Graphics g, char[] chars, int offset, int len, int x, int y, int anchor) {
        // Alignment applies only to glyph rendering. Values 3 and 6 move the pen backwards, and
        // Glyph.isVertical picks the axis.
        int align = this.glyphs != null ? this.align : 0;
        boolean vertical = Glyph.isVertical(align);
        boolean rightOrBottom = align == 3 || align == 6;
        int delta = 0;
        if ((anchor & Graphics.BASELINE) != 0) {
            delta = getBaselinePosition();
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            delta = getHeight();
        }
        // Turns a baseline or bottom anchor into a top-edge origin, shifting along the axis and in
        // the direction the alignment uses.
        if (align == 3) {
            y += delta;
        } else if (align == 5) {
            x += delta;
        } else if (align == 6) {
            x -= delta;
        } else {
            y -= delta;
        }
        // anchor & 1 is set only by HCENTER, so move is half the width when centred and the full
        // width for RIGHT. Reversed text also takes the odd pixel: width 11 centred gives move 5,
        // or -6 when reversed.
        if ((anchor & (Graphics.HCENTER | Graphics.RIGHT)) != 0) {
            int kern = leftBearing(chars, offset);
            // A non-zero kerning value selects the plain sum of advances. Otherwise the inked
            // extent is used, including the first glyph's bearing.
            int substringWidth = hasKerning() ? measure(chars, offset, len) : measureAdvance(chars, offset, len, kern);
            int move = substringWidth >> (anchor & 1);
            if (rightOrBottom) {
                move = -(move + (substringWidth & (anchor & 1)));
            }
            if (vertical) {
                y -= move;
            } else {
                x -= move;
            }
        }
        if (this.glyphs != null) {
            int end = offset + len;
            while (offset < end) {
                Glyph glyph = findGlyph(chars[offset]);
                if (glyph != null) {
                    glyph.draw(g, x, y, align);
                    delta = glyph.advance;
                } else {
                    delta = this.glyphs[2].metric;
                }
                // Missing characters still move the pen by the default advance, so later glyphs
                // keep their place.
                if (rightOrBottom) {
                    delta = -delta;
                }
                if (vertical) {
                    y += delta;
                } else {
                    x += delta;
                }
                offset++;
            }
        } else if (len != 0 && this.font != null) {
            // The system font, and when useColor is set its colour, apply only to this call, and
            // the previous RGB colour is restored afterwards. The anchor is already folded into x
            // and y, so TOP|LEFT is passed.
            if (g.getFont() != this.font) {
                g.setFont(this.font);
            }
            int color = 0;
            if (this.useColor) {
                color = g.getColor() & 16777215;
                if (color != this.color) {
                    g.setColor(this.color);
                }
            }
            g.drawChars(chars, offset, len, x, y, Graphics.TOP | Graphics.LEFT);
            if (this.useColor && color != this.color) {
                g.setColor(color);
            }
        }
    }

    private void ensureBuffer(int len) {
        if (charBuf == null || charBuf.length < len) {
            // A larger array replaces the old one without copying, so callers fill it after this
            // call.
            charBuf = new char[len];
        }
    }

    private void copyToBuffer(String str, int start, int len) {
        ensureBuffer(len);
        str.getChars(start, start + len, charBuf, 0);
    }
}
