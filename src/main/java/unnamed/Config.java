/*
 * Holds upgrade, gold and level-record values in static fields and moves them through two numbered
 * entries of int values, read and written via Palette. The constructor zeroes everything before
 * loadAll runs.
 */
package unnamed;

public class Config extends ResourceLoader {
	public static int upgradeA;
	public static int upgradeB;
	public static int upgradeC;
	public static int gold;

	public static int[] bestScores;
	public static int highestLevel;

	public static int lastLevel;

	public Config() {
		super();
		initCache(2);
		resetStats();
		resetExtras();
		loadAll();
	}

	private void resetStats() {
		upgradeA = 0;
		upgradeB = 0;
		upgradeC = 0;
		gold = 0;
	}

	private void resetExtras() {
		highestLevel = 0;
		bestScores = new int[27];
		for (int i = 0; i < 27; i++)
			bestScores[i] = 0;
	}

	/**
	 * The buffer sizes match four bytes per int: entry 0 holds 4 ints (16 bytes), and entry 1
	 * holds highestLevel plus 27 scores, 28 ints (112 bytes). Any other id does nothing.
	 */
	public void createEntry(int id) {
		switch (id) {
			case 0:
				cache[id] = new byte[16];
				resetStats();
				break;
			case 1:
				cache[id] = new byte[112];
				resetExtras();
				break;
		}
	}

	public void applyEntry(int id) {
		switch (id) {
			case 0:
				upgradeA = Palette.readInt();
				upgradeB = Palette.readInt();
				upgradeC = Palette.readInt();
				gold = Palette.readInt();
				break;
			case 1:
				highestLevel = Palette.readInt();
				for (int i = 0; i < 27; i++)
					bestScores[i] = Palette.readInt();
				break;
		}
	}

	/**
	 * Writes in exactly the order applyEntry reads. Changing one without the other shifts every
	 * later value.
	 */
	public void prepareEntry(int id) {
		switch (id) {
			case 0:
				Palette.writeInt(upgradeA);
				Palette.writeInt(upgradeB);
				Palette.writeInt(upgradeC);
				Palette.writeInt(gold);
				break;
			case 1:
				Palette.writeInt(highestLevel);
				for (int i = 0; i < 27; i++)
					Palette.writeInt(bestScores[i]);
				break;
		}
	}
}
