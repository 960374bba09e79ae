/*
 * Shows a two-entry menu over one background sprite whose sub-rectangles place a pair of gates and
 * three text lines. buildLayout must run before buildLabels, which reads those rectangles, and
 * both before draw or update, which use the grid and text box they create. Input moves the
 * selection between entries 0 and 1 by opening one gate and locking the other, confirms it through
 * finishGate, and getChoice reports the result from takeDone.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuScene extends Scene
{
    private Gate menuGrid;
    private TextBox textBox;
    private int[] titleBounds;
    private int[] startBounds;
    private int[] exitBounds;
    private int selection;

    public MenuScene(int paletteIndex)
    {
        setLayer(paletteIndex);
        setCapacity(1);
        this.selection = 0;
    }

    public void buildLayout()
    {
        addSprite(6180, 6160, 1, 120, 160);
        // Rectangles 3, 5 and 6 of the single background sprite place the title and the two
        // entries.
        this.titleBounds = getRect(this.spriteCount - 1, 3);
        this.startBounds = getRect(this.spriteCount - 1, 5);
        this.exitBounds  = getRect(this.spriteCount - 1, 6);
        // The grid sits one layer above the scene and the text two above, so labels draw over the
        // gates.
        this.menuGrid = new Gate(2, this.getLayer() + 1, 0);
        int i[] = {3, 2, 1};
        this.menuGrid.addGate(6180, 6160, i, this.startBounds, 0, 0);
        this.menuGrid.addGate(6180, 6160, i, this.exitBounds,  0, 0);

        this.menuGrid.openGate(this.selection);
    }

    public void buildLabels()
    {
        this.textBox = new TextBox();
        this.textBox.setLineCount(3);
        this.textBox.setLayer(getLayer() + 2);
        this.textBox.setLineStyle(0, 0);
        this.textBox.addText(ResourceManager.getInstance().texts.getString(10), titleBounds[0], titleBounds[1], titleBounds[2], titleBounds[3]);
        this.textBox.setLineStyle(1, 1);
        this.textBox.addText(ResourceManager.getInstance().texts.getString(11), startBounds[0], startBounds[1], startBounds[2], startBounds[3]);
        this.textBox.setLineStyle(2, 1);
        this.textBox.addText(ResourceManager.getInstance().texts.getString(40), exitBounds[0], exitBounds[1], exitBounds[2], exitBounds[3]);
    }

    public void draw(Graphics g)
    {
        super.draw(g);
        this.menuGrid.paint(g);
        this.textBox.paint(g);
    }

    /**
     * Whatever arg is, activation resets the selection to entry 1 with entry 0 locked.
     */
    public void setActive(boolean arg)
    {
        super.setActive(arg);
        this.selection = 1;
        this.menuGrid.lockGate(0);
        this.menuGrid.openGate(1);
    }

    public void handleInput(InputEvent event)
    {
        if(event.isPressed(17))
        {
            this.selection = 1;
            this.menuGrid.openGate(this.selection);
            this.menuGrid.lockGate(0);
        }
        else if(event.isPressed(14))
        {
            this.selection = 0;
            this.menuGrid.openGate(this.selection);
            this.menuGrid.lockGate(1);
        }
        else if(event.isPressed(18))
        {
            this.menuGrid.finishGate(this.selection);
        }
    }

    public int getChoice()
    {
        return this.menuGrid.takeDone();
    }

    public void update()
    {
        super.update();
        this.menuGrid.update();
        this.textBox.update();
    }
}
