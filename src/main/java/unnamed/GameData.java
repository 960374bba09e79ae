/*
 * Constant tables of game numbers, indexed by projectile type, stage, pattern and step. Every
 * table is a public static final array, so the references are fixed but the contents can still be
 * changed in place.
 */
package unnamed;

public class GameData
{
    // [0] damage to the player, [1] time taken off the timer; by projectile type 0..7, 8 = boss shot
    public static final int laneOffsets[][] = {
        {
            10, 15, 10, 0, 10, 5, 5, 5, 20
        }, {
            40, 60, 40, 0, 40, 20, 20, 20, 80
        }
    };
    /**
     * The same array object as laneOffsets, not a copy, so a change made through either name shows
     * in both.
     */
    public static final int positions[][] = laneOffsets;
    public static final int enemyHealth[] = {3};
    public static final int spawnIntervals[] = {2500, 2400, 2300, 2200};
    public static final int frontFrames[][] = {{0, 1}, {0, 1, 2}, {0, 1, 2, 4}, {0, 2, 4}};
    public static final int backFrames[][] = {{0, 0, 1}, {0, 1}, {0, 2}, {1, 2, 4}};
    /**
     * Each stage table holds four patterns; a pattern is a run of steps, and each step lists one
     * or two values from 0..6.
     */
    public static final int stage1Patterns[][][] = {
        {
            {0}, {1, 2}, {3, 4}, {5, 6}
        }, {
            {5}, {3}, {1}, {0}, {2}, {4}, {6}
        }, {
            {6}, {4}, {2}, {0}, {1}, {3}, {5}
        }, {
            {1, 6}, {2, 5}, {0}
        }
    };
    public static final int stage2Patterns[][][] = {
        {
            {0}, {1}, {3}, {5}
        }, {
            {0}, {2}, {4}, {6}
        }, {
            {5}, {3}, {1}, {2}, {4}, {6}
        }, {
            {6}, {4}, {2}, {1}, {3}, {5}
        }
    };
    public static final int stage3Patterns[][][] = {
        {
            {3}, {1}, {5}, {2}, {4}
        }, {
            {5}, {3}, {1}, {6}
        }, {
            {6}, {4}, {2}, {5}
        }, {
            {1}, {5}, {2}, {6}
        }
    };
    public static final int stage4Patterns[][][] = {
        {
            {3}, {4}, {1}, {2}
        }, {
            {1}, {5}, {2}, {6}
        }, {
            {5}, {3}, {1}, {0}
        }, {
            {6}, {4}, {2}, {0}
        }
    };
    // [1] = hits the boss takes
    public static final int healthValues[] = {3, 6};
}
