/*
 * Builds a menu scene from a layout with a background sprite, four item sprites and two more
 * sprites. It places a one-line text cursor in the bounds read from the layout data. Keys 15 and
 * 16 move the selection through the four items with wrap-around, showing frame 0 on the selected
 * item and frame 1 on the others. When the choice list reports value 0, the game switches to scene
 * 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuScreen extends BaseScene {

	private final int itemCount = 4;

	private TextBox cursorPanel;
	private int[] itemXs;
	private int[] itemYs;
	private int[] itemBounds;

	/**
	 * Index of the first item sprite, read after the background is added; item i is sprite i +
	 * menuBase.
	 */
	private int menuBase;
	private int selected;

	public MenuScreen() {
		progress.startProgress(3);
		selected = 0;
	}

	protected void paint(Graphics g) {
	}

	protected void phaseOne() {
		super.phaseOne();

		createChoice(6, 3, 0);
		addRegion(6162, 9217, new int[]{6, 4, 5});
		addLayer(choiceList);

		layout = new Scene();
		layout.setCapacity(7);
		layout.setLayer(2);
		layout.addSprite(6164, 6145, 0, 120,
				160);
		menuBase = layout.getCount();

		// the menu items; their layout data tells where the buttons are
		layout.addSprite(6165, 6146, 0, 120,
				160);
		layout.addSprite(6166, 6147, 1, 120,
				160);
		layout.addSprite(6167, 6148, 1, 120,
				160);
		layout.addSprite(6168, 6149, 1, 120,
				160);
		// The rect data is read from sprite menuBase - 1, the sprite added just before the items.
		itemXs = layout.getRect(menuBase - 1, 0);
		itemYs = layout.getRect(menuBase - 1, 1);
		itemBounds = layout.getRect(menuBase - 1, 3);
		System.out.println(String.valueOf(itemBounds[0]) + " , " + itemBounds[1] + " , " + itemBounds[2] + " , " + itemBounds[3]);

		layout.addSprite(6164, 6145, 0, 120,
				160);
		layout.addSprite(6164, 6145, 1, 120,
				160);

		addLayer(layout);
	}

	protected void phaseTwo() {
		progress.advance();
	}

	protected void phaseThree() {
		// create menu item cursor
		cursorPanel = new TextBox();
		cursorPanel.setLineCount(1);
		cursorPanel.setLayer(5);
		// Uses itemBounds filled in phaseOne, so phaseOne must run before phaseThree.
		cursorPanel.addText(
				strings.getString(26),
				itemBounds[0], itemBounds[1],
				itemBounds[2], itemBounds[3]);
		addLayer(cursorPanel);

		progress.advance();
	}

	// left/up
	private void moveUp() {
		selected--;
		// Wraps from the first item to the last: 0 - 1 = -1 becomes 3.
		if (selected < 0) {
			selected = itemCount - 1;
		}

		// highlight the selected item
		for (int i = 0; i < itemCount; i++) {
			if (i == selected) {
				layout.setFrame(i + menuBase, 0);
			} else {
				layout.setFrame(i + menuBase, 1);
			}
		}
	}

	// right/down
	private void moveDown() {
		selected++;
		// Wraps from the last item back to the first: 3 + 1 = 4 becomes 0.
		if (selected > (itemCount - 1)) {
			selected = 0;
		}

		// highlight the selected item
		for (int i = 0; i < itemCount; i++) {
			if (i == selected) {
				layout.setFrame(i + menuBase, 0);
			} else {
				layout.setFrame(i + menuBase, 1);
			}
		}
	}

	public void tick() {
		super.tick();

		if (transitioning) {
			return;
		}

		// check if menu option selected
		handleChoice(0, 12);
		handleInput(); // move menu pointer
		handleExtra();
	}

	private void handleInput() {
		// While key 18 is pressed the selection does not move.
		if (input.isPressed(18)) {
			return;
		}

		if (input.isPressed(15)) {
			moveUp();
		} else if (input.isPressed(16)) {
			moveDown();
		}
	}

	private void handleExtra() {
	}

	protected void onSelect() {
		// Only value 0 has an action; other values do nothing.
		switch (currentValue) {
		case 0: {
			Game2.scene.switchTo((short) 1);
			break;
		}
		}
	}
}
