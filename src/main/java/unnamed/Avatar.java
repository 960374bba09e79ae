/*
 * Keeps a fixed pool of sprites. Each one damages the player once and then goes back to the pool.
 * launch claims a slot through findFree, and update runs every busy on-screen slot through
 * checkHit, releaseIfDone and the base update, freeing any slot that leaves the screen.
 */
package unnamed;

public class Avatar extends SceneBase {
    private final int STATE_FREE = 0;
    private final int STATE_ACTIVE = 1;
    private final int STATE_HIT = 2;
    private int damage[];
    private int state[];

    public Avatar(int width, int height) {
        this.damage = new int[width];
        this.state = new int[width];
        setCapacity(width);
        setLayer(height);
    }

    public void reset() {
        for (int i = 0; i < capacity; i++) {
            addSprite(9232, 9218, 7, 0, 0);
            state[i] = STATE_FREE;
            damage[i] = 0;
        }
    }

    public void launch(int anim, int x, int y, int damage) {
        int idx = findFree();
        if (idx > -1) {
            this.damage[idx] = damage;
            setPosition(idx, x, y);
            setFrame(idx, anim);
        }
    }

    /**
     * This both finds and claims: the first free slot is marked active before it is returned. A
     * result of -1 means every slot is busy, and launch then does nothing.
     */
    public int findFree() {
        int index = -1;
        for (int i = 0; i < capacity; i++) {
            if (state[i] == STATE_FREE) {
                index = i;
                state[i] = STATE_ACTIVE;
                break;
            }
        }
        return index;
    }

    public void release(int index) {
        state[index] = STATE_FREE;
        setFrame(index, 7);
        setPosition(index, 0, 0);
    }

    private void checkHit(int idx) {
        if (state[idx] == STATE_ACTIVE && intersects(new int[]{getX(idx), getY(idx)}, player.getRect(1, 0))) {
            player.takeDamage(damage[idx]);

            setFrame(idx, 6);
            state[idx] = STATE_HIT;
        }
    }

    /**
     * checkHit sets frame 6 and the hit state, so a slot is freed only once its animation id reads
     * 7 after a hit. release also uses frame 7 for idle slots.
     */
    private void releaseIfDone(int idx) {
        if (animId[idx] == 7 && state[idx] == STATE_HIT) {
            release(idx);
        }
    }

    public void update() {
        if (isPaused())
            return;
        for (int i = 0; i < capacity; i++) {
            if (isOnScreen(i)) {
                if (state[i] != STATE_FREE) {
                    checkHit(i);
                    releaseIfDone(i);
                    super.update(i);
                }
            } else {
                release(i);
            }
        }
    }
}
