/*
 * Abstract drawable: subclasses draw at a position with a transform and report slot coordinates
 * and item counts, while paint draws at the origin.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for drawable components.
 */
public abstract class Renderable {

	protected Renderable(){}

	public void paint(Graphics g){drawAt(g,0,0,0);}

	public abstract void drawAt(Graphics graphics,int x,int y,int transform);

	public int pick(int index,int[] values,int slot){return 0;}

	public abstract int getSlotX(int slot);

	public abstract int getSlotY(int slot);

	public abstract int countItems();

	public int getIndex(){return 0;}


}
