/*
 * Runs an enemy type that alternates between two anchor points, with stats from row 3 of
 * GameTables.rewards. Its walk hook counts frame time and, at each interval, swaps the origin
 * between the first and second bounds2 rectangles. updateFall later snaps the unit to whichever
 * origin is current.
 */
package unnamed;

public class HeroD extends Unit {
	/**
	 * Sized by n in the constructor, indexed by unit slot.
	 */
	private boolean[] toggled;
	private int[] toggleTimers;
	/**
	 * A single value shared by every unit of this class, reloaded from column 4 of the table on
	 * each spawn.
	 */
	private int toggleInterval;

	public HeroD(int n, int capacity) {
		super(n, capacity);
		toggled = new boolean[n];
		toggleTimers = new int[n];
		this.attackDamage = GameTables.rewards[3][2];
		this.stunDuration = GameTables.rewards[3][3];
	}

	public void spawn() {
		addUnit(11273, 11267, 1, bounds2[0] + bounds2[2] / 2,
				bounds2[1] + bounds2[3]);
		System.err.println("heroD !!");
		setRange(getWidth(spriteCount - 1) * 4);
		type[spriteCount - 1] = 3;
		setTimer(spriteCount - 1, 50);
		stateChanged[spriteCount - 1] = true;
		state[spriteCount - 1] = 0;
		damage[spriteCount - 1] = GameTables.rewards[3][0];
		knockback[spriteCount - 1] = GameTables.rewards[3][1];
		toggleInterval = GameTables.rewards[3][4];

		// Every new unit starts counting from zero on the first rectangle, matching the origin
		// addUnit placed it at.
		toggleTimers[spriteCount - 1] = 0;
		toggled[spriteCount - 1] = false;
		startSpawn();
	}

	/**
	 * Each call flips between the bottom centre of the rectangle at bounds2[4..7] and that of
	 * bounds2[0..3].
	 */
	private void toggle(int i) {
		if (!toggled[i]) {
			toggled[i] = true;
			setOrigin(i, bounds2[4] + bounds2[6] / 2,
					bounds2[5] + bounds2[7]);
		} else {
			toggled[i] = false;
			setOrigin(i, bounds2[0] + bounds2[2] / 2,
					bounds2[1] + bounds2[3]);
		}
	}

	protected void updateWalk(int i) {
		toggleTimers[i] = toggleTimers[i] + Widget.frameDelta;
		// The timer resets to 0 rather than subtracting the interval, so the overshoot is dropped.
		// With interval 1000 and frameDelta 300, the swap comes on the 4th tick and 200 is lost.
		if (toggleTimers[i] >= toggleInterval) {
			toggleTimers[i] = 0;
			toggle(i);
			setState(i, 4);
		}
	}

	protected void updateDie(int i) {
		if (stateChanged[i]) {
			setFrame(i, 13);
			setSpawn(i, getX(i), groundY);
		}
		super.updateDie(i);
	}

	protected void updateFall(int i) {
		super.updateFall(i);
		if (animId[i] == 3) {
			// getOrigin here returns the origin last set by toggle, so the unit lands on the
			// swapped anchor.
			setPosition(i, getOrigin(i)[0], getOrigin(i)[1]);
			setState(i, 0);
		}
	}

	protected void updateRun(int i) {
		if (stateChanged[i]) {
			stateChanged[i] = false;
			setFrame(i, 10);
		}
		if (animId[i] == 11) {
			setState(i, 11);
		}
	}

	protected void updateCarry(int i) {
		super.updateCarry(i);
		if (animId[i] == 12) {
			player.setLocked(false);
			state[i] = 9;
		}
	}

	protected void updateKnockback(int i) {
		if (stateChanged[i]) {
			stateChanged[i] = false;
			setFrame(i, 2);
		}
		// Frame 3 with a target held puts this unit, the targetIndex sprite and the leader's
		// otherIndex sprite on one hold point.
		if (animId[i] == 3 && hasTarget) {
			int[] point = getHoldPoint(i, otherIndex);
			setFrame(targetIndex, 0);
			setPosition(targetIndex, point[0], point[1]);
			setState(i, 15);
			setPosition(i, point[0], point[1]);
			leader.setPosition(otherIndex, point[0], point[1]);

		}
	}

	protected void updateStun(int i) {
		// hasTarget is cleared so states 10 and 13 are set only once per target.
		if (hasTarget && animId[targetIndex] == 3) {
			setState(i, 10);
			leader.setState(otherIndex, 13);
			hasTarget = false;
		}
	}

	protected void updateRelease(int i) {
		if (stateChanged[i]) {
			setFrame(i, 14);
		}
		super.updateRelease(i);
		// At id 15, or id 17 in updateCancel, the stun countdown is set to stunDuration before
		// state 14.
		if (animId[i] == 15) {
			stunTimer[i] = stunDuration;
			setState(i, 14);
		}
	}

	protected void updateCancel(int i) {
		if (stateChanged[i]) {
			setFrame(i, 16);
		}
		super.updateCancel(i);
		if (animId[i] == 17) {
			stunTimer[i] = stunDuration;
			setState(i, 14);
		}
	}

	protected void updateTaunt(int i) {
		// onIdle arms pendingFire, so each taunt shoots once at id 5 or 8 and ends at id 6 or 9.
		if ((animId[i] == 5 || animId[i] == 8)
				&& pendingFire[i]) {
			pendingFire[i] = false;
			int[] point = getRect(i, 1);
			renderer.shoot(point[0],
					point[1], damage[i], knockback[i], type[i]);
		}
		if (animId[i] == 6 || animId[i] == 9) {
			setState(i, 1);
		}
	}

	protected void onIdle(int i) {
		effectId[i] = effects.play(12, this.facingLeft[i]);
		if (player.getX(1) < getX(i)) {
			setFrame(i, 4);
		} else {
			setFrame(i, 7);
		}
		pendingFire[i] = true;
		setState(i, 12);
	}

	public void update() {
		if (isPaused())
			return;

		// The last slot is skipped here, and updateBase is applied to targetIndex afterwards.
		for (int i = 0; i < capacity - 1; i++)
			if (!hidden[i])
				super.update(i);

		super.updateBase(targetIndex);
	}
}
