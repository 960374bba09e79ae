/*
 * Lets the player pick a level from a fixed 4-row grid of level numbers 0–26. Levels up to
 * Config.highestLevel are open, plus the next one, which is shown as locked. The constructor works
 * out the reachable extent and the starting row and column from the highest level. enter builds a
 * panel with a row of up to eight markers and two three-sprite cards. Each move updates row or
 * column, draws the old cell on card A and the new one on card B, offsets B by one step, and lets
 * onUpdate slide both until B is centred at (120, 160); beginSelect, endSelect and
 * consumeSelection then pass the chosen level to GameTables.levelIndex.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GridMenu extends Scene
{
  private final int minRow = 1;
  private final int[][] grid;
  private final boolean[][] visited;
  /**
   * moving holds one of these values, naming the direction the cards slide, which is opposite to
   * the key that started it.
   */
  private final int slotCount, noDirection, dirUp, dirRight, dirDown, dirLeft;
  private int cursorA, cursorB;
  private int[] spriteData;
  private int stepX, stepY, moving, row, column, maxRow;
  /**
   * Count of open levels per row; the reachable last column is min(rowLengths[row], length - 1),
   * one past the open ones, so the next level is visible.
   */
  private int[] rowLengths;
  /**
   * Row and column of the first level above highestLevel; it shows as locked and cannot be
   * selected.
   */
  private int[] lastPos;
  private boolean selecting, confirmPending, atLastRow, atFirstRow;
  private int baseSprite, baseIndex;
  private int[] panelRect;
  private int itemHeight, itemGap;

  public GridMenu(int index)
  {
    grid = new int[][] {
      { 0, 1, 2, 3 },
      { 4, 5, 6, 7, 8, 9, 10 },
      { 11, 12, 13, 14, 15, 16, 17, 18 },
      { 19, 20, 21, 22, 23, 24, 25, 26 }
    };
    visited = new boolean[][] {
      new boolean[4],
      new boolean[7],
      new boolean[8],
      new boolean[8]
    };
    slotCount = 4;
    noDirection = -1;
    dirUp = 0;
    dirDown = 1;
    dirRight = 2;
    dirLeft = 3;
    rowLengths = new int[slotCount];
    lastPos = new int[2];
    setCapacity(34);
    setLayer(index);
    initGrid();
  }

  private void initGrid()
  {
    moving = noDirection;
    countRows();
    selecting = false;
    confirmPending = false;

    for (int rowIdx = 0; rowIdx < grid.length; rowIdx++)
    {
      for (int colIdx = 0; colIdx < grid[rowIdx].length; colIdx++)
      {
        // Rows hold ascending numbers, so the first closed cell ends its row and every later row
        // breaks at column 0. With highestLevel 5, row 0 ends with lastPos (1,0); row 1 opens 4
        // and 5, giving rowLengths[1] = 2 and lastPos (1,2), the cell holding 6.
        if (grid[rowIdx][colIdx] <= Config.highestLevel)
        {
          visited[rowIdx][colIdx] = true;
          maxRow = rowIdx;
          rowLengths[rowIdx] = colIdx + 1;
          lastPos[1] = rowLengths[rowIdx];

          // Finishing a whole row moves the next slot to column 0 of the next row; for
          // highestLevel 26 this gives maxRow 4, which callers clamp to grid.length - 1.
          if (colIdx == grid[rowIdx].length - 1)
          {
            maxRow++;
            lastPos[1] = 0;
          }

          lastPos[0] = maxRow;
        }
        else
        {
          break;
        }
      }
    }

    updateEdgeFlags();
  }

  public void enter(int x, int y)
  {
    baseSprite = spriteCount;
    addSprite(6175, 6155, 0, 120, 160);
    panelRect = getRect(baseSprite, 2);
    baseIndex = spriteCount;

    int k;

    for (k = 0; k < 8; k++)
    {
      addSprite(6175, 6155, 1, 120, panelRect[1] + panelRect[3] / 2);
    }

    itemHeight = getHeight(baseIndex);
    // Spreads eight markers over the panel width, with each item taken as itemHeight wide.
    itemGap = (panelRect[2] - 8 * itemHeight) / 8;
    cursorA = spriteCount;
    placeCursorSprites(x, y);
    // A slide starts the incoming card two card widths or heights from the centre.
    stepX = getWidth(cursorA) * 2;
    stepY = getHeight(cursorA) * 2;
    cursorB = spriteCount;
    placeCursorSprites(x, y);
    placeCursorA();
    placeCursorB();
    spriteData = getRect(cursorA, 0);

    // Every cursor sprite, from cursorA through the last one added, gets sprite 0's frame-3
    // rectangle as its sprite data.
    int[] border = getRect(0, 3);

    for (int s = cursorA; s < spriteCount; s++)
    {
      setSpriteData(s, border);
    }

    refreshSelection();
  }

  private void placeCursorSprites(int x, int y)
  {
    addSprite(6176, 6156, 2, x, y);
    addSprite(6177, 6157, spriteCount, x, y);
    addSprite(6176, 6156, 7, x, y);
  }

  public void paint(Graphics g)
  {
    super.paint(g);
  }

  /**
   * Walks the rows, subtracting full row sizes to find where highestLevel sits; this relies on row
   * starting at 0. For 5, row 0 leaves 1 and row becomes 1, then row 1 fails the test, so column
   * is 1, the cell holding 5.
   */
  private void countRows()
  {
    int remaining = Config.highestLevel;

    for (int rowIdx = 0; rowIdx < grid.length; rowIdx++)
    {
      if (remaining - (grid[rowIdx].length - 1) > 0)
      {
        remaining -= grid[rowIdx].length;
        row++;
      }
      else
      {
        column = remaining;
      }
    }
  }

  /**
   * A card is three consecutive sprites, moved as one.
   */
  private void placeRow(int first, int x, int y)
  {
    for (int s = first; s < first + 3; s++)
    {
      setPosition(s, x, y);
    }
  }

  private void refreshSelection()
  {
    // Passes the last reachable column index, so count + 1 markers show.
    layoutRow(Math.min(rowLengths[row], grid[row].length - 1));
  }

  private void layoutRow(int count)
  {
    // Example: count 2, itemHeight 10 and itemGap 5 give 2*5 + 3*10 = 40, so the first marker
    // starts 20 left of the panel's centre.
    int totalWidth = count * itemGap + (count + 1) * itemHeight;
    int x = panelRect[0] + panelRect[2] / 2 - totalWidth / 2;

    for (int k = 0; k < 8; k++)
    {
      // Markers past count get frame 0 and the rest frame 1; showCursorA then gives the current
      // column frame 2.
      if (k > count)
      {
        setFrame(baseIndex + k, 0);
      }
      else
      {
        setFrame(baseIndex + k, 1);
        setPosition(baseIndex + k, x, getY(baseIndex));
        x = x + itemGap + itemHeight;
      }
    }

    showCursorA();
  }

  private void showCursorA()
  {
    setFrame(baseIndex + column, 2);
  }

  /**
   * Must run before column changes, so the old column's marker is cleared.
   */
  private void hideCursorA()
  {
    setFrame(baseIndex + column, 1);
  }

  private void slideHorizontal()
  {
    // Eases card B a quarter of the remaining gap per frame; for example, a gap of -40 moves -10,
    // then -7. Integer division makes the shift 0 once the gap is under 4, and 1-pixel steps then
    // finish exactly at 120.
    int shift = (120 - getX(cursorB)) / 4;
    placeRow(cursorA, getX(cursorA) + shift, getY(cursorA));
    placeRow(cursorB, getX(cursorB) + shift, getY(cursorB));

    if (shift == 0)
    {
      int dir = (moving == dirLeft) ? -1 : 1;
      placeRow(cursorA, getX(cursorA) + dir, getY(cursorA));
      placeRow(cursorB, getX(cursorB) + dir, getY(cursorB));

      if (getX(cursorB) == 120)
      {
        moving = noDirection;
        placeRow(cursorB, 120, 160);
      }
    }
  }

  private void slideVertical()
  {
    int shift = (160 - getY(cursorB)) / 4;
    placeRow(cursorA, getX(cursorA), getY(cursorA) + shift);
    placeRow(cursorB, getX(cursorB), getY(cursorB) + shift);

    if (shift == 0)
    {
      int dir = (moving == dirUp) ? -1 : 1;
      placeRow(cursorA, getX(cursorA), getY(cursorA) + dir);
      placeRow(cursorB, getX(cursorB), getY(cursorB) + dir);

      // For a card coming up from below, this test passes as soon as the gap drops under 4, and
      // the snap to 160 closes the rest.
      if (getY(cursorB) >= 160)
      {
        moving = noDirection;
        placeRow(cursorB, 120, 160);
      }
    }
  }

  private void placeCursorA()
  {
    // At lastPos the card shows the locked look; elsewhere its third sprite's frame is 4 plus the
    // level's best score.
    if (row == lastPos[0] && column == lastPos[1])
    {
      setFrame(cursorA, 0);
      setFrame(cursorA + 1, grid[row][column]);
      setFrame(cursorA + 2, 4);
    }
    else
    {
      setFrame(cursorA, 2);
      setFrame(cursorA + 1, grid[row][column]);
      setFrame(cursorA + 2, 4 + cellSpriteOffset());
    }
  }

  private void placeCursorB()
  {
    if (row == lastPos[0] && column == lastPos[1])
    {
      setFrame(cursorB, 0);
      setFrame(cursorB + 1, grid[row][column]);
      setFrame(cursorB + 2, 4);
    }
    else
    {
      setFrame(cursorB, 2);
      setFrame(cursorB + 1, grid[row][column]);
      setFrame(cursorB + 2, 4 + cellSpriteOffset());
    }
  }

  private int cellSpriteOffset()
  {
    // Indexes Config.bestScores by level number, not by grid position.
    return Config.bestScores[grid[row][column]];
  }

  private void updateEdgeFlags()
  {
    if (row == Math.min(grid.length - 1, maxRow))
    {
      atLastRow = true;
    }
    else
    {
      atLastRow = false;
    }

    if (row == 0)
    {
      atFirstRow = true;
    }
    else
    {
      atFirstRow = false;
    }
  }

  private void moveCursor(boolean forward)
  {
    // Card A is drawn from the cell being left, and card B from the cell arrived at after the
    // change.
    placeCursorA();

    if (forward)
    {
      row++;

      // Wrapping is not reached through moveDown or moveUp, which check bounds first; the column
      // is then clamped to the new row's reachable end.
      if (row > Math.min(grid.length - 1, maxRow))
      {
        row = 0;
      }

      if (column > Math.min(rowLengths[row], grid[row].length - 1))
      {
        column = Math.min(rowLengths[row], grid[row].length - 1);
      }

      updateEdgeFlags();
    }
    else
    {
      row--;

      if (row < 0)
      {
        row = Math.min(grid.length - 1, maxRow);
      }

      if (column > Math.min(rowLengths[row], grid[row].length - 1))
      {
        column = Math.min(rowLengths[row], grid[row].length - 1);
      }

      updateEdgeFlags();
    }

    placeCursorB();
    refreshSelection();
  }

  private void moveItem(boolean forward)
  {
    hideCursorA();
    placeCursorA();

    if (forward)
    {
      column++;

      // The column wraps within the reachable part of the row, which includes the locked next
      // level.
      if (column > Math.min(rowLengths[row], grid[row].length - 1))
      {
        column = 0;
      }
    }
    else
    {
      column--;

      if (column < 0)
      {
        column = Math.min(rowLengths[row], grid[row].length - 1);
      }
    }

    placeCursorB();
    showCursorA();
  }

  public void moveRight()
  {
    if (moving == noDirection && !selecting)
    {
      moveItem(true);
      // Card A starts centred and B one step to the right; moving = dirLeft slides both left until
      // B is centred.
      placeRow(cursorA, 120, 160);
      placeRow(cursorB, 120 + stepX, 160);
      moving = dirLeft;
    }
  }

  public void moveLeft()
  {
    if (moving == noDirection && !selecting)
    {
      moveItem(false);
      placeRow(cursorA, 120, 160);
      placeRow(cursorB, 120 - stepX, 160);
      moving = dirRight;
    }
  }

  public void moveDown()
  {
    // Unlike sideways moves, vertical moves stop at the ends instead of wrapping.
    if (row < Math.min(grid.length - 1, maxRow) && moving == noDirection && !selecting)
    {
      moveCursor(true);
      placeRow(cursorA, 120, 160);
      placeRow(cursorB, 120, 160 + stepY);
      moving = dirUp;
    }
  }

  public void moveUp()
  {
    if (row > 0 && moving == noDirection && !selecting)
    {
      moveCursor(false);
      placeRow(cursorA, 120, 160);
      placeRow(cursorB, 120, 160 - stepY);
      moving = dirDown;
    }
  }

  public void beginSelect()
  {
    // Refused on the locked cell, during a slide, or while a selection is already running.
    if ((row != lastPos[0] || column != lastPos[1]) && !selecting && moving == noDirection)
    {
      selecting = true;
      confirmPending = true;
      setFrame(cursorB, 3);
    }
  }

  public void endSelect()
  {
    if ((row != lastPos[0] || column != lastPos[1]) && selecting && moving == noDirection)
    {
      confirmPending = false;
      setFrame(cursorB, 1);
    }
  }

  public boolean consumeSelection()
  {
    // Waits for endSelect and for card B's animation id 2; clearing selecting makes this return
    // true once per selection.
    if (selecting && !confirmPending && animId[cursorB] == 2)
    {
      selecting = false;
      GameTables.levelIndex = grid[row][column];
      return true;
    }

    return false;
  }

  public boolean isAtLastRow()
  {
    return atLastRow;
  }

  public boolean isAtFirstRow()
  {
    return atFirstRow;
  }

  public void onUpdate()
  {
    super.onUpdate();
    animateSlide();
  }

  private void animateSlide()
  {
    // 0 and 1 are dirUp and dirDown, 2 and 3 are dirRight and dirLeft; noDirection (-1) matches
    // nothing.
    switch (moving)
    {
      case 0:
      case 1:
        slideVertical();
        break;
      case 2:
      case 3:
        slideHorizontal();
        break;
    }
  }
}
