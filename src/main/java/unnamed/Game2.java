/*
 * Holds the running game's shared state in statics, drives the current scene each tick and paints
 * it into a 240 by 320 area centred on the canvas. setScene only flags the change, so on the next
 * update the new scene gets init instead of updateContent. destroy clears the statics so a later
 * instance starts fresh.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Game2 {
    public static Palette canvas;
    public static Game2 instance = null;
    public static Scene3 scene;
    public static boolean started;
    public static RefCountCache cache;
    public static int offsetX, offsetY;
    public static int lastFrame;
    public static FastRandom random;
    public static ResourceLoader loader;
    private boolean paused;
    public static boolean needsLayout;
    private boolean sceneChanged;
    private boolean active = false;
    private int[] bounds = new int[4];

    public Game2(Palette canvas) {
        Game2.canvas = canvas;
        random = new FastRandom(System.currentTimeMillis());
        cache = new RefCountCache();
        Game2.instance = this;
        paused = false;
        needsLayout = true;
        lastFrame = -1;
        sceneChanged = false;
    }

    public static Game2 getInstance() {
        return instance;
    }

    public void setScene(Scene3 newScene) {
        scene = newScene;
        sceneChanged = true;
    }

    public void update() {
        if (paused)
            return;
        if (scene == null)
            return;

        if (sceneChanged) {
            scene.init();
            sceneChanged = false;
        } else {
            scene.updateContent();
        }
    }

    public static int nextRandom() {
        return Math.abs(random.nextInt());
    }

    public void pause() {
        this.paused = true;
        if (scene != null) {
            scene.pauseContent();
        }
    }

    public void resume() {
        this.paused = false;
        if (scene != null) {
            scene.onShow();
        }
    }

    public void hide() {
        if (scene != null) {
            scene.onHide();
        }
    }

    public void render(Graphics g) {
        layout(g);
        scene.paint(g);
        canvas.paintOverlay(g);
        // Undoes the translate from layout, so offsets do not pile up on the same Graphics across
        // frames.
        g.translate(-offsetX, -offsetY);

    }

    private boolean layout(Graphics g) {
        // Clearing to black and recomputing offsets happen once per needsLayout request, while the
        // translate below runs on every call.
        if (needsLayout) {
            needsLayout = false;

            int cw = canvas.getWidth();
            int ch = canvas.getHeight();

            g.setColor(0x000000);
            g.setClip(0, 0, cw, ch);
            g.fillRect(0, 0, cw, ch);

            // Centres the fixed 240x320 area: a 360x640 canvas gives offsets 60 and 160, and a
            // smaller canvas gives negative offsets.
            offsetX = (cw - 240) / 2;
            offsetY = (ch - 320) / 2;
            canvas.setOffset(offsetX, offsetY);
        }
        g.translate(offsetX, offsetY);
        return false;
    }

    public static void destroy() {
        canvas = null;
        if (scene != null) {
            scene.release();
            scene = null;
        }
        loader = null;
        RefCountCache.reset();
        cache = null;
        random = null;
        // Set so the first render after a new instance clears the screen and recomputes the
        // offsets.
        needsLayout = true;
    }
}
