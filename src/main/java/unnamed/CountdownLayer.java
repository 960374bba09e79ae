/*
 * Keeps one actor per linked slot in the PickupLayer set through setBoard2 and cycles it between
 * showing and counting down. Each variant owns five consecutive frames starting at variant*5, so
 * variant 2 uses frames 10 to 14. On entering the dead state, a row advances its linked frame and
 * loads a countdown from GameTables.bonuses[3][1]. Once frameDelta has worn that countdown to zero
 * or below, the row drops back to state 0, which retreats the linked frame and settles in state 1.
 */
package unnamed;

public class CountdownLayer extends ActorLayer {

	private int[] linkedIds;

	private int[] counterIds;

	private int[] variants;

	private int dwellTime;

	private PickupLayer countdown;

	public CountdownLayer(int size,int duration){
		super(size,duration);
		linkedIds = new int[size];
		counterIds = new int[size];
		variants = new int[size];
	}

	public void spawnTimed(int waveId, int animId, int destY, int itemType){
		spawnAt(9239,9226,4,destY,itemType);
		this.variants[spriteCount-1] = animId;
		linkedIds[spriteCount-1] = waveId;
		counterIds[spriteCount-1] = -1;
		actionId[spriteCount-1] = GameTables.bonuses[3][0];
		setStateIfChanged(spriteCount-1,1);
		// Width of the newest actor, which getDuration reports.
		dwellTime = getWidth(spriteCount-1);
	}

	public void setBoard2(PickupLayer board){
		countdown = board;
	}

	public int getDuration(){return dwellTime;}

	private void countDown(int row){
		counterIds[row] -= frameDelta;
		if(counterIds[row] <= 0){
			// State is written directly because setStateIfChanged will not leave state 10.
			state[row] = 0;
			stateChanged[row]=true;
		}
	}

	protected void updateIdleRandom(int row){
		if(stateChanged[row]){stateChanged[row]=false;setFrame(row,variants[row]*5);}
		if(animId[row]==variants[row]*5+1){
			countdown.retreatFrame(linkedIds[row]);
			setStateIfChanged(row,1);
			return;
		}
	}

	protected void updateIdle(int row){
		if(stateChanged[row]){stateChanged[row]=false;setFrame(row,variants[row]*5+1);}
	}

	protected void updateStunned(int row){
		if(stateChanged[row]){stateChanged[row]=false;setFrame(row,variants[row]*5+2);}
		if(getFrame(row)==variants[row]*5+3){
			setStateIfChanged(row,8);
		}
	}

	protected void updateDying(int row){
		if(pendingMove[row]>-1){pool.release(pendingMove[row]);pendingMove[row]=-1;}
		if(getFrame(row)==variants[row]*5+4){
			player.addProgress(actionId[row]);
			state[row] = 10;
			stateChanged[row]=true;
		}
	}

	protected void updateDead(int row){
		if(stateChanged[row]){stateChanged[row] = false;
			counterIds[row] = GameTables.bonuses[3][1];
			countdown.advanceFrame(linkedIds[row]);
		}
		countDown(row);
	}

	public void update(){
		if(isPaused()){return;}
		for(int i=0;i<capacity;i++){super.update(i);}
	}

}
