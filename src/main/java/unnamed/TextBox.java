/*
 * Draws a fixed number of text lines plus an optional scrolling body in the font chosen by fontId.
 * A line with a positive box width is wrapped to that width by a shared TextWrapper and centred in
 * the box height; a line with zero width is drawn at its point. layout places a title line and
 * keeps the rest of the box for the body, setText wraps the body once, and scrolling moves it by
 * whole line heights, clipped to the body box. An optional one-sprite panel Scene is drawn behind
 * the text and updated and released along with the box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Lines of text, each in its own box (wrapped to the box width and centred
 * in its height) or at a point, plus an optional scrolling body.
 */
public class TextBox extends Widget {
    private static final int TEXT_COLOR = 0xFFFFFF;

    private String[]    texts;
    private int[][]     boxes;
    private int[]       styles;
    private int         lineCount;
    private int         fontId;
    private TextWrapper wrapper;

    private String      body;
    private int[]       bodyBox;
    private int         bodyAlign;
    private int         scroll;
    private boolean     scrollable;
    private TextWrapper bodyWrapper;
    private Scene       panel;

    public TextBox() {
        setVisible(true);
        setLineCount(1);
        wrapper = new TextWrapper(Game2.canvas);
    }

    private BitmapFont font() {
        // Each call also makes this font current in the shared ResourceManager.
        return ResourceManager.getInstance().selectFont(fontId);
    }

    public void setLineCount(int n) {
        texts = new String[n];
        boxes = new int[n][4];
        styles = new int[n];
        lineCount = 0;
    }

    public void setLineStyle(int line, int style) {
        styles[line] = style;
    }

    public void addText(String text, int x, int y, int w, int h) {
        setText(lineCount++, text, x, y, w, h);
    }

    public void addText(String text, int x, int y) {
        // Zero width and height draw the text at the point, unwrapped.
        addText(text, x, y, 0, 0);
    }

    public void setText(int line, String text) {
        texts[line] = text;
    }

    public void setText(int line, String text, int x, int y, int w, int h) {
        texts[line] = text;
        boxes[line][0] = x;
        boxes[line][1] = y;
        boxes[line][2] = w;
        boxes[line][3] = h;
    }

    public void placeText(int line, String text, int x, int y, int w) {
        // Keeps the line's earlier box height.
        setText(line, text, x, y, w, boxes[line][3]);
    }

    public void setStyle(int id) {
        fontId = id;
    }

    // the title at the top of the box, the body scrolls in the rest of it
    public void layout(String title, int x, int y, int w, int h) {
        // Takes the next free line for the title and must run before setText(String), which reads
        // bodyBox; e.g. h=200 with 20-pixel lines gives a body at y+20, 180 high.
        int lineHeight = font().getHeight();
        addText(title, x, y, w, lineHeight);
        bodyBox = new int[] {x, y + lineHeight, w, h - lineHeight};
    }

    public void setText(String text) {
        body = text;
        // Wrapped once here to the body width, not on every draw.
        bodyWrapper = new TextWrapper(Game2.canvas);
        bodyWrapper.layoutText(font(), text, bodyBox[2]);
    }

    public void setAlignment(int align) {
        bodyAlign = align;
    }

    public void setScrollable(boolean on) {
        scrollable = on;
    }

    public void setOrigin(int x, int y) {
        // x is ignored; y becomes the scroll offset as given.
        scroll = y;
    }

    public void scrollForward() {
        int lineHeight = bodyWrapper.getLineHeight();
        // Scrolls while the box's bottom stays above the text's end, e.g. 10 lines of 20 (200 px)
        // in a 180 px box: 0 goes to 20, then 20+180 is not below 200 and it stops.
        if (scrollable && scroll + bodyBox[3] < bodyWrapper.lineCount() * lineHeight) {
            scroll += lineHeight;
        }
    }

    public void scrollBack() {
        if (scrollable && scroll > 0) {
            // Needs a body set by setText(String) first, since it reads bodyWrapper.
            scroll -= bodyWrapper.getLineHeight();
        }
    }

    public void setTextStyle(int anim) {
        // Needs setFrame first; the panel's only slot is 0.
        panel.setFrame(0, anim);
    }

    // the panel sprite drawn behind the text, from a frame set and its sequence
    public void setFrame(int frames, int sequence) {
        panel = new Scene();
        panel.setCapacity(1);
        // The panel sprite is placed at 120,160, the middle of a 240x320 screen.
        panel.addSprite(frames, sequence, 0, 120, 160);
    }

    public void draw(Graphics g) {
        if (panel != null) {
            panel.paint(g);
        }
        BitmapFont font = font();
        g.setColor(TEXT_COLOR);
        for (int line = 0; line < texts.length; line++) {
            String text = texts[line];
            int[] box = boxes[line];
            if (text == null) {
                continue;
            }
            if (box[2] > 0) {
                // Rewrapped on every draw; e.g. a 60 px box holding 2 lines of 20 starts at y+10,
                // and text taller than the box starts above it.
                int n = wrapper.layoutText(font, text, box[2]);
                wrapper.drawLines(g, box[0], box[1] + (box[3] - n * wrapper.getLineHeight()) / 2, styles[line]);
            } else {
                font.drawString(g, text, box[0], box[1], styles[line] | Graphics.TOP);
            }
        }
        if (body != null) {
            // The caller's clip is saved, narrowed to the body box, then restored so later drawing
            // is unaffected.
            int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
            g.clipRect(bodyBox[0], bodyBox[1], bodyBox[2], bodyBox[3]);
            // The body is shifted up by the scroll amount.
            bodyWrapper.drawLines(g, bodyBox[0], bodyBox[1] - scroll, bodyAlign);
            g.setClip(cx, cy, cw, ch);
        }
    }

    public void paint(Graphics g) {
        if (isVisible()) {
            draw(g);
        }
    }

    public void update() {
        if (panel != null) {
            panel.update();
        }
    }

    public void onUpdate() {
        update();
    }

    public void onEnter() {
    }

    public void onExit() {
        if (panel != null) {
            panel.onExit();
        }
    }
}
