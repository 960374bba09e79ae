/*
 * Menu screen whose mode comes from the constructor argument: 1 uses addRegion, handleChoice
 * target 12 and scene 1 on select, while any other value uses addRegionRight, target 13 and scene
 * 19. phaseOne builds the choice list, a background sprite whose rect later bounds the help text,
 * a five-sprite panel with two rows and their value sprites, and a one-sprite cursor. Key 14 moves
 * the cursor to the top row and key 17 to the bottom row. Key 18 either cycles the top value frame
 * from 0 to 4, or toggles musicOn, starting or stopping playback and switching the bottom frame
 * between 5 and 6.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TutorialScreen extends BaseScene {
	private Scene cursorPanel;
	private Scene mapPanel;
	private int frameIndexA;
	private int frameIndexB;
	private int animFrame;
	private boolean cursorAtTop;
	private boolean tutorialMode;
	private int[] cursorPosA;
	private int[] cursorPosB;
	private int[] menuBounds;
	private TextBox helpPanel;
	/**
	 * Static, so the music setting carries over between instances of this screen.
	 */
	public static boolean musicOn;
	
	public TutorialScreen(int useCache) {
		if (useCache == 1) {
			tutorialMode = true;
		} else {
			tutorialMode = false;
		}
		animFrame = 0;
		cursorAtTop = true;
		progress.startProgress(3);
	}
	
	/**
	 * Registers one sequence id with a 2x4 table, then shows frame 5 when music is on and frame 6
	 * when it is off; it must run after mapPanel exists.
	 */
	public void initFrames() {
		int[] sequenceIds = { 12289 };
		int[][] sequenceTable = new int[2][4];
		sequenceTable[0][0] = 0;
		PlaybackController.getInstance().setSequenceIds(sequenceIds);
		PlaybackController.getInstance().setSequenceTable(sequenceTable);
		if (musicOn) {
			mapPanel.setFrame(frameIndexB, 5);
		} else {
			mapPanel.setFrame(frameIndexB, 6);
		}
	}
	
	protected void paint(Graphics g){
		
	}
	
	protected void phaseOne() {
		super.phaseOne();
		createChoice(6, 3, 0);
		if (tutorialMode) {
			addRegion(6162, 9217, new int[] { 6, 4, 5 });
		} else {
			addRegionRight(6162, 9217, new int[] { 21, 19, 20 });
		}
		addLayer(choiceList);
		
		layer = new Scene();
		layer.setLayer(2);
		layer.setCapacity(1);
		layer.addSprite(6180, 6160, 5, 120, 160);
		menuBounds = layer.getRect(0, 0);
		addLayer(layer);
		
		mapPanel = new Scene();
		mapPanel.setCapacity(5);
		mapPanel.setLayer(3);
		mapPanel.addSprite(6178, 6158, 8, 120, 160);
		// Rects 0 and 1 of the first sprite fix the two rows; each row sprite is centred at top +
		// height / 2.
		int[] topCell = mapPanel.getRect(mapPanel.getCount() - 1, 0);
		int[] bottomCell = mapPanel.getRect(mapPanel.getCount() - 1, 1);
		mapPanel.addSprite(6178, 6158, 7, 120, topCell[1] + topCell[3] / 2);
		// The count is read before the add, so it is the index of the sprite added next.
		frameIndexA = mapPanel.getCount();
		mapPanel.addSprite(6178, 6158, 0, 120, topCell[1] + topCell[3] / 2);
		cursorPosA = mapPanel.getRect(mapPanel.getCount() - 1, 2);
		mapPanel.addSprite(6178, 6158, 7, 120, bottomCell[1] + bottomCell[3] / 2);
		frameIndexB = mapPanel.getCount();
		mapPanel.addSprite(6178, 6158, 6, 120, bottomCell[1] + bottomCell[3] / 2);
		cursorPosB = mapPanel.getRect(mapPanel.getCount() - 1, 2);
		addLayer(mapPanel);
		
		cursorPanel = new Scene();
		cursorPanel.setCapacity(1);
		cursorPanel.setLayer(3);
		// The cursor starts on the top row, matching cursorAtTop = true.
		cursorPanel.addSprite(6178, 6158, 0, 120, cursorPosA[1]);
		addLayer(cursorPanel);
		initFrames();
	}
	
	protected void phaseTwo() {
		progress.advance();
	}
	
	protected void phaseThree() {
		helpPanel = new TextBox();
		helpPanel.setStyle(1);
		helpPanel.setLayer(5);
		// The help text is laid out in menuBounds, so phaseOne must have run first.
		helpPanel.addText(strings.getString(30), menuBounds[0], menuBounds[1], menuBounds[2], menuBounds[3]);
		addLayer(helpPanel);
		
		progress.advance();
	}
	
	private void advanceAnimFrame() {
		animFrame++;
		// Wraps after 4, so the sequence runs 0, 1, 2, 3, 4, 0.
		if (animFrame > 4) {
			animFrame = 0;
		}
	}
	
	public void tick() {
		super.tick();
		if (transitioning) {
			return;
		}
		if (tutorialMode) {
			handleChoice(0, 12);
		} else {
			handleChoice(0, 13);
		}
		handleInput();
		handleExtraInput();
	}
	
	private void handleInput() {
		if (input.isPressed(14)) {
			cursorAtTop = true;
			cursorPanel.setPosition(0, 120, cursorPosA[1]);
		} else if (input.isPressed(17)) {
			cursorAtTop = false;
			cursorPanel.setPosition(0, 120, cursorPosB[1]);
		} else if (input.isPressed(18)) {
			if (cursorAtTop) {
				advanceAnimFrame();
				mapPanel.setFrame(frameIndexA, animFrame);
			} else if (musicOn) {
				musicOn = false;
				PlaybackController.getInstance().stop();
				mapPanel.setFrame(frameIndexB, 6);
			} else {
				musicOn = true;
				// Starts sequence 0 and then resumes playback.
				PlaybackController.getInstance().play(0);
				PlaybackController.getInstance().resume();
				mapPanel.setFrame(frameIndexB, 5);
			}
		}
	}
	
	private void handleExtraInput() {}
	
	
	protected void onSelect() {
		// Only choice 0 is handled; any other value does nothing.
		switch (currentValue) {
		case 0:
			if (tutorialMode) {
				Game2.scene.switchTo((short) 1);
			} else {
				Game2.scene.switchTo((short) 19);
			}
			break;
		}
	}
}
