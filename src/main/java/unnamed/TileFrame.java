/*
 * Describes one rectangle of a sprite atlas and answers layout questions for it under transform
 * flags. Bit 4 swaps the axes, bit 2 mirrors the frame's x extent and bit 1 mirrors its y extent.
 * Drawing and strip queries are forwarded to the owning atlas by frame index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TileFrame extends Renderable {

    private final SpriteAtlas owner;
    private final short frameIndex;

    public final short frameX;
    public final short frameY;
    public final short frameW;
    public final short frameH;

    /**
     * The rectangle entries are narrowed to short, so values outside -32768..32767 wrap.
     */
    TileFrame(SpriteAtlas atlas, int frameIndex, int[] rect) {
        owner = atlas;
        this.frameIndex = (short) frameIndex;
        this.frameX = (short) rect[0];
        this.frameY = (short) rect[1];
        this.frameW = (short) rect[2];
        this.frameH = (short) rect[3];
    }

    /**
     * A mirrored offset is the negated far edge: frameX 3 and frameW 10 with flag 2 give -13. With
     * bit 4 set, the x offset comes from the frame's y extent.
     */
    public int getFlipX(int flags) {
        if ((flags & 4) != 0) {

            if ((flags & 1) == 0) {
                return frameY;
            } else
                return -(frameY + frameH);
        } else {
            if ((flags & 2) == 0) {
                return frameX;

            } else
                return -(frameX + frameW);
        }

    }

    public int getFlipY(int flags) {
        if ((flags & 4) != 0) {
            if ((flags & 2) == 0) {

                return frameX;
            } else
                return -(frameX + frameW);
        } else {
            if ((flags & 1) == 0) {
                return frameY;
            } else
                return -(frameY + frameH);
        }
    }

    /**
     * With bit 4 set, the width and height are reported swapped.
     */
    public int getSlotX(int flags) {
        return (flags & 4) == 0 ? frameW : frameH;
    }

    public int getSlotY(int flags) {
        return (flags & 4) == 0 ? frameH : frameW;
    }

    public void drawAt(Graphics g, int x, int y, int flags) {
        owner.drawPart(g, frameIndex, x, y, flags);
    }

    public int pick(int mode, int[] buffer, int offset) {
        return owner.collectStrips(frameIndex, mode, buffer, offset);
    }

    public int getIndex() {
        // A negative frame index gives 0 without asking the atlas.
        return (frameIndex < 0) ? 0 : owner.stripCount(frameIndex);
    }

    public int countItems() {
        return 1;
    }
}
