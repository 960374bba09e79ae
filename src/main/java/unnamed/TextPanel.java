/*
 * A one-sprite dialog. buildLayout adds the panel at (120, 160), reads its text rect and button
 * rect, and builds a gate menu on the next layer; setText fills a text box inside the text rect.
 * Both must run before draw or update, which use the menu and the text box. Key 18 opens gate 0 on
 * press and finishes it on release, and getChoice returns the menu's takeDone result.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextPanel extends Scene {
	private Gate menu;
	private TextBox textBox;
	private int[] textBounds;
	private int[] iconIds;
	private int elapsed;

	public TextPanel(final int layer) {
		super.setLayer(layer);
		super.setCapacity(1);
		this.elapsed = 0;
	}

	public void buildLayout() {
		super.addSprite(6180, 6160, 11, 120, 160);
		// Both rects belong to the sprite just added, which is the last in the list.
		this.textBounds = super.getRect(super.spriteCount - 1, 3);
		this.iconIds = super.getRect(super.spriteCount - 1, 4);
		(this.menu = new Gate(2, super.getLayer() + 1, 0)).addGate(6162, 9217, new int[] { 15, 13, 14 }, this.iconIds, 1, 0);
	}

	public void setText(final String s) {
		(this.textBox = new TextBox()).setStyle(1);
		this.textBox.setLayer(super.getLayer() + 2);
		this.textBox.setLineStyle(0, 1);
		this.textBox.addText(s, this.textBounds[0], this.textBounds[1], this.textBounds[2], this.textBounds[3]);
	}

	@Override
	public void draw(final Graphics g) {
		if (super.isVisible()) {
			super.draw(g);
			this.menu.draw(g);
			this.textBox.draw(g);
		}
	}

	@Override
	public void handleInput(final InputEvent event) {
		if (event.isPressed(18)) {
			this.menu.openGate(0);
		}
		if (event.isReleased(18)) {
			this.menu.finishGate(0);
		}
	}

	public int getChoice() {
		return this.menu.takeDone();
	}

	@Override
	public void update() {
		super.update();
		this.menu.update();
		this.textBox.update();
	}
}
