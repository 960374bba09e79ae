/*
 * Runs a per-row state machine for a layer of animated actors and draws them. update(row) checks
 * the actor against the player and steers any attached effect. It then refreshes visibility
 * against the board, dispatches to one handler per state code, and finishes with the base update.
 * Handlers mostly do their setup once, when stateChanged is set, and then wait for an animation
 * frame before moving on. Stunned (7) leads to dying (8), which ends in dead (10), and
 * setStateIfChanged refuses to leave 8 or 10.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for various other "layers" of sprites.
 */
public class ActorLayer extends SceneBase {

	protected int[] variant;

	/**
	 * State code per row; the switch in update sends 0 and 2 to 12 to their own handlers, and
	 * every other value, including 1, to updateIdle.
	 */
	protected int[] state;

	protected int[] frameIndex;

	protected int[] actionId;

	private int[] counters;

	private int[] cooldowns;

	protected Spawner      scheduler;

	protected PickupLayer board;

	/**
	 * Handle of an effect from pool attached to this row, or -1 when none; updateAim keeps it
	 * above the actor and frees it once the pool reports it unused.
	 */
	protected int[] pendingMove;

	protected int sightRange;
	protected int reach;

	protected boolean[] stateChanged;

	protected boolean[] facingLeft;

	protected boolean[] visible;

	protected int[] stateTimer;

	protected int[][] anchors;

	protected EffectPool pool;

	protected boolean[] armed;

	protected int[] targetIndex;

	protected boolean[] idle;

	public ActorLayer(int size,int duration) {
		setCapacity(size);
		setLayer(duration);

	}

	/**
	* Spawn a new actor.
	**/
	public void spawnAt(int destX,int destY,int count, int waveId,int type){
		boolean flag = true;
		if(flag){addSprite(destX,destY,count,waveId,type);
		}else{addSprite(destX,destY,count+2,waveId,type);}
		initSlot(spriteCount-1,waveId,type,flag);
	}

	public void initSlot(int row, int p1, int p2, boolean pb){
		state[row] = 0;
		counters[row] = 0;
		anchors[row][0] = p1;
		anchors[row][1] = p2;
		stateChanged[row]=false;
		idle[row]=false;
		facingLeft[row] = pb;
		stateTimer[row] = 0;
		pendingMove[row] = -1;
		armed[row]=false;
		visible[row]=true;
	}

	/**
	* Allocate arrays with <code>size</code> elements.
	* @param size number of elements.
	*/
	public void setCapacity(int size){
		super.setCapacity(size);
		state      = new int[size];
		frameIndex = new int[size];
		actionId = new int[size];
		counters   = new int[size];
		cooldowns = new int[size];
		anchors   = new int[size][2];
		stateChanged = new boolean[size];
		idle = new boolean[size];
		facingLeft = new boolean[size];
		stateTimer = new int[size];
		pendingMove = new int[size];
		armed = new boolean[size];
		targetIndex = new int[size];
		variant = new int[size];
		visible = new boolean[size];
	}

	/**
	* Set the distance at which actors will start to attack.
	* @param separation long range distance
	**/
	public void setSeparation(int separation){
		sightRange = separation;
	}

	public void setBoard(PickupLayer board2){
		board = board2;
	}

	public void setEffects(EffectPool pool2){
		pool = pool2;
	}

	public void setReach(int radius){
		reach = radius;
	}

	public int getCooldown(int row){return cooldowns[row];}

	public void setCooldown(int row, int time){cooldowns[row] = time;}

	public void setAnchor(int row,int x,int y){anchors[row][0]=x;anchors[row][1]=y;}

	public int[]getAnchor(int row){return anchors[row];}

	/**
	* Paint all active actors.
	* @param g graphics
	*/
	public void paintAll(Graphics g){drawScene(g);}

	public void onSpawn(int waveId, int group){}

	/**
	* Set the state of the actor to the new state
	* if the current state does not match and the
	* actor is not in state 10 or 8.
	* @param row actor to apply changes to
	* @param newState new state to apply to actor
	*/
	public void setStateIfChanged(int row,int newState){
		if(state[row]==newState){return;}
		// Dying and dead are final here; only a direct write to state, as in updateDying, can move
		// past them.
		if(state[row]==10||state[row]==8){
			return;
		}
		state[row] = newState;
		stateChanged[row]=true;
	}

	private void refreshVisibility(int row){
		if(board != null){
			if(board.hitTest(getX(row),getY(row))){
				visible[row]=false;
			}else{
				visible[row]=true;
			}
		}
	}

	private void checkBlocked(int row){
		if(player == null){return;}
		// While the player is full or the actor is still in state 0, no stun applies, and an
		// existing stun is lifted back to state 1.
		if(player.isFull() || state[row]==0){
			if(state[row]==7){
				setStateIfChanged(row,1);
			}
			return;
		}
		// A single point at the actor's x and half its height above its y is tested against the
		// player's rectangle.
		int[] pz = new int[2];
		pz[0] = getX(row);
		pz[1] = getY(row)-getHeight(row)/2;
		if(intersects(pz,player.getRect(0,0))){
			setStateIfChanged(row,7);
		}else{
			if(state[row]==7){setStateIfChanged(row,1);}
		}
	}

	protected void updateAim(int row){
		if(state[row]==7 || state[row]==8 || state[row]==10){return;}
		int px = player.getX(1);
		int py = player.getY(1);

		// Box around the actor spans sightRange to each side and below, and twice that above; with
		// sightRange 40 at (100,200) it covers x 60..140 and y 120..240.
		boolean nearby = px >= getX(row) - sightRange
			&& px <= getX(row) + sightRange
			&& py >= getY(row) - sightRange*2
			&& py <= getY(row) + sightRange;
		if(nearby && pendingMove[row]==-1 && !idle[row] && state[row]!=0){
			alertNearby(row);
		}else if(pendingMove[row]>=0){
			pool.setOffset(pendingMove[row],getX(row),getY(row)-getHeight(row));
			if(!pool.isInUse(pendingMove[row])){pool.release(pendingMove[row]);pendingMove[row]=-1;}
		}
	}

	/**
	* When the player is within range, alert
	* the actor with given row.
	*/
	protected void alertNearby(int row){}

	protected void updateIdleRandom(int row){
		if(stateChanged[row]){
			stateChanged[row]=false;
			// Facing is picked at random on entry, with frame 0 for left and 2 for right; once the
			// animation reaches 1 or 3 the actor settles into state 1.
			facingLeft[row] = (Game2.nextRandom() % 100 >= 50);
			if(facingLeft[row]){setFrame(row,0);}
			else{setFrame(row,2);}
		}
		if(animId[row]==1||animId[row]==3){
			setStateIfChanged(row,1);
		}
	}

	protected void updateIdle(int row){
		if(stateChanged[row]){
			stateChanged[row]=false;
			facingLeft[row] = (Game2.nextRandom() % 100 >= 50);
			if(facingLeft[row]){setFrame(row,1);}
			else{setFrame(row,3);}
		}
	}

	protected void updateAttack(int row){}

	protected void updateRetreat(int row){}

	protected void updateWander(int row){}

	protected void updateFlee(int row){}

	protected void updateHurt(int row){

	}

	protected void updateStunned(int row){
		if(stateChanged[row]){stateChanged[row]=false;setFrame(row,6);}
		if(getFrame(row)==7){
			setStateIfChanged(row,8);
		}
	}

	protected void updateDying(int row){
		if(stateChanged[row]){stateChanged[row]=false;onTick(1);}
		if(pendingMove[row]>-1){pool.release(pendingMove[row]);pendingMove[row]=-1;}
		// At frame 8 the row's actionId is credited to the player and the state is written
		// directly to 10, since setStateIfChanged would refuse to leave 8.
		if(getFrame(row)==8){
			player.addProgress(actionId[row]);
			state[row] = 10;
			stateChanged[row]=true;
		}
	}

	protected void updateDead(int row){
		if(stateChanged[row]){stateChanged[row] = false;
			if(pendingMove[row]>-1&&pool.isInUse(pendingMove[row])){pool.release(pendingMove[row]);pendingMove[row]=-1;}
		}
		// Once the dead animation reaches 8, 14 or 18, the actor is moved to (-48,-48) and marked
		// idle so the row can be reused.
		if(animId[row]==8||animId[row]==14||animId[row]==18){
			setPosition(row,-48,-48);
			idle[row]=true;
		}
	}

	protected void updateEscape(int row){}

	protected void updateCharge(int row){}

	protected void updateSpecial(int row){}

	public void update(int row){
		checkBlocked(row);
		updateAim(row);
		refreshVisibility(row);
		switch(state[row]){

			case 0:updateIdleRandom(row);break;
			case 2:updateAttack(row);break;
			case 3:updateRetreat(row);break;
			case 4:updateWander(row);break;
			case 5:updateFlee(row);break;
			case 6:updateHurt(row);break;
			case 7:updateStunned(row);break;
			case 8:updateDying(row);break;
			case 9:updateEscape(row);break;
			case 10:updateDead(row);break;
			case 11:updateCharge(row);break;
			case 12:updateSpecial(row);break;
			default:updateIdle(row);break;
		}
		super.update(row);
	}

	public void drawScene(Graphics g){
		// The background fills the fixed 240x320 screen, in a solid colour when both colours match
		// and as a gradient otherwise.
		if(hasBackground){
			// Draw background with clip.
			g.setClip(0,0,240,320);
			if(bgTop==bgBottom){
				g.setColor(bgTop);
				g.fillRect(0,0,240,320);
			}else{
				sharedPalette.fillGradient(g,g.getTranslateX(),g.getTranslateY(),
					240,320,bgTop,bgBottom);
			}
		}

		boolean drawnAny = false;
		for(int i=0;i<spriteCount;i++){
			// Hidden actors are skipped, except dying ones, which are drawn regardless.
			if(!(visible[i] || state[i]==8)){continue;}
			// Collision rectangles are drawn just before the row at rectsIndex, so they sit
			// beneath it and above earlier rows; if that row is never reached, they are drawn
			// after all the sprites.
			if(rectsIndex==i){drawRects(g);drawnAny=true;}
			if(renderables[i]==null){continue;}
			// Draw with clip.
			if(clipRects[i][2]!=0&&clipRects[i][3]!=0){
				savedClip[0] = g.getClipX();
				savedClip[1] = g.getClipY();
				savedClip[2] = g.getClipWidth();
				savedClip[3] = g.getClipHeight();
				g.setClip(clipRects[i][0]-cameraOffset[0],clipRects[i][1]-cameraOffset[1],
					clipRects[i][2],clipRects[i][3]);
				renderables[i].drawAt(g,positions[i][0]-cameraOffset[0],positions[i][1]-cameraOffset[1],flags[i]);
				g.setClip(savedClip[0],savedClip[1],savedClip[2],savedClip[3]);
				continue;
			}
			renderables[i].drawAt(g,positions[i][0]-cameraOffset[0],positions[i][1]-cameraOffset[1],flags[i]);
		}

		g.setClip(0,0,240,320);

		if(!drawnAny){drawRects(g);}

	}

	// Draw the collision rectangles.
	private void drawRects(Graphics g){
		if(rects == null){return;}
		for(int i=0;i<rects.length;i++){
			if(rects[i]==null){continue;}
			g.setColor(rectColors[i]);
			g.fillRect(rects[i][0]-cameraOffset[0],rects[i][1]-cameraOffset[1],rects[i][2],rects[i][3]);
		}
	}



}
