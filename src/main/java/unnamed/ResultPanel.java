package unnamed;

import javax.microedition.lcdui.Graphics;

public class ResultPanel extends Scene {
	private Gate choiceList;
	private TextBox infoLabel;
	private int[] titlePos;
	private int[] pos1;
	private int[] pos2;
	private int[] pos3;
	private int[] rowPosA;
	private int[] rowPosB;
	private int[] rowPosC;
	private int lastRow;
	private int counter;
	private int passCount;
	private int stageIndex;

	public ResultPanel(int layer, int stageIndex) {
		this.setLayer(layer);
		this.setCapacity(4);
		this.counter = 0;
		this.passCount = 0;
		this.stageIndex = stageIndex;
	}

	public void layoutRows(boolean alternate) {
		if (alternate) {
			this.addSprite(6180, 6160, 15, 120, 160);
		} else {
			this.addSprite(6180, 6160, 0, 120, 160);
		}

		// Rectangle 0 frames the title, rectangles 2 to 4 place the three markers, and rectangles
		// 5 to 7 place the three value lines.
		this.titlePos = this.getRect(this.spriteCount - 1, 0);
		this.pos1 = this.getRect(this.spriteCount - 1, 2);
		this.pos2 = this.getRect(this.spriteCount - 1, 3);
		this.pos3 = this.getRect(this.spriteCount - 1, 4);
		this.rowPosA = this.getRect(this.spriteCount - 1, 5);
		this.rowPosB = this.getRect(this.spriteCount - 1, 6);
		this.rowPosC = this.getRect(this.spriteCount - 1, 7);
		this.choiceList = new Gate(2, this.getLayer() + 1, 0);
		int[] frames = new int[]{18, 16, 17};
		int[] area = new int[]{0, 0, 240, 320};
		this.choiceList.addGate(6162, 9217, frames, area, 0, 2);
		frames = new int[]{21, 19, 20};
		this.choiceList.addGate(6162, 9217, frames, area, 2, 2);
		// lastRow is the index of the first marker, so lastRow + 1 and lastRow + 2 are the two
		// markers that start on frame 8.
		this.lastRow = this.spriteCount;
		this.addSprite(6180, 6160, 9, this.pos1[0], this.pos1[1]);
		this.addSprite(6180, 6160, 8, this.pos2[0], this.pos2[1]);
		this.addSprite(6180, 6160, 8, this.pos3[0], this.pos3[1]);
	}

	public void buildLabels() {
		this.infoLabel = new TextBox();
		this.infoLabel.setLineCount(4);
		this.infoLabel.setLayer(this.getLayer() + 2);
		this.infoLabel.setLineStyle(0, 0);
		this.infoLabel.addText(ResourceManager.getInstance().texts.getString(19), this.titlePos[0], this.titlePos[1], this.titlePos[2], this.titlePos[3]);
		this.infoLabel.setLineStyle(1, 1);
		this.infoLabel.addText("0", this.rowPosA[0], this.rowPosA[1]);
		this.infoLabel.setLineStyle(2, 1);
		this.infoLabel.addText("0", this.rowPosB[0], this.rowPosB[1]);
		this.infoLabel.setLineStyle(3, 1);
		this.infoLabel.addText("0", this.rowPosC[0], this.rowPosC[1]);
	}

	public void draw(Graphics g) {
		super.draw(g);
		this.choiceList.draw(g);
		this.infoLabel.draw(g);
	}

	public void setVisible(boolean active) {
		super.setVisible(active);
		if (active) {
			// Example: passCount 3 sets both later markers to frame 9, and any count other than 2
			// or 3 leaves them on frame 8.
			if (this.passCount == 2) {
				this.setFrame(this.lastRow + 1, 9);
			} else if (this.passCount == 3) {
				this.setFrame(this.lastRow + 1, 9);
				this.setFrame(this.lastRow + 2, 9);
			}
		}

	}

	public void handleInput(InputEvent event) {
		// Each key opens and then finishes its gate in the same call.
		if (event.isPressed(12)) {
			this.choiceList.openGate(0);
		} else if (event.isPressed(13)) {
			this.choiceList.openGate(1);
		}

		if (event.isPressed(12)) {
			this.choiceList.finishGate(0);
		} else if (event.isPressed(13)) {
			this.choiceList.finishGate(1);
		}

	}

	public int getChoice() {
		return this.choiceList.takeDone();
	}

	public int getPassCount() {
		return this.passCount;
	}

	/**
	 * This always counts as a goal met, unlike showTime and showPercent.
	 */
	public void appendValue(int value) {
		this.infoLabel.setText(1, (new StringBuffer()).append(value).toString());
		++this.passCount;
		++Config.gold;
	}

	public void appendPercent(int value) {
		this.infoLabel.setText(1, (new StringBuffer()).append(value).append(" %").toString());
		++this.passCount;
		++Config.gold;
	}

	public void showTime(int millis) {
		// Example: 75500 ms gives 75 s, shown as 1:15, and 65000 ms is padded to 1:05. The goal is
		// met when millis does not exceed column 1 of the stage's row.
		int seconds = millis / 1000;
		int minutes = 0;
		if (seconds / 60 > 0) {
			minutes = seconds / 60;
		}

		int remainder = seconds % 60;
		System.out.println((new StringBuffer("ms : ")).append(millis).append(" GlobalsSetting.STAGE_TARGET[iStage][1] : ").append(GameTables.unitStats[this.stageIndex][1]).toString());
		if (millis <= GameTables.unitStats[this.stageIndex][1]) {
			++this.passCount;
			++Config.gold;
		}

		if (remainder < 10) {
			this.infoLabel.setText(2, (new StringBuffer(String.valueOf(minutes))).append(":0").append(remainder).toString());
		} else {
			this.infoLabel.setText(2, (new StringBuffer(String.valueOf(minutes))).append(":").append(remainder).toString());
		}

	}

	public void showPercent(int value) {
		// The goal is met when value is at least column 2 of the stage's row.
		if (value >= GameTables.unitStats[this.stageIndex][2]) {
			++this.passCount;
			++Config.gold;
		}

		this.infoLabel.setText(3, (new StringBuffer(String.valueOf(value))).append(" %").toString());
	}

	public void update() {
		super.update();
		this.choiceList.update();
		this.infoLabel.update();
	}
}
