/*
 * A two-option panel. Keys 15 and 16 select gate 0 or 1 and lock the other, key 18 finishes the
 * selected gate, and getChoice returns its result. initToggles must run before initLabel, which
 * reads the rectangles it sets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TogglePanel
        extends Scene
{
    private Gate scroller;
    private TextBox labelGroup;
    private int[] labelRect;
    private int[] iconRect;

    private int activeIndex;
    /**
     * Stays true until initLabel runs, so setActive leaves the gates untouched before then.
     */
    private boolean pending;

    public TogglePanel(int index)
    {
        super();

        setLayer (index);
        setCapacity (1);

        activeIndex = 1;
        pending = true;
    }

    public void initToggles()
    {
        super.addSprite (6180, 6160, 11, 120, 160);

        labelRect = getRect (spriteCount - 1, 3);
        iconRect  = getRect (spriteCount - 1, 4);

        scroller = new Gate (2, getLayer() + 1, 0);

        scroller. addGate (6162, 9217, new int[] {7, 9, 8}, iconRect, 0, 2);

        scroller. addGate (6162, 9217, new int[] {10, 12, 11}, iconRect, 2, 2);

        // Opens the default option 1 so that it matches activeIndex.
        scroller.openGate (activeIndex);
    }

    public void initLabel()
    {
        labelGroup = new TextBox();

        labelGroup.setLineCount (1);

        labelGroup.setLayer  (getLayer() + 2);
        labelGroup.setLineStyle (0, 1);
        labelGroup.addText   (ResourceManager.getInstance().texts.getString (8),
                labelRect[0], labelRect[1], labelRect[2], labelRect[3]);

        pending = false;
    }

    public void paint (Graphics g)
    {
        if (isVisible())
        {
            super.paint (g);

            scroller.paint (g);
            labelGroup.paint (g);
        }
    }

    /**
     * Each activation after setup selects option 1 again and locks option 0.
     */
    public void setActive (boolean restored)
    {
        super.setActive (restored);

        if (!pending)
        {
            activeIndex = 1;

            scroller.lockGate (0);
            scroller.openGate (1);
        }
    }

    public void handleInput (InputEvent event)
    {
        if (event.isPressed (15))
        {
            activeIndex = 0;

            scroller.openGate (0);
            scroller.lockGate (1);
        }
        else if (event.isPressed (16))
        {
            activeIndex = 1;

            scroller.openGate (1);
            scroller.lockGate (0);
        }
        else if (event.isPressed (18))
            scroller.finishGate (activeIndex);
    }

    public int getChoice()
    {
        return scroller.takeDone();
    }

    public void process (InputEvent event) { handleInput (event); }

    public void update()
    {
        super.update();

        scroller.update();

        labelGroup.update();
    }
}
