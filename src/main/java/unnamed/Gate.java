/*
 * Animates a set of gate sprites, and each gate has a three-frame definition: entry 0 is the
 * locked frame, 1 the open frame and 2 the finished frame. openGate and lockGate switch a gate
 * between the first two frames. finishGate marks a slot done and records it as lastDone. Each
 * update runs checkGate on every slot before the base update. When a done slot's animation reaches
 * the frame after its finished frame, a one-shot flag is raised, and takeDone reads and clears it.
 */
package unnamed;

public class Gate extends Scene {
    private int[][] gateRects;
    private int[][] gateDefs;
    private boolean[] done;
    private boolean[] latched;
    private int[] counts;
    private int defaultState;
    private int lastDone;
    private boolean doneFlag;

    public Gate(int capacity, int size, int defaultState) {
        setCapacity(capacity);
        setLayer(size);
        this.defaultState = defaultState;
    }

    /**
     * The per-gate arrays are allocated with the same count as the sprite capacity, so one slot
     * index serves both.
     */
    public void setCapacity(int count) {
        super.setCapacity(count);
        gateRects = new int[count][4];
        latched = new boolean[count];
        done = new boolean[count];
        counts = new int[count];
        gateDefs = new int[count][];
    }

    /**
     * area is x, y, width, height. alignX and alignY pick left/top for 0, centre for 1 and
     * right/bottom for 2, so {0,0,240,320} with 1,1 anchors at 120,160. frames needs at least
     * three entries.
     */
    public int addGate(int frameId, int renderer, int[] frames, int[] area, int alignX,
            int alignY) {
        int x = area[0];
        int y = area[1];
        switch (alignX) {
            case 1:
                x = area[0] + area[2] / 2;
                break;
            case 2:
                x = area[0] + area[2];
        }

        switch (alignY) {
            case 1:
                y = area[1] + area[3] / 2;
                break;
            case 2:
                y = area[1] + area[3];
        }

        addSprite(frameId, renderer, frames[0], x, y);

        // The sprite just added sits at spriteCount - 1, so the frame triple and rectangle are
        // stored under that slot, and that slot is returned.
        gateDefs[spriteCount - 1] = frames;

        gateRects[spriteCount - 1] = getRect(spriteCount - 1, 0);

        return spriteCount - 1;
    }

    public void resetGate(int slot) {
        setFrame(slot, defaultState);
    }

    public void closeGate(int slot) {
        lockGate(slot);
    }

    public void setGate(int slot, int frame) {
        setFrame(slot, frame);
    }

    /**
     * Returns lastDone once for each raised flag, and -1 otherwise.
     */
    public int takeDone() {
        if (doneFlag) {
            doneFlag = false;
            return lastDone;
        } else {
            return -1;
        }
    }

    public void openGate(int slot) {
        // A done gate keeps its finished frame. Otherwise it shows the open frame and is marked
        // latched.
        if (!done[slot]) {
            setFrame(slot, gateDefs[slot][1]);
            latched[slot] = true;
        }

    }

    public void lockGate(int slot) {
        setFrame(slot, gateDefs[slot][0]);
        latched[slot] = false;
    }

    public void finishGate(int slot) {
        if (!done[slot]) {
            setFrame(slot, gateDefs[slot][2]);
            done[slot] = true;
            lastDone = slot;
        }

    }

    public void checkGate(int slot) {
        // A done slot raises the flag once animId equals its finished frame plus one, so finished
        // frame 4 waits for 5. While lastDone has not yet reached that frame, any earlier flag is
        // cleared.
        if (done[slot]) {
            if (animId[slot] == gateDefs[slot][2] + 1) {
                done[slot] = false;
                doneFlag = true;
            } else if (slot == lastDone) {
                doneFlag = false;
            }
        }

    }

    public void update() {
        for (int slot = 0; slot < spriteCount; ++slot) {
            checkGate(slot);
        }

        super.update();
    }
}
