/*
 * Runs one enemy type through per-slot state hooks called by the Unit base, using stats from row 1
 * of GameTables.rewards. Each hook sets a frame on entering a state and changes state once a given
 * animation id shows.
 */
package unnamed;

public class HeroB extends Unit {
	public HeroB(int n, int capacity) {
		super(n, capacity);
		this.attackDamage = GameTables.rewards[1][2];
		this.stunDuration = GameTables.rewards[1][3];
	}

	public void spawn() {
		addUnit(11271, 11265, 1, bounds2[0] + bounds2[2] / 2,
				bounds2[1] + bounds2[3]);
		System.err.println("heroB !!");
		// Reach here is three times the new sprite's height, and the timer of 50 bounds how far
		// updateGuard and updateBlock let the unit move from its spawn x.
		setRange(getHeight(spriteCount - 1) * 3);
		type[spriteCount - 1] = 1;
		setTimer(spriteCount - 1, 50);
		stateChanged[spriteCount - 1] = true;
		state[spriteCount - 1] = 0;
		damage[spriteCount - 1] = GameTables.rewards[1][0];
		knockback[spriteCount - 1] = GameTables.rewards[1][1];
		startSpawn();
	}

	/**
	 * The roll is over 50 for 51 to 99, so state 2 comes 49 times in 100 and state 3 comes 51
	 * times.
	 */
	protected void updateWalk(int i) {
		if (Game2.nextRandom() % 100 > 50)
			setState(i, 2);
		else
			setState(i, 3);
	}

	protected void updateDie(int i) {
		if (stateChanged[i]) {
			setFrame(i, 17);
			setSpawn(i, getX(i), groundY);
		}
		super.updateDie(i);
	}

	protected void updateGuard(int i) {
		if (stateChanged[i]) {
			setFrame(i, 1);
			facingLeft[i] = true;
			stateChanged[i] = false;
		}
		// For spawn x 200 and timer 50, this turns to state 3 once x drops below 150. updateBlock
		// turns back once x passes 250.
		if (getX(i) < getSpawn(i)[0] - getTimer(i)) {
			setState(i, 3);
		}
	}

	protected void updateBlock(int i) {
		if (stateChanged[i]) {
			setFrame(i, 3);
			facingLeft[i] = false;
			stateChanged[i] = false;
		}
		if (getX(i) > getSpawn(i)[0] + getTimer(i)) {
			setState(i, 2);
		}
	}

	protected void updateFall(int i) {
		super.updateFall(i);
		if (animId[i] == 5
				|| animId[i] == 7) {
			setPosition(i, getOrigin(i)[0], getOrigin(i)[1]);
			setState(i, 0);
		}
	}

	protected void updateRun(int i) {
		if (stateChanged[i]) {
			stateChanged[i] = false;
			// spawn gives this class type 1, so a unit coming from state 8 starts on frame 23 and
			// leaves at id 24. Otherwise it uses frame 14 and leaves at id 15.
			if (prevState[i] == 8 && type[i] == 1) {
				setFrame(i, 23);
			} else {
				setFrame(i, 14);
			}
		}
		if ((type[i] == 0 || type[i] == 1) && (animId[i] == 15 || animId[i] == 24)) {
			setState(i, 11);
		}
	}

	protected void updateCarry(int i) {
		super.updateCarry(i);
		if (animId[i] == 16 || animId[i] == 25) {
			player.setLocked(false);
			state[i] = 9;
		}
	}

	protected void updateKnockback(int i) {
		if (stateChanged[i]) {
			stateChanged[i] = false;
			setFrame(i, 6);
		}
		// This waits for frame 7 with a target held, then puts this unit, the targetIndex sprite
		// and the leader's otherIndex sprite on one hold point.
		if (animId[i] == 7 && hasTarget) {
			int[] point = getHoldPoint(i, otherIndex);
			setFrame(targetIndex, 0);
			setPosition(targetIndex, point[0], point[1]);
			setState(i, 15);
			setPosition(i, point[0], point[1]);
			leader.setPosition(otherIndex, point[0], point[1]);

		}
	}

	protected void updateStun(int i) {
		// Clearing hasTarget makes this hand-off to states 10 and 13 happen once per target.
		if (hasTarget && animId[targetIndex] == 3) {
			setState(i, 10);
			leader.setState(otherIndex, 13);
			hasTarget = false;
		}
	}

	protected void updateRelease(int i) {
		if (stateChanged[i]) {
			setFrame(i, 18);
		}
		super.updateRelease(i);
		if (animId[i] == 19) {
			stunTimer[i] = stunDuration;
			setState(i, 14);
		}
	}

	protected void updateCancel(int i) {
		if (stateChanged[i]) {
			setFrame(i, 20);
		}
		super.updateCancel(i);
		if (animId[i] == 21) {
			stunTimer[i] = stunDuration;
			setState(i, 14);
		}
	}

	protected void updateTaunt(int i) {
		// Fires once per taunt. onIdle arms pendingFire, and it is cleared at the first tick
		// showing id 9 or 12.
		if ((animId[i] == 9 || animId[i] == 12)
				&& pendingFire[i]) {
			pendingFire[i] = false;
			int[] point = getRect(i, 1);
			renderer.shoot(point[0],
					point[1], damage[i], knockback[i], type[i]);
		}
		if (animId[i] == 10 || animId[i] == 13) {
			setState(i, 1);
		}
	}

	/**
	 * Picks frame 8 when the player is to the left and frame 11 otherwise, so the taunt runs 8 to
	 * 10 or 11 to 13.
	 */
	protected void onIdle(int i) {
		effectId[i] = effects.play(12, this.facingLeft[i]);
		if (player.getX(1) < getX(i)) {
			setFrame(i, 8);
		} else {
			setFrame(i, 11);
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
