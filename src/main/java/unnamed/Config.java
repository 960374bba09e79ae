package unnamed;

public class Config extends ResourceLoader {
	public static int statA;
	public static int statB;
	public static int statC;
	public static int statD;

	public static int[] extras;
	public static int extraCount;

	public static int spare;

	public Config() {
		super();
		initCache(2);
		resetStats();
		resetExtras();
		loadAll();
	}

	private void resetStats() {
		statA = 0;
		statB = 0;
		statC = 0;
		statD = 0;
	}

	private void resetExtras() {
		this.extraCount = 0;
		this.extras = new int[27];
		for (int i = 0; i < 27; i++)
			this.extras[i] = 0;
	}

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
				statA = Palette.readInt();
				statB = Palette.readInt();
				statC = Palette.readInt();
				statD = Palette.readInt();
				break;
			case 1:
				extraCount = Palette.readInt();
				for (int i = 0; i < 27; i++)
					extras[i] = Palette.readInt();
				break;
		}
	}

	public void prepareEntry(int id) {
		switch (id) {
			case 0:
				Palette.writeInt(statA);
				Palette.writeInt(statB);
				Palette.writeInt(statC);
				Palette.writeInt(statD);
				break;
			case 1:
				Palette.writeInt(extraCount);
				for (int i = 0; i < 27; i++)
					Palette.writeInt(extras[i]);
				break;
		}
	}
}
