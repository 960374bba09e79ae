package unnamed;

import javax.microedition.lcdui.Graphics;

public class SceneBase extends Scene {
    protected int[][]         tileRects;
    protected int             tileRows;
    protected int              cameraIndex;
    protected int             pendingCount;
    protected Player2           player;
    private int[]       bounds;
    protected final int       TILE_SIZE = 24;

    public SceneBase() {
        bounds = new int[4];
        bounds[0] = -24;
        bounds[1] = -24;
        bounds[2] = 240 + 24;
        bounds[3] = 320 + 24;
    }

    public void allocate(int count) {
        super.allocate(count);
    }

    public void loadRects(SimpleVector values) {
        tileRects = new int[values.size() / 5][4];
        for (int row = 0; row < tileRects.length; ++row) {
            for (int col = 0; col < 4; ++col) {
                Integer value = (Integer) values.get(row * 5 + col);
                tileRects[row][col] = value.intValue();
            }
        }
    }

    public void setCameraIndex(int value) {
        cameraIndex = value;
    }

    public void setTileRows(int value) {
        tileRows = value;
    }

    public void setPlayer(Player2 value) {
        player = value;
    }

    protected void onTick(int slot) {

    }

    public void draw(Graphics g) {
        drawScene(g);
    }

    public boolean isOnScreen(int slot) {
        return getX(slot) - getCameraX() >= bounds[0] && getX(slot) - getCameraX() <= bounds[2]
                && getY(slot) - getCameraY() >= bounds[1] && getY(slot) - getCameraY() <= bounds[3];

    }

    public boolean isNearScreen(int slot) {
        return getX(slot) - getCameraX() + getWidth(slot) / 2 >= 0 && getX(slot) - getCameraX() - getWidth(slot) / 2 <= 240;
    }


    public boolean intersects(int[] point, int[] rect) {
        return point[0] >= rect[0] && point[0] <= rect[0] + rect[2] && point[1] >= rect[1] && point[1] <= rect[1] + rect[3];
    }

    public boolean containsPoint(int pointX, int pointY, int[] rect) {
        return pointX >= rect[0] && pointX <= rect[0] + rect[2] && pointY >= rect[1] && pointY <= rect[1] + rect[3];
    }

    protected void swap(int[] values, int first, int second) {
        int temp = values[first];
        values[first] = values[second];
        values[second] = temp;
    }

    protected void shuffle(int[] values, int passes) {
        for (int pass = 0; pass < passes; ++pass) {
            for (int index = 1; index < values.length; ++index) {
                int other = Game2.nextInt() % index;
                this.swap(values, index, other);
            }
        }

    }

    protected void swapRows(int[][] rows, int first, int second) {
        int[] temp = rows[first];
        rows[first] = rows[second];
        rows[second] = temp;
    }

    public void update() {
        super.update();
    }

    public void update(int slot) {
        advanceAnim(slot);
    }


    protected void advanceAnim(int slot) {
        if (renderables[slot] != null) {
            if (frameSequences[slot] != null && sequenceIndex[slot] >= 0 && sequenceIndex[slot] < frameSequences[slot].length) {
                if (frames[slot] != frameSequences[slot][sequenceIndex[slot]]) {
                    setFrame(slot, frameSequences[slot][sequenceIndex[slot]]);
                } else {
                    if (renderables[slot].countItems() == 2) {
                        animators[slot].advance(Globals.frameDelta);
                        if (animators[slot].remaining() == 0) {
                            ++sequenceIndex[slot];

                        } else {
                            frameTimes[slot][sequenceIndex[slot]] -= Globals.frameDelta;
                        }
                    } else {
                        frameTimes[slot][sequenceIndex[slot]] -= Globals.frameDelta;
                    }

                    if (frameTimes[slot][sequenceIndex[slot]] < 0) {
                        ++sequenceIndex[slot];
                    }

                }
            } else if (renderables[slot].countItems() == 2) {
                animators[slot].advance(Globals.frameDelta);
                if (animators[slot].remaining() == 0) {
                    ++frames[slot];
                    animators[slot].setFrame(frames[slot]);
                }
            }

        }
    }

    public void drawScene(Graphics g) {
        boolean rectsDrawn = false;


        if (hasBackground) {            
            g.setClip(0, 0, 240, 320);
            if(this.bgTop == this.bgBottom){
            g.setColor(this.bgTop);
            g.fillRect(0, 0, 240, 320);
            }else{
            Globals.sharedPalette.fillGradient(g, g.getTranslateX(), g.getTranslateY(), 240, 320, bgTop, bgBottom);            
            }
        }




        for (int slot = 0; slot < entryCount; ++slot) {
            if (this.isNearScreen(slot)) {
                if (rectsIndex == slot) {
                    drawRects(g);
                    rectsDrawn = true;
                }

                if (renderables[slot] != null) {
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

        g.setClip(0, 0, 240, 320);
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
}
