/*
 * Runs a pool of ten item sprites through a four-phase state machine on each update: states marks
 * a slot free (-1) or taken, stateCodes holds the phase, and dirty makes a phase change apply its
 * frame once on the next update. spawn takes the first free slot, the phase updates test the item
 * against the player, player2 and a goal band, and phase 3 plays its closing frames before
 * resetItem frees the slot. Damage and time amounts come from GameData at spawn.
 */
package unnamed;

public class ItemPool extends SceneBase {

    private final int capacity = 10;
    private int[] states;
    private int[] xs;
    private int[] ys;
    private int[] frames;
    private boolean[] dirty;

    private int limitY;

    private int[] stateCodes;

    private int count = 0;
    private TimedLevel listener;

    private BattleScene player2;

    /**
     * The parameter sets the layer; the pool size is the capacity field, 10.
     */
    public ItemPool(int capacity) {
        setCapacity(this.capacity);
        setLayer(capacity);
    }

    /**
     * Creates one sprite per slot and resets it, the newest sprite being at index spriteCount - 1.
     */
    public void clearAll() {
        for (int i = 0; i < capacity; i++) {
            addSprite(9240, 9227,
                    0, 0, 0);
            resetItem(spriteCount - 1);
        }
    }

    public void setCapacity(int capacity) {
        super.setCapacity(capacity);
        states = new int[capacity];
        xs = new int[capacity];
        ys = new int[capacity];

        dirty = new boolean[capacity];
        stateCodes = new int[capacity];
        frames = new int[capacity];
    }

    public void setLimitY(int top) {
        this.limitY = top;
    }

    public void setListener(TimedLevel listener) {
        this.listener = listener;
    }

    public void setPlayer(BattleScene player2) {
        this.player2 = player2;
    }

    /**
     * Does nothing when every slot is taken.
     */
    public void spawn(int xPos, int yPos) {
        int slot = findFree();
        if (slot > -1) {
            setPosition(slot, xPos, yPos);
            initItem(slot);
            int[] data = new int[4];
            data[2] = tileRows;
            data[3] = yPos;
            setSpriteData(slot, data);
        }
    }

    public void releaseAll() {
        for (int i = 0; i < spriteCount; i++) {
            if (states[i] != -1)
                setState(i, 3);
        }
    }

    private int findFree() {
        int index = -1;
        for (int i = 0; i < capacity; i++) {
            if (states[i] == -1) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void checkHit(int index) {
        // Tests the point half a width above the item's y against the player's bounds; inside
        // moves phase 0 to 1, and checkMiss moves it back once the point leaves.
        int centerY = getY(index) - getWidth(index) / 2;
        if (containsPoint(getX(index), centerY,
                player.getBounds()))
            setState(index, 1);
    }

    private void checkMiss(int index) {
        int centerY = getY(index) - getWidth(index) / 2;
        if (!containsPoint(getX(index), centerY,
                player.getBounds()))
            setState(index, 0);
    }

    private void checkCollide(int index) {
        int centerY = getY(index) - getWidth(index) / 2;
        if (containsPoint(getX(index), centerY,
                player.getTailRect())) {

            // ys holds the damage amount set in initItem.
            player.takeDamage(ys[index]);
            setState(index, 3);
        }
    }

    private void checkPlayer(int index) {
        int cX = getX(index), cY = getY(index) + getWidth(index) / 2;
        if (!player2.isFinished() &&
                containsPoint(cX, cY, player2.getFrameA())) {
            player2.reduceHealth(1);

            setState(index, 3);
        }
    }

    private void checkGoal(int index) {

        // Counts as a goal when x lies strictly between 0 and tileRows and y is at most limitY; xs
        // holds the time amount set in initItem.
        if (getX(index) > 0 && getX(index) < tileRows &&
                getY(index) <= limitY) {

            listener.reduceTime(xs[index]);

            onTick(3);
            setState(index, 3);
        }
    }

    private void initItem(int index) {
        ys[index] = GameData.positions[0][8];
        xs[index] = GameData.positions[1][8];
        states[index] = 0;
        setState(index, 0);
        setFrame(index, 4);
        frames[index] = 4;
    }

    /**
     * Parks the sprite off-screen, marks the slot free and sets stateCodes to -1 so updateItem
     * skips it until the next spawn.
     */
    private void resetItem(int index) {
        dirty[index] = false;
        states[index] = -1;
        xs[index] = 0;
        ys[index] = 0;
        stateCodes[index] = -1;
        setPosition(index, -24, -24);
    }

    /**
     * Only a real change sets dirty, so a phase's entry frame is not reapplied every update.
     */
    private void setState(int index, int newState) {
        if (stateCodes[index] != newState) {
            stateCodes[index] = newState;
            dirty[index] = true;
        }
    }

    private void updateState0(int index) {
        if (dirty[index]) {
            setFrame(index, frames[index]);
            dirty[index] = false;
        }
        checkGoal(index);
        checkHit(index);
        checkCollide(index);
    }

    private void updateState1(int index) {
        if (dirty[index]) {
            dirty[index] = false;
            setFrame(index, frames[index] + 1);
        }
        checkMiss(index);
        checkCollide(index);
        // Once the animation reaches frames + 2 the item moves to phase 2, where only player2 is
        // tested.
        if (animId[index] == (frames[index] + 2))
            setState(index, 2);
    }

    private void updateState2(int index) {
        if (dirty[index])
            dirty[index] = false;

        checkPlayer(index);
    }

    private void updateState3(int index) {
        if (dirty[index]) {
            dirty[index] = false;
            setFrame(index, 17);

        }
        // Reaching frame 18 after the phase-3 frame 17 frees the slot.
        if (animId[index] == 18)
            resetItem(index);
    }

    public void update() {
        if (isPaused())
            return;
        for (int i = 0; i < spriteCount; i++) {
            updateItem(i);
            super.update(i);
        }
    }

    private void updateItem(int index) {
        switch (stateCodes[index]) {
            case 0:
                updateState0(index);
                break;
            case 1:
                updateState1(index);
                break;
            case 2:
                updateState2(index);
                break;
            case 3:
                updateState3(index);
                break;
            default:

        }
    }

}
