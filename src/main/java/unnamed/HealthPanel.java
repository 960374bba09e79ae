/*
 * Draws up to four horizontal bars, each built from three sprites; the middle sprite's sprite data
 * is a rectangle sized to show a level. fullRects keeps each bar's full rectangle and currentRects
 * the one drawn. setBarTarget0–2 set a target width that onUpdate approaches at a speed scaled by
 * frame time, while setExtraBarLevel sets bar 3 at once. buildBars must run before any target is
 * set, and buildExtraBar before setExtraBarLevel, because widths come from fullRects. In
 * single-bar mode bars 0 and 3 are animated, otherwise bars 0 to 2.
 */
package unnamed;

public class HealthPanel extends Scene
{
  private final int barCount = 4;
  private int[][] fullRects;
  private int[][] currentRects;
  private int originX, originY, lowerY;
  private int barTopY, barMidY, barLowY;
  /**
   * Width change per 20 ms of frame time, set to 4% of the bar's full width when the bar is built;
   * that overwrites the constructor's 3.
   */
  private int[] speeds;
  private int[] targets;
  private boolean[] animating;
  private boolean singleBar; // True if one bar, false if three bars.
  private int extraBarY;

  public HealthPanel(int index, int health)
  {
    setCapacity(9);
    setLayer(index);
    fullRects = new int[barCount][4];
    currentRects = new int[barCount][4];
    animating = new boolean[barCount];
    targets = new int[barCount];
    speeds = new int[barCount];
    // Each offset is a multiple of 9 and buildBars adds 0 to 8, so each value selects its own run
    // of nine for addSprite's third argument; for example, health 120 gives level 1 and lowerY 9.
    originX = 9 * Config.upgradeA;
    originY = 9 * Config.upgradeB;
    lowerY = 9 * levelFor(health);

    for (int bar = 0; bar < barCount; bar++)
    {
      targets[bar] = 0;
      animating[bar] = false;
      speeds[bar] = 3;
    }
  }

  private int levelFor(int value)
  {
    int level = 0;

    if (value >= 150)
    {
      level = 2;
    }
    else if (value >= 100)
    {
      level = 1;
    }

    return level;
  }

  public void buildBars(boolean singleBar)
  {
    this.singleBar = singleBar;

    addSprite(6169, 7177, originX, 0, 0);
    fullRects[0] = getRect(spriteCount - 1, 0);
    // barTopY, barMidY and barLowY hold the fill sprite's index, read before its addSprite; the
    // fill sprite is placed at the origin of the rectangle read just before.
    barTopY = spriteCount;
    addSprite(6169, 7177, originX + 1, fullRects[0][0], fullRects[0][1]);
    addSprite(6169, 7177, originX + 2, 0, 0);

    if (!singleBar)
    {
      addSprite(6169, 7177, originY + 3, 0, 0);
      fullRects[1] = getRect(spriteCount - 1, 0);
      barMidY = spriteCount;
      addSprite(6169, 7177, originY + 4, fullRects[1][0], fullRects[1][1]);
      addSprite(6169, 7177, originY + 5, 0, 0);
      addSprite(6169, 7177, lowerY + 6, 240, 0);
      fullRects[2] = getRect(spriteCount - 1, 0);
      barLowY = spriteCount;
      addSprite(6169, 7177, lowerY + 7, fullRects[2][0], fullRects[2][1]);
      addSprite(6169, 7177, lowerY + 8, 240, 0);
    }

    syncBars();
  }

  public void buildExtraBar()
  {
    addSprite(7195, 7179, 0, 120, 0);
    fullRects[3] = getRect(spriteCount - 1, 0);
    extraBarY = spriteCount;
    addSprite(7195, 7179, 1, fullRects[3][0], fullRects[3][1]);
    addSprite(7195, 7179, 2, 120, 0);
    // Bar 3 starts at 30% of its full width; for example, a full width of 200 gives 60.
    currentRects[3][0] = fullRects[3][0];
    currentRects[3][1] = fullRects[3][1];
    currentRects[3][2] = (fullRects[3][2] * 30) / 100;
    currentRects[3][3] = fullRects[3][3];
    speeds[3] = (fullRects[3][2] * 4) / 100;
    setSpriteData(extraBarY, currentRects[3]);
  }

  private void syncBars()
  {
    currentRects[0][0] = fullRects[0][0];
    currentRects[0][1] = fullRects[0][1];
    currentRects[0][2] = fullRects[0][2];
    currentRects[0][3] = fullRects[0][3];
    speeds[0] = (fullRects[0][2] * 4) / 100;
    setSpriteData(barTopY, currentRects[0]);

    if (!singleBar)
    {
      currentRects[1][0] = fullRects[1][0];
      // Bars 1 and 2 start at 1% width, with y pushed down by their own height, the same marker
      // used for an empty bar; the first growth restores y.
      currentRects[1][1] = fullRects[1][1] + fullRects[1][3];
      currentRects[1][2] = (fullRects[1][2] * 1) / 100;
      currentRects[1][3] = fullRects[1][3];
      speeds[1] = (fullRects[1][2] * 4) / 100;
      setSpriteData(barMidY, currentRects[1]);
      // Bar 2 is anchored on its right edge: x is the left edge plus 99% of the width, so a
      // 200-wide bar gets x + 198 and width 2.
      currentRects[2][0] = fullRects[2][0] + (fullRects[2][2] * 99) / 100;
      currentRects[2][1] = fullRects[2][1] + fullRects[2][3];
      currentRects[2][2] = (fullRects[2][2] * 1) / 100;
      currentRects[2][3] = fullRects[2][3];
      speeds[2] = (fullRects[2][2] * 4) / 100;
      setSpriteData(barLowY, currentRects[2]);
    }
  }

  public void setBarTarget0(int percent)
  {
    // Only the upper bound is clamped; a negative percent gives a negative target.
    if (percent > 100)
    {
      percent = 100;
    }

    animating[0] = true;
    // Example: a full width of 200 and 45% give a target of 90.
    targets[0] = (fullRects[0][2] * percent) / 100;
  }

  public void setBarTarget1(int percent)
  {
    if (percent > 100)
    {
      percent = 100;
    }

    animating[1] = true;
    targets[1] = (fullRects[1][2] * percent) / 100;
  }

  public void setBarTarget2(int percent)
  {
    if (percent > 100)
    {
      percent = 100;
    }

    animating[2] = true;
    targets[2] = (fullRects[2][2] * percent) / 100;
  }

  public void setExtraBarLevel(int value)
  {
    if (value > 1000)
    {
      value = 1000;
    }
    else if (value <= 0)
    {
      value = 0;
    }

    // Per-mille, applied at once without animation; 250 on a 200-wide bar gives 50.
    currentRects[3][2] = (fullRects[3][2] * value) / 1000;
    currentRects[3][1] = fullRects[3][1];

    // A zero width becomes 1 and the rectangle moves down by its height, the same empty marker the
    // animators use.
    if (currentRects[3][2] <= 0)
    {
      currentRects[3][1] += currentRects[3][3];
      currentRects[3][2] = 1;
    }

    setSpriteData(extraBarY, currentRects[3]);
  }

  private void animateBar0()
  {
    if (animating[0])
    {
      // Integer division means a frameDelta under 20 gives no movement that frame; 45 gives 2 *
      // speed.
      int step = (frameDelta / 20) * speeds[0];

      if (targets[0] > currentRects[0][2])
      {
        // Undoes the empty marker's y offset before growing.
        if (currentRects[0][1] != fullRects[0][1])
        {
          currentRects[0][1] = fullRects[0][1];
        }

        currentRects[0][2] += step;

        // Overshoot is clamped to the target, which ends the animation.
        if (currentRects[0][2] > targets[0])
        {
          currentRects[0][2] = targets[0];
          animating[0] = false;
        }
      }
      else
      {
        // Also taken when the target equals the current width; the clamp then ends the animation
        // on this frame.
        currentRects[0][2] -= step;

        if (currentRects[0][2] <= targets[0])
        {
          currentRects[0][2] = targets[0];

          if (currentRects[0][2] == 0)
          {
            currentRects[0][1] += currentRects[0][3];
            currentRects[0][2] = 1;
          }

          animating[0] = false;
        }
      }

      setSpriteData(barTopY, currentRects[0]);
    }
  }

  private void animateBar1()
  {
    if (animating[1])
    {
      int step = (frameDelta / 20) * speeds[1];

      if (targets[1] > currentRects[1][2])
      {
        if (currentRects[1][1] != fullRects[1][1])
        {
          currentRects[1][1] = fullRects[1][1];
        }

        currentRects[1][2] += step;

        if (currentRects[1][2] > targets[1])
        {
          currentRects[1][2] = targets[1];
          animating[1] = false;
        }
      }
      else
      {
        currentRects[1][2] -= step;

        if (currentRects[1][2] <= targets[1])
        {
          currentRects[1][2] = targets[1];

          if (currentRects[1][2] == 0)
          {
            currentRects[1][1] += currentRects[1][3];
            currentRects[1][2] = 1;
          }

          animating[1] = false;
        }
      }

      setSpriteData(barMidY, currentRects[1]);
    }
  }

  private void animateBar2()
  {
    if (animating[2])
    {
      int step = (frameDelta / 20) * speeds[2];

      if (targets[2] > currentRects[2][2])
      {
        if (currentRects[2][1] != fullRects[2][1])
        {
          currentRects[2][1] = fullRects[2][1];
        }

        currentRects[2][2] += step;
        // x moves opposite to the width, so the right edge stays at full x + full width.
        currentRects[2][0] -= step;

        if (currentRects[2][2] > targets[2])
        {
          currentRects[2][2] = targets[2];
          // Recomputing x from the target removes any drift left by the clamped step.
          currentRects[2][0] = fullRects[2][0] + fullRects[2][2] - targets[2];
          animating[2] = false;
        }
      }
      else
      {
        currentRects[2][2] -= step;
        currentRects[2][0] += step;

        if (currentRects[2][2] <= targets[2])
        {
          currentRects[2][2] = targets[2];
          currentRects[2][0] = fullRects[2][0] + fullRects[2][2] - targets[2];

          if (currentRects[2][2] == 0)
          {
            currentRects[2][1] += currentRects[2][3];
            currentRects[2][2] = 1;
          }

          animating[2] = false;
        }
      }

      setSpriteData(barLowY, currentRects[2]);
    }
  }

  private void animateExtra()
  {
    if (animating[3])
    {
      int step = (frameDelta / 20) * speeds[3];

      if (targets[3] > currentRects[3][2])
      {
        if (currentRects[3][1] != fullRects[3][1])
        {
          currentRects[3][1] = fullRects[3][1];
        }

        currentRects[3][2] += step;

        if (currentRects[3][2] > targets[3])
        {
          currentRects[3][2] = targets[3];
          animating[3] = false;
        }
      }
      else
      {
        currentRects[3][2] -= step;

        if (currentRects[3][2] <= targets[3])
        {
          currentRects[3][2] = targets[3];

          if (currentRects[3][2] == 0)
          {
            currentRects[3][1] += currentRects[3][3];
            currentRects[3][2] = 1;
          }

          animating[1] = false;
        }
      }

      setSpriteData(extraBarY, currentRects[3]);
    }
  }

  public void onUpdate()
  {
    animateBar0();

    // Bars 1 and 2 exist only in three-bar mode; the extra bar is animated only in single-bar
    // mode.
    if (!singleBar)
    {
      animateBar1();
      animateBar2();
    }
    else
    {
      animateExtra();
    }

    super.onUpdate();
  }
}
