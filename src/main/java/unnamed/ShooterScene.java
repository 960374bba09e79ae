/*
 * Pools projectiles aimed at the player's position at the moment of firing. shoot turns the offset
 * into a velocity, fire claims a slot, and update moves each flying slot, tests it against the
 * player, then frees it after its impact animation or when it leaves the screen. Each type uses
 * three frames in a row: flight at type*3, impact one after, end two after.
 */
package unnamed;

public class ShooterScene extends SceneBase {
    private final int STATE_FREE = 0;
    private final int STATE_FLYING = 1;
    private final int STATE_HIT = 2;
    private int step;
    private int damage[];
    private int knockback[];
    private int state[];
    private int kind[];
    private int velX[];
    private int velY[];

    public ShooterScene(int width, int height) {
        setCapacity(width);
        setLayer(height);
        // This is 320/30 = 10 in integer division, the speed scale used in shoot.
        step = Math.max(320, 240) / 30;
    }

    public void reset() {
        for (int i = 0; i < capacity; i++) {
            addSprite(11274, 11268, 11, 0, 0);
            state[i] = STATE_FREE;
            damage[i] = 0;
        }
    }

    /**
     * The constructor calls this override, so every per-slot array exists with the pool's length
     * before reset touches state and damage.
     */
    public void setCapacity(int length) {
        super.setCapacity(length);
        damage = new int[length];
        knockback = new int[length];
        state = new int[length];
        kind = new int[length];
        velX = new int[length];
        velY = new int[length];
    }

    public void shoot(int srcX, int srcY, int damage, int knockback, int type) {
        int tx = player.getX(1);
        int ty = player.getY(1);
        // Scaling by 100 gives ten times the real distance. With an offset of 30,40, isqrt(250000)
        // is 500, so dist/100 is 5. With step 10 the velocity is 60,80, a length of 100 for any
        // direction.
        int dist = isqrt(100 * (tx - srcX) * (tx - srcX) + 100 * (ty - srcY) * (ty - srcY));
        // dist/100 is a tenth of the distance rounded down, so a target closer than 10 units gets
        // no shot. This also avoids dividing by zero.
        if (dist / 100 > 0) {
            fire((tx - srcX) * step / (dist / 100), (ty - srcY) * step / (dist / 100), srcX, srcY, damage, knockback, type);
        }
    }

    /**
     * Newton's method on integers, starting from n/2. For 250000 it falls to 500, where
     * (500+500)/2 no longer goes lower, and the loop stops.
     */
    private int isqrt(int n) {

        if (n <= 1)
            return n;
        int y = n / 2;
        int x = y;
        do {
            x = (x + n / x) / 2;
        } while (x > (x + n / x) / 2); // iterate until x stops decreasing
        return x;
    }

    private void fire(int vx, int vy, int x, int y, int damage, int knockback, int type) {
        int idx = findFree();
        if (idx > -1) {
            this.damage[idx] = damage;
            this.knockback[idx] = knockback;
            setPosition(idx, x, y);
            setFrame(idx, type * 3);
            velX[idx] = vx;
            velY[idx] = vy;
            kind[idx] = type;
        }
    }

    private void advance(int idx) {
        if (state[idx] == STATE_FLYING) {
            // Movement scales with frameDelta: velocity 60 with a frameDelta of 50 moves 4 units.
            int dx = velX[idx] * Widget.frameDelta / 750;
            int dy = velY[idx] * Widget.frameDelta / 750;
            setPosition(idx, getX(idx) + dx, getY(idx) + dy);
        }
    }

    public int findFree() {
        int index = -1;
        for (int i = 0; i < capacity; i++) {
            if (state[i] == STATE_FREE) {
                index = i;
                state[i] = STATE_FLYING;
                break;
            }
        }
        return index;
    }

    public void release(int index) {
        state[index] = STATE_FREE;
        setFrame(index, 11);
        setPosition(index, 0, 0);
    }

    private void checkHit(int idx) {
        // On a hit the projectile is pinned to the player's position, so its impact animation
        // plays there.
        if (state[idx] == STATE_FLYING && intersects(new int[]{getX(idx), getY(idx)}, player.getRect(1, 0))) {
            player.prepareTurn();
            player.drainProgress(knockback[idx]);
            player.takeDamage(damage[idx]);
            setFrame(idx, animId[idx] + 1);
            setPosition(idx, player.getX(1), player.getY(1));
            state[idx] = STATE_HIT;
        }
    }

    private void releaseIfDone(int idx) {
        // For type 2 this waits for frame 8, two after the flight frame 6 and one after the impact
        // frame 7.
        if (animId[idx] == kind[idx] * 3 + 2 && state[idx] == STATE_HIT) {
            release(idx);
        }
    }

    public void update() {
        if (isPaused())
            return;
        for (int i = 0; i < capacity; i++) {
            // Off-screen slots are released even when already free, which resets them to frame 11
            // at 0,0.
            if (isOnScreen(i)) {
                if (state[i] != STATE_FREE) {
                    advance(i);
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
