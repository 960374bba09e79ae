/*
 * Places pickup sprites on level rectangles. loadRects queues each rect index, spawnRandom and
 * spawnFixed draw random indices from that queue, and spawnAt puts a free sprite on the chosen
 * rect, also passing it to the CountdownLayer when one is set. Each update checks every sprite
 * against the player's point and applies its effect on entry and exit. A pool of slots after the
 * spawned ones is handed out by activatePooled and freed by releaseSprite.
 */
package unnamed;

public class PickupLayer extends SceneBase {

	/**
	 * Per-slot state, where -1 means free. State 0 makes the player fast while overlapped, state 1
	 * boosts on entry, and state 2 has no effect but is what hitTest reports.
	 */
	private int[] spriteStates;
	private boolean[] spriteActive;
	private int poolStart;
	private int poolCount;
	private int activeCount;
	private SimpleVector queue;
	private Player listener;
	private CountdownLayer spawnListener;
	/**
	 * Records whether the player was inside the slot at the last update, so effects fire once on
	 * entry and are undone once on exit.
	 */
	private boolean[] wasTriggered;
	/**
	 * Indexed as [kind][state][pair]; spawnAt uses the first entry of the pair as the starting
	 * frame.
	 */
	private int[][][] frameTable = {{{19, 18}, {20, 18}, {21, 18}}, {{0, 1}, {3, 4}, {6, 7}}, {{9, 10}, {12, 13}, {15, 16}}};

	public PickupLayer(int slots, int layer) {
		this.queue = new SimpleVector();
		this.spriteStates = new int[slots];
		this.spriteActive = new boolean[slots];
		this.wasTriggered = new boolean[slots];

		setCapacity(slots);
		setLayer(layer);
	}

	/**
	 * Slots below activeCount take spawned pickups and start inactive. The next poolCount slots
	 * form the pool and start active. All slots start free, so the constructor's slot count must
	 * cover both counts.
	 */
	public void initPool(int activeCount, int poolCount) {
		this.activeCount = activeCount;
		this.poolCount = poolCount;

		for (int i = 0; i < this.activeCount; i++) {
			addSprite(9235, 9221, 18, 0, 0);
			this.spriteActive[i] = false;
			this.wasTriggered[i] = false;
			this.spriteStates[i] = -1;
		}

		this.poolStart = this.spriteCount;

		for (int p = this.poolStart; p < this.poolStart + this.poolCount; p++) {
			addSprite(9235, 9221, 18, 0, 0);
			this.spriteActive[p] = true;
			this.wasTriggered[p] = false;
			this.spriteStates[p] = -1;
		}
	}

	public void spawnRandom(int opponentCount, int bonusCount, int triggerCount) {
		for (int i = 0; i < opponentCount; i++) {
			int id = dequeue();
			int state = Game2.nextRandom() % 2 + 1;
			spawnAt(id, 0, state);
		}
		for (int i = opponentCount; i < opponentCount + bonusCount; i++) {
			int id = dequeue();
			int state = Game2.nextRandom() % 2 + 1;
			spawnAt(id, 1, state);
		}
		for (int i = bonusCount; i < bonusCount + triggerCount; i++) {
			int id = dequeue();
			int state = Game2.nextRandom() % 2 + 1;
			spawnAt(id, 2, state);
		}
	}

	public void spawnFixed(int opponentCount, int bonusCount, int triggerCount) {
		for (int i = 0; i < opponentCount; i++) {
			int id = dequeue();
			spawnAt(id, 0, 2);
		}
		for (int i = opponentCount; i < opponentCount + bonusCount; i++) {
			int id = dequeue();
			spawnAt(id, 1, 2);
		}
		for (int i = bonusCount; i < bonusCount + triggerCount; i++) {
			int id = dequeue();
			spawnAt(id, 2, 2);
		}
	}

	private void enqueue(int id) {
		this.queue.add(new Integer(id));
	}

	// takes a random entry out of the queue
	private int dequeue() {
		// The chosen index leaves the queue, so no rect is drawn twice until it is queued again.
		int i = Game2.nextRandom() % this.queue.size();
		int id = ((Integer) this.queue.get(i)).intValue();
		this.queue.removeAt(i);
		return id;
	}

	private void updateTrigger(int sprite) {
		if ((this.spriteStates[sprite] == -1) || (this.spriteStates[sprite] == 2)) {
			return;
		}

		if (containsPoint(this.listener.getX(1), this.listener.getY(1), getRect(sprite, 0))) {
			if (!this.wasTriggered[sprite]) {
				this.wasTriggered[sprite] = true;
				switch (this.spriteStates[sprite]) {
					case 0:
						this.listener.setFast(true);
						break;
					case 1:
						this.listener.activateBoost();
				}
			}
		} else if (this.wasTriggered[sprite]) {
			this.wasTriggered[sprite] = false;

			if (this.spriteStates[sprite] == 0)
				this.listener.setFast(false);
		}
	}

	private int pickSpawnX(int id, int x) {
		int start = x;
		// The candidates lie one sprite height plus a random amount below the sprite width to
		// either side of x.
		int xLeft = x - getHeight(id) - Game2.nextRandom() % getWidth(id);
		int xRight = x + getHeight(id) + Game2.nextRandom() % getWidth(id);

		// If only the left candidate is in bounds it is used; otherwise the right one is taken.
		// When both fit, random values 51 to 99 pick the left.
		if ((!isInBounds(xLeft)) || (!isInBounds(xRight))) {
			if (isInBounds(xLeft))
				start = xLeft;
			else
				start = xRight;
		} else {
			if (Game2.nextRandom() % 100 > 50)
				start = xLeft;
			else {
				start = xRight;
			}
		}

		return start;
	}

	private boolean isInBounds(int currentX) {
		// Strictly inside a margin of the listener's duration at both ends. For example, duration
		// 10 and tileRows 200 admit 11 to 189.
		return (currentX > this.spawnListener.getDuration()) && (currentX < this.tileRows - this.spawnListener.getDuration());
	}

	public void setPlayer(Player listener) {
		this.listener = listener;
	}

	public void setSpawnListener(CountdownLayer listener) {
		this.spawnListener = listener;
	}

	/**
	 * The second argument becomes the slot's state, and the third picks the frameTable row. Only
	 * the first free slot in the spawn range is used, and nothing happens when none is free. The
	 * sprite goes to the rect's bottom centre, so rect {40, 100, 20, 30} gives (50, 130).
	 */
	public void spawnAt(int id, int state, int kind) {
		for (int i = 0; i < this.activeCount; i++) {
			if (this.spriteStates[i] == -1) {
				this.spriteStates[i] = state;

				int frame = this.frameTable[kind][state][0];

				setFrame(i, frame);
				setPosition(i, this.tileRects[id][0] + this.tileRects[id][2] / 2, this.tileRects[id][1] + this.tileRects[id][3]);

				if (this.spawnListener == null) {
					break;
				}
				this.spawnListener.spawnTimed(i, state, pickSpawnX(i, this.tileRects[id][0] + this.tileRects[id][2] / 2), this.tileRects[id][1] + this.tileRects[id][3]);

				break;
			}

		}

	}

	/**
	 * Returns the first free pool slot, shown with frame 19 + state and placed off-screen, or -1
	 * when no pool slot is free.
	 */
	public int activatePooled(int state) {
		int sprite = -1;

		for (int i = this.poolStart; i < this.poolStart + this.poolCount; i++) {
			if (this.spriteStates[i] == -1) {
				sprite = i;
				this.spriteStates[i] = state;
				this.spriteActive[i] = true;

				setFrame(i, 19 + state);
				setPosition(i, -getWidth(i), -getHeight(i));

				break;
			}

		}

		return sprite;
	}

	/**
	 * Clears the fast effect if the player was still inside a state-0 slot, so releasing the
	 * sprite cannot leave the player fast.
	 */
	public void releaseSprite(int sprite) {
		if (this.wasTriggered[sprite]) {
			this.wasTriggered[sprite] = false;

			if (this.spriteStates[sprite] == 0) {
				this.listener.setFast(false);
			}
		}
		this.spriteStates[sprite] = -1;
		this.spriteActive[sprite] = false;

		setFrame(sprite, 18);
		setPosition(sprite, -getWidth(sprite), getHeight(sprite));
	}

	public void advanceFrame(int sprite) {
		setFrame(sprite, this.animId[sprite] + 1);
	}

	public void retreatFrame(int sprite) {
		setFrame(sprite, this.animId[sprite] - 2);
	}

	// every rect takes five entries, of which the first four are used
	public void loadRects(SimpleVector rects) {
		this.tileRects = new int[rects.size() / 5][4];

		for (int i = 0; i < this.tileRects.length; i++) {
			enqueue(i);

			for (int j = 0; j < 4; j++) {
				this.tileRects[i][j] = ((Integer) rects.get(i * 5 + j)).intValue();
			}
		}
	}

	public boolean hitTest(int x, int y) {
		boolean active = false;

		for (int i = 0; i < this.spriteCount; i++) {
			// Only state-2 sprites count, and the search stops at the first match.
			if ((this.spriteStates[i] == 2) && (containsPoint(x, y, getRect(i, 0)))) {
				active = true;
				break;
			}

		}

		return active;
	}

	public void update() {
		if (!isPaused()) {
			for (int i = 0; i < this.spriteCount; i++) {
				updateTrigger(i);
				super.update(i);
			}
		}
	}
}
