/*
 * On construction, stores the reached level, capped at 26, as Config.highestLevel if it is higher,
 * and asks the loader to store entry 1. Each tick, after the base tick, switches scene: to 11
 * after levels 3, 10, 18 and 26, to 9 after other levels up to 26, and to 12 beyond that once
 * levelIndex is clamped back to 26.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ResultScreen extends Scene2 {
	public ResultScreen() {
		final int level = Math.min(GameTables.levelIndex, 26);
		if (level > Config.highestLevel) {
			Config.highestLevel = level;
		}
		Game2.loader.storeEntry(1);
	}

	@Override
	protected void paint(final Graphics g) {
	}

	@Override
	protected void phaseOne() {
	}

	@Override
	protected void phaseTwo() {
	}

	@Override
	protected void phaseThree() {
	}

	@Override
	public void tick() {
		super.tick();
		if (GameTables.levelIndex <= 26) {
			if (GameTables.levelIndex == 3 || GameTables.levelIndex == 10 || GameTables.levelIndex == 18 || GameTables.levelIndex == 26) {
				Game2.scene.switchTo((short)11);
			} else {
				Game2.scene.switchTo((short)9);
			}
		} else {
			GameTables.levelIndex = 26;
			Game2.scene.switchTo((short)12);
		}
	}
}
