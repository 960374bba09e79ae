/*
 * A sprite layer filled with copies of one sprite at random positions that scroll sideways.
 * Sprites leaving one edge wrap around to the other. Scrolling walks indices up to capacity, so
 * spawn must have added that many sprites first.
 */
package unnamed;

public class ScrollLayer extends Scene {
    private int baseY;
    private int spread = 240;
    private int sequenceId;
    private int spriteFirst;
    private int id;

    public ScrollLayer(int capacity, int priority) {
        setCapacity(capacity);
        setLayer(priority);
    }

    public void setParams(int spriteFirst, int sequenceId, int id) {
        this.spriteFirst = spriteFirst;
        this.sequenceId = sequenceId;
        this.id = id;
    }

    public void setBaseY(int baseY) {
        this.baseY = baseY;
    }

    public void spawn() {
        for(int i = 0; i < capacity; ++i) {
            // For a non-negative random value, x spans -120 to 358 and y spans baseY to baseY+239.
            addSprite(spriteFirst, sequenceId, id, -120 + Game2.nextRandom() % 240 * 2, baseY + Game2.nextRandom() % spread);
        }

    }

    public void scrollLeft(int dx) {
        for(int i = 0; i < capacity; ++i) {
            setPosition(i, getX(i) - dx, getY(i));
            // A sprite whose right edge passes -120 re-enters at x 240. scrollRight mirrors this,
            // moving sprites past 360 to just off the left edge.
            if(getX(i) + getWidth(i) < -120) {
                setPosition(i, 240, getY(i));
            }
        }

    }

    public void scrollRight(int dx) {
        for(int i = 0; i < capacity; ++i) {
            setPosition(i, getX(i) + dx, getY(i));
            if(getX(i) > 360) {
                setPosition(i, -getWidth(i), getY(i));
            }
        }

    }
}
