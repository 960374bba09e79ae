/*
 * Lazily created singleton that plays one sound slot from a copied sequence table. setSequenceIds
 * and setSequenceTable must be called before play, which maps a table row to a resource id and
 * loads it. resume starts the loaded sound, and pause and stop halt it. release shuts down the
 * player, so the next play builds a new one.
 */
package unnamed;

public class PlaybackController {
	public static PlaybackController instance;
	public static int[][] sequenceTable;
	public static int[] sequenceIds;
	private Game2 engine;
	private SoundPlayer player;
	private int currentIndex;
	private boolean playing;
	private boolean paused;
	private boolean enabled;
	private boolean ready;

	public PlaybackController() {
		this.engine = Game2.getInstance();
		this.ready = false;
		this.paused = false;
		this.playing = false;
		this.enabled = true;
		this.setSoundOn(true);
	}

	public static PlaybackController getInstance() {
		if (instance == null) {
			instance = new PlaybackController();
		}

		return instance;
	}

	public boolean isMuted() {
		return !this.enabled;
	}

	public void setSequenceIds(int[] ids) {
		sequenceIds = new int[ids.length];

		for (int i = 0; i < ids.length; ++i) {
			sequenceIds[i] = ids[i];
		}

	}

	public void setSequenceTable(int[][] table) {
		sequenceTable = new int[table.length][];

		for (int i = 0; i < table.length; ++i) {
			sequenceTable[i] = new int[table[i].length];

			for (int j = 0; j < table[i].length; ++j) {
				sequenceTable[i][j] = table[i][j];
			}
		}

	}

	/**
	 * The previous sound in slot 0 is unloaded even when index is out of range. In that case
	 * playing and currentIndex are left unchanged.
	 */
	public void play(int index) {
		if (this.player == null) {
			this.player = new SoundPlayer(Game2.canvas, 10);
		} else {
			this.player.unload(0);
		}

		if (sequenceTable != null && sequenceIds != null && index >= 0 && index < sequenceTable.length) {
			// Column 0 of the row is an index into sequenceIds, not an id itself.
			this.player.load(0, sequenceIds[sequenceTable[index][0]], -1, 0);
			GameResources.releaseCache();
			this.playing = true;
			this.paused = false;
			this.currentIndex = index;
		}

	}

	public void resume() {
		if (this.playing) {
			this.player.request(0, 0);
		}

	}

	public void pause() {
		if (this.playing) {
			this.player.stopPlaying(-1);
		}

	}

	public void stop() {
		if (this.player != null) {
			this.pause();
			this.playing = false;
			this.currentIndex = -1;
		}

	}

	public void release() {
		if (this.player != null) {
			this.player.shutdown();
			this.player = null;
			this.currentIndex = -1;
			this.playing = false;
		}

	}

	public void setSoundOn(boolean enabled) {
		Game2.canvas.setSoundOn(enabled);
	}

	public void destroy() {
		this.release();
	}
}
