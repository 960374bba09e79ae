/*
 * Keeps a menu of rows, each holding a value and a text per column, with a cursor that moves in
 * two modes: subMode 0 walks rows and subMode 1 walks the columns of the chosen row. Column 0 is
 * the row's own entry and columns from 1 are its sub-choices, entered by select when a row has
 * more than one column.
 */
package unnamed;

public abstract class Selector extends Scene2 {
    public int row = 0;
    public int col = 0;

    public int subMode = 0;
    public int firstRow = 0;

    public short[][] cellValues;
    public String[][] cellTexts;

    public boolean moved;
    public int lastAction;

    public Selector() {
        row = firstRow;
        col = 0;
        subMode = 0;
        lastAction = -1;
        moved = false;
    }

    public void initRows(int rowCount) {
        cellValues = new short[rowCount][1];
        cellTexts = new String[rowCount][1];
    }

    public void setValues(short[] vals) {
        for (int i = 0; i < cellValues.length; i++)
            setValue(i, 0, vals[i]);
    }

    public void setTexts(String[] texts) {
        for (int i = 0; i < cellValues.length; i++)
            setText(i, 0, texts[i]);
    }

    public void setValue(int r, int c, short val) {
        cellValues[r][c] = val;
    }

    public void setText(int r, int c, String text) {
        cellTexts[r][c] = text;
    }

    public void setRow(int r) {
        this.row = r;
    }

    /**
     * Rows wrap from the last back to firstRow and columns back to 1, so column 0 is never reached
     * in subMode 1.
     */
    public void moveNext() {
        if (subMode == 0) {

            row++;
            if (row >= cellValues.length)
                row = firstRow;
        } else {

            col++;
            if (col >= cellValues[row].length) {
                col = 1;
            }
        }
    }

    public void movePrevious() {
        if (subMode == 0) {

            row--;
            if (row < firstRow)
                row = cellValues.length - 1;
        } else {

            col--;
            if (col < 1)
                col = cellValues[row].length - 1;
        }
    }

    /**
     * A single-column row switches to its value's scene unless the value is -1, and in subMode 1 a
     * -1 value backs out. lastAction always ends as the cursor index of the mode in effect after
     * the call.
     */
    public void select() {
        if (subMode == 0) {
            if (cellValues[row].length > 1) {
                moved = true;
                subMode = 1;
                col = 1;
            } else {

                moved = false;

                if (cellValues[row][0] == 5) {
                    lastAction = getIndex();
                } else if (cellValues[row][0] != -1)
                    Game2.scene.switchTo(cellValues[row][col]);
            }
        } else {
            if (cellValues[row][col] != -1) {
                moved = false;
                Game2.scene.switchTo(cellValues[row][col]);
            } else {
                moved = true;
                back();
            }
        }
        lastAction = getIndex();
    }

    public void back() {
        if (subMode == 1) {
            moved = true;
            subMode = 0;
            col = 0;
        }
    }

    public int getIndex() {
        if (subMode == 0)
            return row;
        else
            return col;
    }

    public String getText() {
        return cellTexts[row][col];
    }
}
