/*
 * Wraps a string into lines no wider than a pixel limit and draws them with a bitmap font.
 * layoutText measures characters with the font and breaks lines at newlines or at the furthest
 * fitting space, '@' or '-'. It stores each line as a start and length pair. drawLines then draws
 * only the pairs inside the graphics clip. After reset, lineCount is 0 and drawLines draws nothing
 * until layoutText runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextWrapper
{

    private static final char[] breakChars = {' ', '@', '-'};
    private BitmapFont   font;
    private int          maxWidth;


    private String       text;
    /**
     * Two entries per line: the start index into text, then the line length.
     */
    private short[]      lineOffsets;
    private int          extraLeading;
    private char[]       breakSet;
    private int          lineHeight;
    private Palette      canvas;
    /**
     * When this is not 255, drawLines applies it to every font glyph before drawing.
     */
    private int          alpha =255;

    public TextWrapper (Palette canvas)
    {
        this.canvas = canvas;
        reset();
    }


    public void drawLines (Graphics g, int left, int top, int mode)
    {
        String text;

        if ((text = this.text) != null)
        {
            Glyph[]  glyphs;
            int      cursorX;
            int      cursorY;
            int      start;
            short[]  lineOffsets;
            BitmapFont font;
            int      length;
            int      height;
            int      clipBottom;
            int      clipTop;
            int      clipHeight;

            font = this.font;

            if (font.hasGlyphs())
            {
                if (alpha != 255)
                {
                    glyphs = font.getGlyphs();
                    applyAlpha (glyphs, alpha);
                }
            }

            cursorY = top;

            // horizontally centered

            if ((mode & Graphics.HCENTER) == Graphics.HCENTER)
                cursorX = left + (maxWidth >> 1);
            else if ((mode & Graphics.RIGHT) == Graphics.RIGHT)
            {
                // right alignment
                cursorX = maxWidth + left;
            }
            else
            {
                // otherwise start from left
                cursorX = left;
            }

            clipTop    = g.getClipY();
            clipHeight = g.getClipHeight();
            height     = this.getLineHeight();
            clipBottom = clipTop + clipHeight;

            // skip the lines above the clip area
            if (top < clipTop)
            {
                // For example, top 0, clipTop 45 and line height 20 skip two lines and start
                // drawing at y 40.
                start = (clipTop - top) / height;
                cursorY += start * height;
            }
            else
            {
                start = 0;
            }

            // Doubled because each line takes two entries in lineOffsets.
            start = start << 1;

            // Stops after the last line, or once the next line would start below the clip bottom.
            for (lineOffsets = this.lineOffsets, length = lineOffsets.length; start < length && cursorY <= clipBottom; start += 2, cursorY += height)
            {
                short lineStart  = lineOffsets[start];
                short lineLength = lineOffsets[start + 1];

                // Zero-length lines, such as a blank line between two newlines, still take their
                // height but draw nothing.
                if (lineLength > 0)
                    font.drawSpan (g, text, lineStart, lineLength, cursorX, cursorY, mode);
            }

            return;
        }
    }


    public int layoutText (BitmapFont font, String text, int maxWidth)
    {
        String string;
        short[]       lineOffsets;
        int           idx;
        int           width;
        int           startOffset;
        int           totalWidth;
        int           pass;
        int           id;
        int           idy;
        int           idz;
        int           e;

        this.text            = text;
        this.maxWidth        = maxWidth;
        totalWidth           = text.length();

        this.font       = font;
        this.lineHeight = this.font.getHeight();

        string = text;

        lineOffsets = null;

        // the first pass counts the lines, the second one fills the offsets
        for (pass = 0; pass < 2; pass++)
        {
            // startOffset counts the entries; after the first pass it sizes the array, so both
            // passes must break the text identically.
            startOffset = 0;
            id       = 0;

            while (id < totalWidth)
            {
                // idx scans forward from the line start id. idy records whether a separator
                // follows the line, and idz records how many characters that separator takes.
                idx   = id;
                idy   = 0;
                idz   = 1;

                // e is the width so far; characters are added one at a time while the total stays
                // within maxWidth.
                for (e = 0; e <= maxWidth && idx < totalWidth; e += width, idx += 1)
                {
                    char ch;

                    ch = string.charAt (idx);

                    // A single space at the start of a line is dropped by moving the line start
                    // past it.
                    if ((id == idx) && (ch == ' '))
                    {
                        id++;
                        idx++;

                        if (idx >= totalWidth)
                            break;

                        ch = string.charAt (idx);
                    }

                    if ((ch == '\n') || (ch == '\r'))
                    {
                        // A "\r\n" pair ends the line as one two-character separator; a lone '\r'
                        // or '\n' counts as one character.
                        if ((ch == '\r') && (idx + 1 < totalWidth) && (string.charAt (idx + 1) == '\n'))
                            idz = 2;
                        else
                            idz = 1;

                        idy = 1;
                        break;
                    }

                    width = font.charWidth (ch);

                    // The idx > id guard keeps at least one character on each line, even a
                    // character wider than maxWidth.
                    if (e + width > maxWidth && idx > id)
                        break;
                }

                if ((idy == 0) && (idx < totalWidth))
                {
                    int    idxx;
                    char   bb;
                    int    result;
                    int    bbb;

                    bbb   = -1;

                    // Keeps the furthest break position among the break characters. A '-' followed
                    // by a digit is skipped, so text like "-5" stays whole.
                    for (idxx = 0; idxx < breakSet.length; idxx++)
                    {
                        bb = breakSet[idxx];
                        result = StringSearch.lastIndexOf (string, bb, id + 1, idx);

                        if (bbb < result)
                        {
                            if ((bb != '-') ||
                                (result + 1 >= totalWidth) ||
                                (!Character.isDigit (string.charAt (result + 1))))
                                bbb = result;
                        }
                    }

                    // A space break ends the line before the space and skips it; an '@' or '-'
                    // stays at the end of the line. For example, with 10-pixel characters and
                    // maxWidth 30, "ab cd" gives pairs (0,2) and (3,2).
                    if ((bbb != -1) && (bbb > id) && (bbb < idx))
                    {
                        idx = bbb;

                        if (string.charAt (bbb) == ' ')
                            idy = 1;
                        else
                            idx++;
                    }
                }

                if (lineOffsets != null)
                {
                    lineOffsets[startOffset]   = (short) id;
                    lineOffsets[startOffset + 1] = (short) (idx - id);
                }

                startOffset += 2;

                // The next line starts after this one plus any separator that ended it.
                id = idx + ((idy != 0) ? idz : 0);
            }

            if (lineOffsets == null)
                lineOffsets = new short[startOffset];
        }

        this.lineOffsets = lineOffsets;

        return lineCount();
    }

    public int lineCount()
    {
        return lineOffsets.length >> 1;
    }

    public int getLineHeight()
    {
        return lineHeight + extraLeading;
    }

    public void reset()
    {
        text         = null;
        extraLeading = 0;
        lineHeight   = 0;
        maxWidth     = 0;
        font    = null;
        lineOffsets  = new short[0];

        breakSet     = breakChars;
    }

    private static void applyAlpha (Glyph[] glyphs, int alpha)
    {
        int i;

        Glyph.flush (glyphs);

        for (i = 0; i < glyphs.length; i++)
            glyphs[i].setAlpha (alpha);
    }
}
