/*
 * A 30-slot sprite scene with one tracked item in slot 0 and filler items in the other slots.
 * setLimits must run before placeItems, because slot 0 starts at threshold and filler slots that
 * rise above threshold are moved back to limit. placeItems scatters the filler slots within a band
 * `spread` pixels wide around the horizontal centre. resetItems switches the animations, and
 * update then watches slot 0's animation to set the succeeded or failed flag that callers poll.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ItemSpawner extends SceneBase {
	private int threshold;
	private int limit;
	private int spread;
	private boolean finished;
	private boolean succeeded;
	private boolean failed;
	private int stage;

	public ItemSpawner(final int layer, final int stage) {
		this.stage = stage;
		super.setCapacity(30);
		super.setLayer(layer);
		this.spread = 192;
		this.finished = false;
		this.succeeded = false;
		this.failed = false;
	}

	public void placeItems(final int width, final int height) {
		// Slot 0 is placed at the horizontal centre at the threshold height.
		super.addSprite(7194, 7178, 17, width / 2, this.threshold);
		// scatter the remaining items randomly around the horizontal center
		for (int i = 1; i < super.capacity; ++i) {
			// Picks the animation by index: multiples of 3 get 19, other even slots get 20 and odd
			// slots get 21. With a non-negative nextRandom, width 240 and spread 192 give x from
			// 24 to 215.
			if (i % 3 == 0) {
				super.addSprite(7194, 7178, 19, width / 2 - this.spread / 2 + Game2.nextRandom() % this.spread, Game2.nextRandom() % height);
			} else if (i % 2 == 0) {
				super.addSprite(7194, 7178, 20, width / 2 - this.spread / 2 + Game2.nextRandom() % this.spread, Game2.nextRandom() % height);
			} else {
				super.addSprite(7194, 7178, 21, width / 2 - this.spread / 2 + Game2.nextRandom() % this.spread, Game2.nextRandom() % height);
			}
		}
	}

	public void draw(final Graphics g) {
		super.draw(g);
	}

	private void refillSlot(final int idx) {
		// A slot whose y is above threshold is moved back to limit at the same x, so the fillers
		// keep cycling.
		if (super.getY(idx) < this.threshold) {
			super.setPosition(idx, super.getX(idx), this.limit);
		}
	}

	public void setLimits(final int minBound, final int maxBound) {
		this.threshold = minBound;
		this.limit = maxBound;
	}

	public boolean isSucceeded() {
		return this.succeeded;
	}

	public boolean isFailed() {
		return this.failed;
	}

	/**
	 * Does nothing once finished is set. Otherwise the fillers switch to animation 17 and slot 0
	 * switches to 18, which is the animation that update checks for success.
	 */
	public void resetItems() {
		if (!this.finished) {
			for (int i = 1; i < super.capacity; ++i) {
				super.setFrame(i, 17);
			}
			super.setFrame(0, 18);
			super.setLayer(this.stage);
		}
	}

	@Override
	public void update() {
		if (super.isPaused()) {
			return;
		}
		// Each filler is repositioned before its own update for that frame.
		for (int i = 1; i < super.capacity; ++i) {
			this.refillSlot(i);
			super.update(i);
		}
		super.update(0);
		// Slot 0 is no longer checked once failed is set.
		if (!this.failed) {
			// While slot 0 plays animation 18, reaching limit counts as success; the return skips
			// the failure check in that frame.
			if (super.animId[0] == 18) {
				if (super.getY(0) >= this.limit) {
					super.setFrame(0, 4);
					this.succeeded = true;
				}
				return;
			}
			// Animation 5 on slot 0 marks failure, and the slot switches to animation 3.
			if (super.animId[0] == 5) {
				super.setFrame(0, 3);
				this.failed = true;
			}
		}
	}
}
