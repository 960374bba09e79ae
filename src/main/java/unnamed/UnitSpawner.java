/*
 * Spawns actors at rectangles read from storage and keeps them on a randomised patrol until the
 * player comes near. A Spawner holding one id per rectangle calls onSpawn, which puts the first
 * idle row at that rectangle's bottom centre. Each row then drifts left and right within half the
 * rectangle's width of its anchor. When the player is in range, the row launches through the
 * commander in one of six directions and returns to state 1 once that animation ends.
 */
package unnamed;

public class UnitSpawner extends ActorLayer {

	public final int KIND_IDLE = 0;
	public final int KIND_WALK = 1;
	public final int KIND_PATROL = 2;
	public final int KIND_FLEE = 3;
	public final int KIND_CHASE = 4;
	public final int KIND_DEAD = 5;

	protected Avatar    commander;

	protected int[]  damage;
	protected int[]      health;

	protected int[]  slotKind;

	protected int[]  linkedIds;

	public final int SPAWN_MIN_DELAY = 800;
	public final int SPAWN_DELAY_RANGE = 1000;

	private int zeroQuota;
	private int oneQuota;
	private int twoQuota;

	public UnitSpawner(int count, int rowHeight) {
		super(count,rowHeight);
		damage = new int[count];
		health = new int[count];
		slotKind = new int[count];
		linkedIds = new int[count];
		zeroQuota = 0;
		oneQuota = 0;
		twoQuota = 0;
	}

	public void spawnWave(int destX, int destY, int damage, int actionId){
		for (int i=0; i<capacity; i++) {
			spawnAt(destX,destY,1,0,0);
			this.actionId[spriteCount-1] = actionId;
			this.variant[spriteCount-1] = 0;
			idle[i] = true;stateChanged[i]=true;visible[i]=true;
			this.damage[i] = damage;
			linkedIds[i] = -1;
			setSeparation(getHeight(spriteCount-1)*4);
			// Quotas are used up in order: with quotas 2, 1, 0 and four rows, the kinds are 0, 0,
			// 1, -1, and a later wave gets -1 unless setQuotas runs again.
			if(zeroQuota > 0) {
				slotKind[spriteCount-1] = KIND_IDLE;
				zeroQuota--;
			}else if(oneQuota > 0) {
				slotKind[spriteCount-1] = KIND_WALK;
				oneQuota--;
			}else if(twoQuota > 0) {
				slotKind[spriteCount-1] = KIND_PATROL;
				twoQuota--;
			}else {
				slotKind[spriteCount-1] = -1;
			}
		}
		for (int i=0; i<capacity; i++){ onSpawn(scheduler.takeRandomId(),0); }
		scheduler.setStartPercent(0);scheduler.setStopPercent(10);
	}

	public void loadRects(SimpleVector storage){
		// Values come in groups of five, and the first four of each group are copied; a size of 23
		// gives four rectangles, and the leftover values are ignored.
		tileRects = new int[storage.size()/5][4];
		scheduler = new Spawner(tileRects.length, 3000);
		scheduler.setListener(this);
		for(int j=0;j<tileRects.length;j++) {
			scheduler.addPending(j);
			for(int k=0;k<4;k++) {
				Integer aux = (Integer)storage.get(j*5+k);
				tileRects[j][k]=aux.intValue();
			}
		}
	}

	public void setCommander(Avatar bus){ commander = bus; }

	public void setHud(Avatar bus){ setCommander(bus); }

	public void setQuotas(int zero,int one,int two){ zeroQuota = zero; oneQuota=one;twoQuota=two; }

	public void onSpawn(int id, int roadIndex){
		for(int i=0;i<capacity;i++){
			if(idle[i]==false){
				continue;
			}
			// The point is the rectangle's bottom centre: (100, 50, 40, 20) gives (120, 70), which
			// also becomes the anchor, with a cooldown of 20 as the drift limit.
			setPosition(i,tileRects[id][0]+tileRects[id][2]/2,tileRects[id][1]+tileRects[id][3]);
			setCooldown(i, tileRects[id][2]/2);
			setAnchor(i,getX(i),getY(i));
			targetIndex[i]=id;idle[i]=false;visible[i]=true;pendingMove[i]=-1;
			setState(i,0);

			if (slotKind[i] != -1) {linkedIds[i] = board.activatePooled(slotKind[i]);}
			break;
		}
	}


	protected void updateIdle(int row){
		super.updateIdle(row);
		stateTimer[row] -= frameDelta;
		if(stateTimer[row] <= 0){
			pickNextState(row);
		}
	}

	protected void updateAim(int row){
		if(state[row]==7 || state[row]==8){return;}
		int px = player.getX(1);
		int py = player.getY(1);

		boolean nearby = px >= getX(row) - sightRange
				&& px <= getX(row) + sightRange
				&& py >= getY(row) - sightRange
				&& py <= getY(row) + sightRange;
		if(nearby && pendingMove[row]==-1 && !idle[row]){
			alertNearby(row);
		}else if(pendingMove[row]>=0){
			pool.setOffset(pendingMove[row],getX(row),getY(row)-getHeight(row));
			if(!pool.isInUse(pendingMove[row])){pool.release(pendingMove[row]);pendingMove[row]=-1;}
		}
	}

	/**
	 * Unlike setStateIfChanged, this always marks the state entered, even when it is unchanged or
	 * is 8 or 10, and sets a fresh timer of 800 plus nextRandom() % 1000.
	 */
	private void setState(int row, int next){
		stateChanged[row] = true;
		stateTimer[row] = SPAWN_MIN_DELAY + (Game2.nextRandom() % SPAWN_DELAY_RANGE);
		state[row] = next;
	}

	private void pickNextState(int row){
		int roll;
		switch(state[row]){
			case 1:
				// From state 1, rolls of 90 to 99 go to state 2, rolls of 80 to 89 go to state 3,
				// and the rest stay in state 1; states 2 and 3 each split evenly between the other
				// two, and any other state is left alone.
				roll = Game2.nextRandom() % 100;
				if(roll >= 90){setState(row,2);}
				else if(roll >= 80){setState(row,3);}
				else{setState(row,1);}
				break;
			case 2:
				if(Game2.nextRandom() % 100 >= 50){setState(row,1);}
				else{setState(row,3);}
				break;
			case 3:
				if(Game2.nextRandom() % 100 >= 50){setState(row,1);}
				else{setState(row,2);}
				break;
			default:
				break;
		}
	}

	protected void updateAttack(int row){
		if(stateChanged[row]){setFrame(row,4);facingLeft[row]=true;stateChanged[row]=false;}
		stateTimer[row] -= frameDelta;
		if(stateTimer[row] <= 0 || getX(row) < getAnchor(row)[0]-getCooldown(row)){
			pickNextState(row);
			return;
		}
	}

	protected void updateRetreat(int row){
		if(stateChanged[row]){setFrame(row,5);facingLeft[row]=false;stateChanged[row]=false;}
		stateTimer[row] -= frameDelta;
		if(stateTimer[row] <= 0 || getX(row) > getAnchor(row)[0]+getCooldown(row)){
			pickNextState(row);
			return;
		}
	}

	protected void updateHurt(int row){
		chooseRoute(row);
	}

	protected void updateSpecial(int row){
		if(animId[row]==10||animId[row]==12){setState(row,1);}
	}

	protected void updateStunned(int row){
		super.updateStunned(row);
	}

	protected void updateDying(int row){
		if(linkedIds[row]!=-1){board.releaseSprite(linkedIds[row]);linkedIds[row]=-1;}
		super.updateDying(row);
	}

	protected void updateDead(int row){
		// This is checked before the base call, which clears stateChanged, so the kill is recorded
		// only once.
		if(stateChanged[row]){scheduler.recordKill(targetIndex[row],-1);}
		super.updateDead(row);
	}

	protected void updateEscape(int row){}

	protected void updateCharge(int row){}

	protected void alertNearby(int row) {
		// States 4, 5, 7, 8 and 12 ignore the player; any other state moves to 6, whose handler
		// launches on the next update.
		if(state[row]==5){return;}
		if(state[row]==4){return;}
		if(state[row]==8){return;}
		if(state[row]==7){return;}
		if(state[row]==12){return;}
		setStateIfChanged(row, 6);
	}

	private void chooseRoute(int row){
		pendingMove[row]=pool.play(12,facingLeft[row]);
		if(player.getX(1) < getX(row)){
			setFrame(row,9);
			// The player counts as level while within one actor height above or below; with y 200
			// and height 30, a player at y 160 is above and gives direction 0 or 3.
			if(player.getY(1) < getY(row)-getHeight(row)){
				sendDirection(row,0);
			}else if(player.getY(1) > getY(row)+getHeight(row)){
				sendDirection(row,2);
			}else{
				sendDirection(row,1);
			}
		}else{
			setFrame(row,11);
			if(player.getY(1) < getY(row)-getHeight(row)){
				sendDirection(row,3);
			}else if(player.getY(1) > getY(row)+getHeight(row)){
				sendDirection(row,5);
			}else{
				sendDirection(row,4);
			}
		}
		setState(row,12);
	}

	private void sendDirection(int sourceId,int direction){
		commander.launch(direction, getRect(sourceId, 1)[0], getRect(sourceId, 1)[1], damage[sourceId]);
	}

	public void update(int row){
		super.update(row);
		// Keeps the linked board sprite at the point given by getRect(row, 2).
		moveLinked(row);
	}

	private void moveLinked(int row){
		if (linkedIds[row] != -1) {
			int[] point = getRect(row,2);
			board.setPosition(linkedIds[row],point[0],point[1]);
		}
	}

}
