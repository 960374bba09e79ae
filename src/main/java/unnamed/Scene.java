/*
 * A Widget holding a fixed number of sprite slots: addSprite fills the next slot with a
 * SpriteInstance built from RefCountCache data and records the two cache ids, so onExit can
 * release them. Each update advances every slot's animation, either through a per-slot list of
 * animation ids with times or by moving to the next id once the current one runs out. Drawing
 * paints an optional 240x320 background, then each slot at its position minus the camera, clipped
 * when the slot has a clip rect, plus a set of coloured rects once. getX, getY, getRect and
 * readData give world coordinates as the base position plus the animator's own motion.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A layer of animated sprites: slot s shows animation animId[s] of a
 * sequence at positions[s], clipped to clipRects[s], moved by the camera.
 */
public class Scene extends Widget {
    /**
     * capacity is fixed by setCapacity; spriteCount is the next free slot, and adding past
     * capacity throws ArrayIndexOutOfBoundsException.
     */
    protected int              capacity;
    protected int              spriteCount;
    protected Renderable[]     renderables;
    protected SpriteInstance[] animators;
    protected int[]            animId;
    protected int[][]          positions;
    protected int[][]          clipRects;
    protected int[]            flags;
    protected int[]            cameraOffset = new int[2];
    protected int[]            savedClip = new int[4];
    private int[]              refA;
    private int[]              refB;

    protected int[][]          rects;
    protected int[]            rectColors;
    /**
     * -1 draws the rects after all slots; a slot index draws them just before that slot.
     */
    protected int              rectsIndex = -1;
    protected boolean          hasBackground;
    protected int              bgTop;
    protected int              bgBottom;
    protected int[][]          frameSequences;
    protected int[][]          frameTimes;
    protected int[]            sequenceIndex;

    public Scene() {
        setVisible(true);
    }

    /**
     * Resets the count to zero and reallocates every per-slot array; clip rects start as zeros
     * (unclipped) and frame sequences as null (plain animation). Must run before addSprite.
     */
    public void setCapacity(int n) {
        capacity = n;
        spriteCount = 0;
        renderables = new Renderable[n];
        animators = new SpriteInstance[n];
        animId = new int[n];
        positions = new int[n][2];
        clipRects = new int[n][4];
        flags = new int[n];
        refA = new int[n];
        refB = new int[n];
        frameSequences = new int[n][];
        frameTimes = new int[n][];
        sequenceIndex = new int[n];
    }

    public void addSprite(int aidA, int aidB, int frame, int x, int y) {
        int slot = spriteCount++;
        // acquire must come first: getCurrentA and getCurrentB report the ids this call chose.
        RefCountCache.acquire(aidA, aidB);
        SpriteInstance sprite = new SpriteInstance();
        sprite.setSpriteData(RefCountCache.tiles[RefCountCache.getCurrentB()]);
        refA[slot] = RefCountCache.getCurrentA();
        refB[slot] = RefCountCache.getCurrentB();
        renderables[slot] = animators[slot] = sprite;
        // setPosition runs before setFrame and zeroes the animator's motion.
        setPosition(slot, x, y);
        setFrame(slot, frame);
    }

    public void setFrame(int slot, int frame) {
        animId[slot] = frame;
        if (animators[slot] != null) {
            animators[slot].setFrame(frame);
        }
    }

    // the slot's position plus the motion its animation has made since
    public int getX(int slot) {
        // E.g. a base x of 100 with animator x 12 gives 112.
        return positions[slot][0] + (animators[slot] != null ? animators[slot].x : 0);
    }

    public int getY(int slot) {
        return positions[slot][1] + (animators[slot] != null ? animators[slot].y : 0);
    }

    public void setPosition(int slot, int x, int y) {
        positions[slot][0] = x;
        positions[slot][1] = y;
        if (animators[slot] != null) {
            // Moving a slot discards its accumulated motion, so getX returns exactly x until the
            // animation moves it again.
            animators[slot].x = animators[slot].y = 0;
        }
    }

    public int getWidth(int slot) {
        return renderables[slot].getSlotX(flags[slot]);
    }

    public int getHeight(int slot) {
        return renderables[slot].getSlotY(flags[slot]);
    }

    // the first rect of this kind in the strip shown, in world coordinates: x, y, w, h, kind
    public int[] getRect(int slot, int kind) {
        int[] rect = new int[5];
        // pick's offsets are made absolute by adding the slot's current world position.
        renderables[slot].pick(flags[slot], rect, kind);
        rect[0] += getX(slot);
        rect[1] += getY(slot);
        return rect;
    }

    public int readData(int slot, int[] out, int kind) {
        // out receives n rects of five ints each; only x and y are shifted, and out must hold n*5
        // ints.
        int n = renderables[slot].pick(flags[slot], out, kind);
        for (int i = 0; i < n; i++) {
            out[i * 5] += getX(slot);
            out[i * 5 + 1] += getY(slot);
        }
        return n;
    }

    public int getSegmentSize(int slot) {
        return renderables[slot].getIndex();
    }

    public int getCount() {
        return spriteCount;
    }

    public void setSpriteData(int slot, int[] clip) {
        // Kept by reference in world coordinates; a zero width or height leaves the slot
        // unclipped.
        clipRects[slot] = clip;
    }

    public void setBackgroundColor(int color) {
        bgTop = bgBottom = color;
    }

    public void setBackgroundEnabled(boolean enabled) {
        hasBackground = enabled;
    }

    public void scrollTo(int x, int y) {
        cameraOffset[0] = x;
        cameraOffset[1] = y;
    }

    public int getCameraX() {
        return cameraOffset[0];
    }

    public int getCameraY() {
        return cameraOffset[1];
    }

    public void setActive(boolean active) {
        setVisible(active);
    }

    public void handleInput(InputEvent event) {
    }

    public boolean isNearScreen(int slot) {
        return true;
    }

    public void onEnter() {
    }

    public void paint(Graphics g) {
        if (isVisible()) {
            draw(g);
        }
    }

    public void draw(Graphics g) {
        drawScene(g);
    }

    public void onUpdate() {
        if (!isPaused()) {
            update();
        }
    }

    public void update() {
        updateAll();
    }

    public void updateAll() {
        for (int slot = 0; slot < spriteCount; ++slot) {
            update(slot);
        }
    }

    public void update(int slot) {
        advanceAnim(slot);
    }

    public void onExit() {
        for (int slot = 0; slot < spriteCount; ++slot) {
            if (renderables[slot] != null) {
                // Each filled slot is released once and nulled, so a second onExit does not
                // release it again; spriteCount is left unchanged.
                RefCountCache.unref(refA[slot], refB[slot]);
                renderables[slot] = animators[slot] = null;
            }
        }
    }

    protected void advanceAnim(int slot) {
        if (renderables[slot] != null) {
            // The sequence path runs while the index is in range; once it passes the end, the slot
            // falls back to the plain path below.
            if (frameSequences[slot] != null && sequenceIndex[slot] >= 0 && sequenceIndex[slot] < frameSequences[slot].length) {
                if (animId[slot] != frameSequences[slot][sequenceIndex[slot]]) {
                    // The first tick on a new step only switches the animation; its time starts
                    // counting on the next tick.
                    setFrame(slot, frameSequences[slot][sequenceIndex[slot]]);
                } else {
                    // When the renderable reports two items, the step ends when the animator's
                    // repeats reach zero and is timed otherwise; other renderables are only timed.
                    if (renderables[slot].countItems() == 2) {
                        animators[slot].advance(frameDelta);
                        if (animators[slot].getRepeats() == 0) {
                            ++sequenceIndex[slot];

                        } else {
                            frameTimes[slot][sequenceIndex[slot]] -= frameDelta;
                        }
                    } else {
                        frameTimes[slot][sequenceIndex[slot]] -= frameDelta;
                    }

                    // A step ends when its time drops below zero, e.g. 100 with frameDelta 60
                    // leaves 40, then -20, so the step ends on the second tick. The length check
                    // guards an index already moved past the end.
                    if (sequenceIndex[slot] < frameTimes[slot].length && frameTimes[slot][sequenceIndex[slot]] < 0) {
                        ++sequenceIndex[slot];
                    }

                }
            } else if (renderables[slot].countItems() == 2) {
                animators[slot].advance(frameDelta);
                if (animators[slot].getRepeats() == 0) {
                    // Without a sequence, animations chain through consecutive ids once the
                    // current one has no repeats left.
                    ++animId[slot];
                    animators[slot].setFrame(animId[slot]);
                }
            }

        }
    }

    public void drawScene(Graphics g) {
        boolean rectsDrawn = false;


        if (hasBackground) {            
            g.setClip(0, 0, 240, 320);
            // Equal colours give a solid fill; otherwise the shared Palette draws a gradient from
            // the current translation.
            if(this.bgTop == this.bgBottom){
            g.setColor(this.bgTop);
            g.fillRect(0, 0, 240, 320);
            }else{
            sharedPalette.fillGradient(g, g.getTranslateX(), g.getTranslateY(), 240, 320, bgTop, bgBottom);            
            }
        }




        for (int slot = 0; slot < spriteCount; ++slot) {
            if (this.isNearScreen(slot)) {
                // Drawing the rects here puts them under this slot and every slot after it.
                if (rectsIndex == slot) {
                    drawRects(g);
                    rectsDrawn = true;
                }

                if (renderables[slot] != null) {
                    // Both width and height must be nonzero to clip; the previous clip is saved
                    // and restored so later slots are unaffected.
                    if (clipRects[slot][2] != 0 && clipRects[slot][3] != 0) {
                        savedClip[0] = g.getClipX();
                        savedClip[1] = g.getClipY();
                        savedClip[2] = g.getClipWidth();
                        savedClip[3] = g.getClipHeight();
                        g.setClip(clipRects[slot][0] - cameraOffset[0], clipRects[slot][1] - cameraOffset[1],
                                clipRects[slot][2], clipRects[slot][3]);

                        renderables[slot].drawAt(g, positions[slot][0] - cameraOffset[0],
                                positions[slot][1] - cameraOffset[1], flags[slot]);

                        g.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
                    } else {

                        renderables[slot].drawAt(g, positions[slot][0] - cameraOffset[0],
                                positions[slot][1] - cameraOffset[1], flags[slot]);
                    }
                }
            }
        }

        // The clip is reset to the full 240x320 screen and left that way afterwards.
        g.setClip(0, 0, 240, 320);
        // When rectsIndex matched no slot that was drawn (-1, out of range, or skipped by
        // isNearScreen), the rects go on top of all slots.
        if (!rectsDrawn) {
            drawRects(g);
        }
    }

    private void drawRects(Graphics g) {
        if (rects != null) {

            for (int index = 0; index < rects.length; ++index) {
                if (rects[index] != null) {
                    g.setColor(rectColors[index]);
                    g.fillRect(rects[index][0] - cameraOffset[0], rects[index][1] - cameraOffset[1], rects[index][2],
                            rects[index][3]);
                }
            }

        }
    }

    public int getFrame(int slot) {
        return animId[slot];
    }
}
