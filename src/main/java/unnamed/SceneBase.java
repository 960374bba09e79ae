/*
 * Base for scenes that place sprites against a camera on a 240 by 320 view. It loads tile
 * rectangles from a flat list and offers inclusive point-in-rectangle tests and shuffling helpers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SceneBase extends Scene {
    protected int[][]         tileRects;
    protected int             tileRows;
    protected int              cameraIndex;
    protected int             pendingCount;
    protected Player           player;
    private int[]       bounds;
    protected final int       TILE_SIZE = 24;

    public SceneBase() {
        // The visibility margin is the screen extended by 24 pixels on every side, stored as left,
        // top, right, bottom.
        bounds = new int[4];
        bounds[0] = -24;
        bounds[1] = -24;
        bounds[2] = 240 + 24;
        bounds[3] = 320 + 24;
    }

    public void setCapacity(int count) {
        super.setCapacity(count);
    }

    public void loadRects(SimpleVector values) {
        // Values come in groups of five, and only the first four of each group are kept. A
        // trailing partial group is dropped by the division, so 12 values give 2 rows. Every entry
        // read must be an Integer.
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

    public void setPlayer(Player value) {
        player = value;
    }

    protected void onTick(int slot) {

    }

    public void draw(Graphics g) {
        drawScene(g);
    }

    public boolean isOnScreen(int slot) {
        // Compares the camera-relative position with the margin inclusively, so x from -24 to 264
        // and y from -24 to 344 count as on screen.
        return getX(slot) - getCameraX() >= bounds[0] && getX(slot) - getCameraX() <= bounds[2]
                && getY(slot) - getCameraY() >= bounds[1] && getY(slot) - getCameraY() <= bounds[3];

    }

    public boolean isNearScreen(int slot) {
        // Only the horizontal span counts. A sprite 24 wide at camera-relative x 250 has its left
        // half-edge at 238, so it is near.
        return getX(slot) - getCameraX() + getWidth(slot) / 2 >= 0 && getX(slot) - getCameraX() - getWidth(slot) / 2 <= 240;
    }


    public boolean intersects(int[] point, int[] rect) {
        // rect is x, y, width, height, and both edges are inclusive, so a rectangle 10 wide
        // accepts 11 x values.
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
        // Each pass swaps every position from 1 upward with a random position in 0..index,
        // provided nextRandom() is non-negative.
        for (int pass = 0; pass < passes; ++pass) {
            for (int index = 1; index < values.length; ++index) {
                int other = Game2.nextRandom() % (index + 1);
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
}
