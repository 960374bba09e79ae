/*
 * Runs a non-walking enemy type through per-slot state hooks called by the Unit base, with stats
 * from row 2 of GameTables.rewards. Its frames sit lower than those of the walking types: the run
 * uses 10 to 11, release 14 to 15, cancel 16 to 17, and the taunt 4 to 6 or 7 to 9.
 */
package unnamed;

public class HeroC extends Unit {
	public HeroC(int n, int capacity) {
		super(n, capacity);
		this.attackDamage = GameTables.rewards[2][2];
		this.stunDuration = GameTables.rewards[2][3];
	}

	public void spawn() {
		addUnit(11272, 11266, 1, bounds2[0] + bounds2[2] / 2,
				bounds2[1] + bounds2[3]);
		
		System.err.println("heroC !!");
		// Reach is four times the new sprite's width. No guard or block hooks are overridden here,
		// so the timer of 50 is not read in this class.
		setRange(getWidth(spriteCount - 1) * 4);
		type[spriteCount - 1] = 2;
		setTimer(spriteCount - 1, 50);
		stateChanged[spriteCount - 1] = true;
		state[spriteCount - 1] = 0;
		damage[spriteCount - 1] = GameTables.rewards[2][0];
		knockback[spriteCount - 1] = GameTables.rewards[2][1];
		startSpawn();
	}

	protected void updateWalk(int i) {
		// Do nothing C does not walk !!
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
		// Once fall reaches id 3, the unit snaps back to its origin and restarts at state 0.
		if (animId[i] == 3) {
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
		// When frame 3 shows with a target held, this unit, the targetIndex sprite and the
		// leader's otherIndex sprite all share one hold point.
		if (animId[i] == 3 && hasTarget) {
			int[] point = getHoldPoint(i, otherIndex);
			setFrame(targetIndex, 0);
			setPosition(targetIndex, point[0],
					point[1]);
			setState(i, 15);
			setPosition(i, point[0], point[1]);
			leader.setPosition(otherIndex, point[0],
					point[1]);

		}
	}

	protected void updateStun(int i) {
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
		// Reaching id 15 starts the stun countdown at stunDuration and moves to state 14.
		// updateCancel does the same at id 17.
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
		// pendingFire, set by onIdle, limits each taunt to one shot at id 5 or 8.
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
		// When the player is to the left, the taunt runs frames 4 to 6, otherwise 7 to 9.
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

		for (int i = 0; i < capacity - 1; i++)
			if (!hidden[i])
				super.update(i);

		super.updateBase(targetIndex);
	}

}
