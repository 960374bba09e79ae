/*
 * Plays one animation from a SpriteAtlas; setSpriteData must come before setFrame. setFrame
 * unpacks the frame header into a segment count, a repeat count and a first-segment offset.
 * advance spends elapsed time on segment durations, turns the change in segment offsets into
 * movement of x and y (mirrored or swapped by flip), and chooses which segment to show by
 * priority. paint draws the image part of that shown segment.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteInstance extends Renderable {
    private SpriteAtlas spriteData;
    private TileFrame shape;
    private short frameId;
    private char frameCount;
    private char baseOffset;
    private char subPos;
    private short segment;
    private short lastSegment;
    private short deltaX;
    private short deltaY;
    private byte repeats;
    private byte priority;
    public byte flip;
    public byte layer;
    public short x;
    public short y;
    public short prevX;
    public short prevY;

    public SpriteInstance() {
        this.frameId = -1;
        this.layer = -1;
    }

    /**
     * Returns 0 when the frame has no segments; otherwise the atlas fills `out` for the shown
     * part.
     */
    public int pick(final int index, final int[] out, final int offset) {
        int collectParts = 0;
        if (this.frameCount > '\0') {
            collectParts = this.spriteData.collectStrips(this.getFrameIndex(), index, out, offset);
        }
        return collectParts;
    }

    public int getIndex() {
        int stripCount = 0;
        if (this.frameCount > '\0') {
            stripCount = this.spriteData.stripCount(this.getFrameIndex());
        }
        return stripCount;
    }

    public void setFrame(final int frame) {
        this.frameId = (short) frame;
        // Cleared so that getShape reloads it for the new frame.
        this.shape = null;
        // header: low 10 bits segment count, bits 10-15 repeat count, high 16 bits first segment
        final int header = this.spriteData.partHeaders[frame];
        this.frameCount = (char) (header & 0x3FF);
        this.baseOffset = (char) (header >>> 16);
        this.repeats = (byte) (header << 16 >> 26);
        this.setSegment(0);
        // Zeroing the offsets after setSegment makes the first advance move by segment 0's full
        // offset.
        this.deltaY = (deltaX = 0);
    }

    public void setSegment(final int segment) {
        // Segment flags hold the part index in bits 22-31, a signed 10-bit x offset in bits 12-21,
        // a y offset in bits 2-11 and an interpolation mode in bits 0-1.
        final int flags = this.spriteData.partFlags[this.baseOffset + segment];
        final int offsetX = flags << 10 >> 22;
        final int offsetY = flags << 20 >> 22;
        this.subPos = '\0';
        this.deltaX = (short) offsetX;
        this.deltaY = (short) offsetY;
        this.segment = (short) segment;
        this.lastSegment = this.segment;
        // Priority comes from bits 6-7 of the segment byte; its low 6 bits index durations.
        this.priority = (byte) (this.spriteData.partBytes[this.baseOffset + this.lastSegment] >> 6 & 0x3);
    }

    public int getRepeats() {
        // Negative counts read as -1; advance only decrements positive counts, so negative ones
        // keep looping.
        return (this.repeats < 0) ? -1 : this.repeats;
    }

    public boolean advance(final int elapsed) {
        // Zero repeats means the animation has ended, so only the previous position is updated.
        if (this.repeats == 0) {
            this.prevX = this.x;
            this.prevY = this.y;
            return false;
        }
        if (this.frameCount == '\0') {
            return false;
        }
        // subPos carries the leftover time from the previous call.
        int time = elapsed + this.subPos;
        short shownSegment = this.segment;
        int segLength;
        // Uses up whole segment durations. With durations of 100 and 100, subPos 30 and elapsed
        // 180, time becomes 210, two segments pass, and time 10 remains.
        while (time >= (segLength = this.spriteData.durations[this.spriteData.partBytes[this.baseOffset + this.segment] & 0x3F])) {
            time -= segLength;
            if (++this.segment == this.frameCount) {
                // When the last positive repeat runs out, it stays on the final segment with time
                // equal to its full length, so the final pose holds.
                if (this.repeats > 0 && --this.repeats == 0) {
                    --this.segment;
                    time = segLength;
                    break;
                }
                this.segment = 0;
                // Rebases the offsets by the last segment's offset, so the next pass continues
                // from where this one ended.
                final int lastFlags = this.spriteData.partFlags[this.baseOffset + (this.frameCount - 1)];
                this.deltaX -= lastFlags << 10 >> 22;
                this.deltaY -= lastFlags << 20 >> 22;
            }
            final int segPriority = this.spriteData.partBytes[this.baseOffset + this.segment] >> 6 & 0x3;
            // A lower-priority segment that is passed over does not replace the shown one.
            // Priority 3 stops the catch-up, so that segment is not skipped.
            if (this.priority > segPriority) {
                continue;
            }
            this.priority = (byte) segPriority;
            shownSegment = this.segment;
            if (segPriority == 3) {
                break;
            }
        }
        final int flags = this.spriteData.partFlags[this.baseOffset + this.segment];
        int offsetX = flags << 10 >> 22;
        int offsetY = flags << 20 >> 22;
        // interpolate towards the offset of the following segment
        if ((flags & 0x3) > 0 && this.repeats != 0 && (this.segment + 1 != this.frameCount || this.repeats != 1)) {
            int baseX;
            int baseY;
            int nextSegment;
            // From the last segment, the target is the first segment's offset added to this one,
            // matching the rebasing done at wrap.
            if (this.segment + 1 == this.frameCount) {
                baseX = offsetX;
                baseY = offsetY;
                nextSegment = 0;
            } else {
                baseX = 0;
                baseY = 0;
                nextSegment = this.segment + 1;
            }
            final int nextFlags = this.spriteData.partFlags[this.baseOffset + nextSegment];
            final int targetX = baseX + (nextFlags << 10 >> 22);
            final int targetY = baseY + (nextFlags << 20 >> 22);
            // The fraction is time / segLength in 1/4096 units; time 50 of 100 gives 2048, which
            // moves halfway toward the target.
            final int fraction = (time << 12) / segLength;
            offsetX += (targetX - offsetX) * fraction >> 12;
            offsetY += (targetY - offsetY) * fraction >> 12;
        }
        // Movement is the change in offset since the previous call.
        final int moveX = offsetX - this.deltaX;
        final int moveY = offsetY - this.deltaY;
        this.subPos = (char)time;
        this.deltaX = (short)offsetX;
        this.deltaY = (short)offsetY;
        this.lastSegment = shownSegment;
        this.prevX = this.x;
        this.prevY = this.y;
        // Flip bit 2 swaps the axes. Without a swap, bit 1 negates x movement and bit 0 negates y;
        // with a swap, bit 0 negates what is added to x and bit 1 what is added to y.
        if (this.flip == 0) {
            this.x += moveX;
            this.y += moveY;
        } else if ((this.flip & 0x4) == 0x0) {
            this.x += ((this.flip & 0x2) == 0x0) ? moveX : (-moveX);
            this.y += ((this.flip & 0x1) == 0x0) ? moveY : (-moveY);
        } else {
            this.x += ((this.flip & 0x1) == 0x0) ? moveY : (-moveY);
            this.y += ((this.flip & 0x2) == 0x0) ? moveX : (-moveX);
        }
        return this.repeats != 0;
    }

    @Override
    public void paint(final Graphics g) {
        if (this.spriteData != null && this.frameCount != '\0') {
            this.spriteData.drawPart(g, this.spriteData.partFlags[this.baseOffset + this.lastSegment] >>> 22, this.x, this.y, this.flip);
            // Resetting priority lets the next advance pick segments by their own priorities.
            this.priority = 0;
        }
    }

    /**
     * Offsets and XOR-flips the sprite, paints it, then restores position and flip.
     */
    public void drawAt(final Graphics g, final int dx, final int dy, final int flipBits) {
        this.x += dx;
        this.y += dy;
        this.flip ^= flipBits;
        this.paint(g);
        this.x -= dx;
        this.y -= dy;
        this.flip ^= flipBits;
    }

    public TileFrame getShape() {
        if (this.shape == null) {
            this.shape = this.spriteData.getMirrored(this.frameId);
        }
        return this.shape;
    }

    public int getSlotX(final int index) {
        return this.getShape().getSlotX(index);
    }

    public int getSlotY(final int index) {
        return this.getShape().getSlotY(index);
    }

    public int getFrameIndex() {
        // The part index is the top 10 bits of the shown segment's flags.
        return this.spriteData.partFlags[this.baseOffset + this.lastSegment] >>> 22;
    }

    public int getX() {
        return this.x;
    }

    public void setX(final int x) {
        this.x = (short) x;
    }

    public int getY() {
        return this.y;
    }

    public void setY(final int y) {
        this.y = (short) y;
    }

    public int getFlip() {
        return this.flip;
    }

    public void setSpriteData(final SpriteAtlas spriteData) {
        this.spriteData = spriteData;
    }

    public int countItems() {
        return 2;
    }
}
