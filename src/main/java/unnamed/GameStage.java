/*
 * Drives a two-row menu scene that is built in phases. phaseOne lays out the choice gate, a
 * backdrop, a five-sprite panel and a one-sprite cursor, and phaseThree adds a title label. Each
 * tick routes keys to the gate and the cursor. The cursor row is kept in the static
 * lastChoiceRight, so it carries over into later instances. Moving to the second row starts
 * playback sequence 0, and moving to the first row stops it. When currentValue is 0, the scene
 * switches to 1 in easy mode or to 19 otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameStage extends BaseScene {
	private Scene cursorMenu;
	private Scene resultMenu;
	private int targetIndexA;
	private int targetIndexB;
	private boolean isEasy;
	private int[] xPositions;
	private int[] yPositions;
	private int[] layout2;
	private TextBox titleLabel;
	public static boolean lastChoiceRight;

	/**
	 * Only mode 1 selects easy mode; any other value gives the right-hand region and key 13.
	 */
	public GameStage(int mode) {
		if (mode == 1) {
			this.isEasy = true;
		} else {
			this.isEasy = false;
		}

		progress.setMode(3);
	}

	public void initMenu() {
		// There is a single sequence, and table row 0 points at id index 0, so play(0) loads
		// resource 12289.
		int[] ids = new int[]{12289};
		int[][] table = new int[2][4];
		table[0][0] = 0;
		PlaybackController.getInstance().setSequenceIds(ids);
		PlaybackController.getInstance().setSequenceTable(table);
		if (lastChoiceRight) {
			this.cursorMenu.setPosition(0, 120, this.yPositions[1]);
		} else {
			this.cursorMenu.setPosition(0, 120, this.xPositions[1]);
		}

	}

	protected void paint(Graphics g) {
	}

	protected void phaseOne() {
		super.phaseOne();
		this.createChoice(6, 3, 0);
		if (this.isEasy) {
			this.addRegion(6162, 9217, new int[]{6, 4, 5});
		} else {
			this.addRegionRight(6162, 9217, new int[]{21, 19, 20});
		}

		this.addLayer(this.choiceList);
		this.layout = new Scene();
		this.layout.setLayer(2);
		this.layout.setCapacity(1);
		this.layout.addSprite(6180, 6160, 5, 120, 160);
		this.layout2 = this.layout.getRect(0, 0);
		this.addLayer(this.layout);
		this.resultMenu = new Scene();
		this.resultMenu.setCapacity(5);
		this.resultMenu.setLayer(3);
		this.resultMenu.addSprite(6178, 6158, 8, 120, 160);
		// The centres of rectangles 0 and 1 of the first sprite set the y of each row's two
		// sprites. targetIndexA and targetIndexB record each row's second sprite before it is
		// added.
		int[] topRect = this.resultMenu.getRect(this.resultMenu.getCount() - 1, 0);
		int[] bottomRect = this.resultMenu.getRect(this.resultMenu.getCount() - 1, 1);
		this.resultMenu.addSprite(6178, 6158, 7, 120, topRect[1] + topRect[3] / 2);
		this.targetIndexA = this.resultMenu.getCount();
		this.resultMenu.addSprite(6178, 6158, 6, 120, topRect[1] + topRect[3] / 2);
		this.xPositions = this.resultMenu.getRect(this.resultMenu.getCount() - 1, 2);
		this.resultMenu.addSprite(6178, 6158, 7, 120, bottomRect[1] + bottomRect[3] / 2);
		this.targetIndexB = this.resultMenu.getCount();
		this.resultMenu.addSprite(6178, 6158, 5, 120, bottomRect[1] + bottomRect[3] / 2);
		this.yPositions = this.resultMenu.getRect(this.resultMenu.getCount() - 1, 2);
		this.addLayer(this.resultMenu);
		this.cursorMenu = new Scene();
		this.cursorMenu.setCapacity(1);
		this.cursorMenu.setLayer(3);
		// The cursor starts on the first row; initMenu may then move it to the second row.
		this.cursorMenu.addSprite(6178, 6158, 0, 120, this.xPositions[1]);
		this.addLayer(this.cursorMenu);
		this.initMenu();
	}

	protected void phaseTwo() {
		progress.advance();
	}

	protected void phaseThree() {
		this.titleLabel = new TextBox();
		this.titleLabel.setLineCount(1);
		this.titleLabel.setLayer(5);
		this.titleLabel.addText(this.strings.getString(24), this.layout2[0], this.layout2[1], this.layout2[2], this.layout2[3]);
		this.addLayer(this.titleLabel);
		progress.advance();
	}

	public void tick() {
		super.tick();
		// updateValue and onSelect have already run inside super.tick, before this tick's keys are
		// handled.
		if (!this.transitioning) {
			if (this.isEasy) {
				this.handleChoice(0, 12);
			} else {
				this.handleChoice(0, 13);
			}

			this.handleKeys();
			this.handleExtra();
		}
	}

	private void handleKeys() {
		if (this.input.isPressed(14)) {
			this.cursorMenu.setPosition(0, 120, this.xPositions[1]);
			lastChoiceRight = false;
			PlaybackController.getInstance().stop();
		} else if (this.input.isPressed(17)) {
			this.cursorMenu.setPosition(0, 120, this.yPositions[1]);
			lastChoiceRight = true;
			PlaybackController.getInstance().play(0);
			PlaybackController.getInstance().resume();
		}

	}

	private void handleExtra() {
	}

	protected void onSelect() {
		switch (this.currentValue) {
			case 0:
				if (this.isEasy) {
					Game2.scene.switchTo((short) 1);
				} else {
					Game2.scene.switchTo((short) 19);
				}
			default:
		}
	}
}
