/*
 * Base for menu scenes. phaseOne builds a hidden menu bar layer of four sprites. Subclasses call
 * createChoice before addRegion or addRegionRight, so that the Gate exists when regions are added
 * to it. While no transition runs, tick stores the gate's takeDone value in currentValue and then
 * calls onSelect. handleChoice maps a key's press and release onto opening and finishing one gate.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BaseScene extends Scene2 {
	protected Scene menuBar;
	protected Gate choiceList;
	protected int currentValue;
	protected InputEvent input = InputEvent.getInstance();

	protected void paint(Graphics g) {
	}

	protected void phaseOne() {
		this.buildMenu();
	}

	protected void phaseTwo() {
	}

	protected void phaseThree() {
	}

	protected void buildMenu() {
		this.menuBar = new Scene();
		this.menuBar.setCapacity(4);
		this.menuBar.setLayer(1);
		this.menuBar.setVisible(false);
		this.menuBar.addSprite(6173, 6153, 0, 120, 160);
		this.menuBar.addSprite(6174, 6154, 0, 120, 160);
		this.menuBar.addSprite(6171, 6151, 0, 120, 160);
		this.menuBar.addSprite(6172, 6152, 0, 120, 160);
		this.addLayer(this.menuBar);
	}

	/**
	 * Both variants use the full 240x320 area and differ only in the fifth addGate argument: 0
	 * here and 2 on the right.
	 */
	protected void addRegion(int imageId, int dataId, int[] frames) {
		int[] area = new int[]{0, 0, 240, 320};
		this.choiceList.addGate(imageId, dataId, frames, area, 0, 2);
	}

	protected void addRegionRight(int imageId, int dataId, int[] frames) {
		int[] area = new int[]{0, 0, 240, 320};
		this.choiceList.addGate(imageId, dataId, frames, area, 2, 2);
	}

	protected void onSelect() {
	}

	public void tick() {
		super.tick();
		if (!this.transitioning) {
			this.updateValue();
			this.onSelect();
		}
	}

	protected void createChoice(int count, int layer, int mode) {
		this.choiceList = new Gate(count, layer, mode);
	}

	protected void updateValue() {
		this.currentValue = this.choiceList.takeDone();
	}

	/**
	 * Press and release are checked independently, so both can act in the same tick.
	 */
	public void handleChoice(int gate, int key) {
		if (this.input.isPressed(key)) {
			this.choiceList.openGate(gate);
		}

		if (this.input.isReleased(key)) {
			this.choiceList.finishGate(gate);
		}

	}
}
