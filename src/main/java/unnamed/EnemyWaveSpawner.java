/*
 * Manages a pool of enemies in three kinds, places them on rectangles loaded from a level list,
 * and drives each one through a numbered state machine. loadRects must run before spawnWave,
 * because spawnWave draws rectangle ids from the scheduler's pending pool that loadRects fills.
 * Each placed enemy is anchored at its rectangle and may roam half the rectangle's width either
 * side. The mode rolled at placement decides whether updateHurt sends it after the player, away
 * from it, or into the state-1 roaming cycle. On death its rectangle id and variant go back to the
 * scheduler, which later calls onSpawn to reuse an idle enemy of that kind.
 */
package unnamed;

public class EnemyWaveSpawner extends ActorLayer
{
	// One for each kind of enemy set
	public final int TYPE_SMALL = 0;
	/**
	 * The TYPE_ values are used directly as indexes into groupStart, groupSize and the rows of
	 * sprites, so they must stay 0, 1 and 2.
	 */
	public final int TYPE_MEDIUM = 1;
	public final int TYPE_LARGE = 2;
	
	/**
	 * setState gives each state a timer of MIN_DELAY plus a roll modulo DELAY_RANGE; a roll of
	 * 1734 gives 1000 + 234 = 1234, counted down by frameDelta.
	 */
	public final int MIN_DELAY = 1000;
	public final int DELAY_RANGE = 500;
	
	/**
	 * Set true by startApproach and cleared on each placement in onSpawn; while true, idle and
	 * wandering enemies compare their x with the player's.
	 */
	private boolean chasing[];
	
	/**
	 * Rolled by chooseMode at placement and read by updateHurt: 0 approaches the player, 1 moves
	 * away and 2 restarts the state-1 cycle.
	 */
	private int mode[];
	
	// kind[i] has a value of TYPE_SMALL, TYPE_MEDIUM, or TYPE_LARGE. 
	private int kind[];
	
	// The IDs used for rendering different types of enemies
	private int sprites[][] = {{9233,9233,9233,9233},{9234,9234,9234,9234},{9236,9236,9236,9236}};
	
	/**
	 * Start slot and count of each kind's contiguous slot range, indexed by TYPE_ value; onSpawn
	 * searches only inside that range.
	 */
	private int groupStart[];
	private int groupSize[];
	
	/**
	 * One {x, y, width, height} row per entry read by loadRects.
	 */
	private int spawnRects[][];
	/**
	 * Above this y an enemy is held to its anchor range; an escaping enemy finishes once it
	 * reaches it.
	 */
	private int groundLevel;
	private Player playerLayer;
	private EffectPool sounds;
	
	public EnemyWaveSpawner(int maxCapacity, int wrapWidth)
	{
		super(maxCapacity, wrapWidth);
		
		// The respawn interval comes from the first kind's bonuses row, and the listener link lets
		// the scheduler call back into onSpawn.
		scheduler = new Spawner(maxCapacity, GameTables.bonuses[0][1]);
		scheduler.setListener(this);

		chasing = new boolean[maxCapacity];
		mode = new int[maxCapacity];
		kind = new int[maxCapacity];
		
		groupStart = new int[3];
		groupSize = new int[3];
	}
	
	/**
	 * Creates the enemy groups and places each enemy at a random
	 * rectangle from the loaded spawn list.
	 * 
	 * @param smallCount int The number of small-types to create. 
	 * @param mediumCount int The number of medium-types to create.
	 * @param largeCount int The number of large-types to create.
	 */
	public void spawnWave(int smallCount, int mediumCount, int largeCount)
	{
		// The small group is always recorded, even for a count of zero, while the medium and large
		// groups keep their earlier bounds when their count is zero. For 3 small and 2 medium
		// starting at 0, small covers slots 0–2 and medium 3–4.
		groupStart[0] = spriteCount;
		groupSize[0] = smallCount;
		for(int i = groupStart[0]; i < groupStart[0] + smallCount; i++)
		{
			spawnAt(sprites[0][0], 9219, 1, 0, 0);
			// actionId and variant address the sprite spawnAt just added; variant is what
			// chooseMode, updateDead and the scheduler later read as the kind.
			actionId[spriteCount - 1] = GameTables.bonuses[0][0];
			variant[spriteCount - 1] = 0;
			
			kind[i] = TYPE_SMALL;
			// idle marks the slot as free for onSpawn to claim, and update skips idle slots.
			idle[i] = true;
			stateChanged[i] = true;
			visible[i] = true;
			setSeparation(getWidth(spriteCount - 1) * 2);
		}
		
		if(mediumCount > 0)
		{
			groupStart[1] = spriteCount;
			groupSize[1] = mediumCount;
			for(int i = groupStart[1]; i < groupStart[1] + mediumCount; i++)
			{
				spawnAt(sprites[1][0], 9220, 1, 0, 0);
				actionId[spriteCount - 1] = GameTables.bonuses[1][0];
				variant[spriteCount - 1] = 1;
				
				kind[i] = TYPE_MEDIUM;
				idle[i] = true;
				stateChanged[i] = true;		
				visible[i] = true;
				setSeparation(getWidth(spriteCount - 1) * 2);
			}
		}
		
		if(largeCount > 0)
		{
			groupStart[2] = spriteCount;
			groupSize[2] = largeCount;
			for(int i = groupStart[2]; i < groupStart[2] + largeCount; i++)
			{
				spawnAt(sprites[2][0], 9222, 1, 0, 0);
				actionId[spriteCount - 1] = GameTables.bonuses[2][0];
				variant[spriteCount - 1] = 2;
				
				kind[i] = TYPE_LARGE;
				idle[i] = true;
				stateChanged[i] = true;			
				visible[i] = true;
				setSeparation(getWidth(spriteCount - 1) * 2);
			}
		}
		
		// Place every enemy at a randomly chosen spawn rectangle
		for(int i = 0; i < capacity; i++)
		{
			// Each call draws a rectangle id without replacement and activates the first idle
			// enemy of that kind there.
			onSpawn(scheduler.takeRandomId(), kind[i]);
		}
	}
	
	public void loadRects(SimpleVector rects)
	{
		// Integer division drops a trailing incomplete entry; 12 values give two rectangles.
		spawnRects = new int[rects.size() / 5][4];
				
		for(int i=0;i<spawnRects.length;i++)
		{
			// Every rectangle id starts in the scheduler's free pool, which spawnWave and later
			// respawns draw from.
			scheduler.addPending(i);
			
			// Each entry has five values; the first four form the rectangle
			for(int ii=0;ii<4;ii++)
			{
				// The fifth value of each entry is skipped.
				Integer n = (Integer)rects.get(i * 5 + ii);
				spawnRects[i][ii] = n.intValue();				
			}
		}
	}
	
	public void setGroundY(int y)
	{
		groundLevel = y;
	}
	
	public void setPlayer(Player player)
	{
		// The typed reference is kept so the chase logic can read the player's x; setEffects does
		// the same for the sound pool.
		super.setPlayer(player);
		playerLayer = player;
	}
	
	public void setEffects(EffectPool pool)
	{
		super.setEffects(pool);
		sounds = pool;
	}
	
	/**
	 * An enemy's chase range equals its own sprite width.
	 */
	private int getRange(int index)
	{
		return getWidth(index);
	}
	
	/**
	 * Called by spawnWave and by the scheduler; index is a rectangle id and kind picks the group
	 * to search. If every enemy of that kind is active, nothing is placed.
	 */
	public void onSpawn(int index, int kind)
	{
		// Find an idle enemy of this kind that can be reused
		for(int i=groupStart[kind];i<groupStart[kind] + groupSize[kind];i++)
		{
			if(idle[i])
			{
				// The enemy stands at the rectangle's bottom centre with half its width as
				// cooldown; for {100, 40, 60, 20} it stands at (130, 60) with cooldown 30, so
				// checkOutOfRange trips once x passes 160 or drops below 100.
				setPosition(i, spawnRects[index][0] + spawnRects[index][2] / 2, spawnRects[index][1] + spawnRects[index][3]);
				setCooldown(i, spawnRects[index][2] / 2);
				setAnchor(i, getX(i), getY(i));
				
				chasing[i] = false;
				chooseMode(i);
				// The rectangle id is kept so updateDead can hand it back to the scheduler.
				targetIndex[i] = index;
				idle[i] = false;
				// Clears the armed flag and the sound handle left from any earlier life, then
				// starts in state 0 with a fresh timer.
				armed[i] = false;
				pendingMove[i] = -1;
				setState(i, 0);
					
				break;
			}
		}
	}
	
	private void chooseMode(int index)
	{		
		// Variant 2 always approaches; the others roll 0–99, where 81 and up approach, 61–80 flee
		// and the rest take mode 2.
		if(variant[index] == 2)
		{
			mode[index] = 0;
		}
		else
		{
			int rand = Game2.nextRandom() % 100;
			
			if(rand > 80)
			{
				mode[index] = 0;
			}
			else if(rand > 60)
			{
				mode[index] = 1;
			}
			else
			{
				mode[index] = 2;
			}
		}
	}
	
	private boolean checkOutOfRange(int index)
	{
		// Leaving the range sets armed, which keeps alertNearby from interrupting, and switches to
		// state 9.
		if(getY(index) < groundLevel)
		{			
			// Check if the enemy has come too far from its anchor
			if(getX(index) > anchors[index][0] + getCooldown(index) ||
					getX(index) < anchors[index][0] - getCooldown(index))
			{
				armed[index] = true;
				setState(index, 9);
						
				return true;
			}
		}
		
		return false;
	}
	
	private void retreat(int index)
	{
		// Unlike setState, this neither resets the timer nor flags a state change, so the frame
		// set here stays.
		stateChanged[index] = false;
		state[index] = 9;		
		if(facingLeft[index])
			setFrame(index, 16);
		else
			setFrame(index, 12);
	}
	
	/**
	 * These states keep an enemy updating even off screen; see update.
	 */
	private boolean isAttacking(int index)
	{
		if(state[index] == 4 
				|| state[index] == 5 
				|| state[index] == 9
				|| state[index] == 10)
		{
			return true;
		}
		
		return false;
	}
	
	private void setState(int index, int value)
	{
		stateChanged[index] = true;
		stateTimer[index] =  MIN_DELAY + (Game2.nextRandom() % DELAY_RANGE);
		state[index] = value;
	}
	
	private void randomizeState(int index)
	{
		// Only states 1–3 move on: from 1, a roll of 90–99 goes to 2, 80–89 to 3 and the rest
		// stays in 1; from 2 or 3, a coin flip picks one of the other two. Any other state is left
		// unchanged.
		switch(state[index])
		{
			case 1:
			{
				int rand = Game2.nextRandom() % 100;
				
				if(rand >= 90)
				{
					setState(index, 2);
				}
				else if(rand >= 80)
				{
					setState(index, 3);
				}
				else
				{
					setState(index, 1);
				}	
				
				break;
			}
			case 2:
			{
				int rand = Game2.nextRandom() % 100;
				
				if(rand >= 50)
				{
					setState(index, 1);
				}
				else
				{
					setState(index, 3);
				}
				
				break;
			}
			case 3:
			{
				int rand = Game2.nextRandom() % 100;
				
				if(rand >= 50)
				{
					setState(index, 1);
				}
				else
				{
					setState(index, 2);
				}
				
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	protected void updateIdle(int index)
	{
		super.updateIdle(index);
		
		// Leaving the anchor's height forces the retreat frame and state 9.
		if(getY(index) != getAnchor(index)[1]) retreat(index);		
		
		if(!chasing[index])
		{
			// Non-chasing enemies reroll their state when the timer runs out; chasing ones switch
			// to 4 or 5 once the player is more than one sprite width away on either side.
			stateTimer[index] -= frameDelta;
			if(stateTimer[index] <= 0)
			{
				randomizeState(index);
			}
		}
		else
		{
			if(getX(index) > playerLayer.getX(1) + getRange(index))
			{
				setState(index, 4);
			}
			else if(getX(index) < playerLayer.getX(1) - getRange(index))
			{
				setState(index, 5);
			}
		}
	}
	
	protected void updateAttack(int index)
	{
		if(stateChanged[index])
		{
			setFrame(index, 4);
			facingLeft[index] = true;
			stateChanged[index] = false;
		}
		
		stateTimer[index] -= frameDelta;
		// The state also rerolls early once the enemy passes the left bound of its anchor range;
		// updateRetreat mirrors this for the right bound.
		if(stateTimer[index] <= 0
				|| getX(index) < getAnchor(index)[0] - getCooldown(index))
		{
			randomizeState(index);
		}
	}
	
	protected void updateRetreat(int index)
	{
		if(stateChanged[index])
		{
			setFrame(index, 5);
			facingLeft[index] = false;
			stateChanged[index] = false;
		}
		
		stateTimer[index] -= frameDelta;
		if(stateTimer[index] <= 0
				|| getX(index) > getAnchor(index)[0] + getCooldown(index))
		{
			randomizeState(index);
		}
	}

	protected void updateWander(int index)
	{
		if(!checkOutOfRange(index))
		{
			if(stateChanged[index])
			{
				setFrame(index, 9);
				facingLeft[index] = true;
				stateChanged[index] = false;
			}
			else
			{
				// A chasing enemy whose x falls below the player's x plus its width drops back to
				// state 1.
				if(chasing[index])
				{
					if(getX(index) < playerLayer.getX(1) + getRange(index))
					{
						setState(index, 1);
					}
				}
			}
		}
		
		// Past x 0 the enemy goes to state 9, whatever the range check did.
		if(getX(index) < 0)
		{
			setState(index, 9);
		}
	}
	
	protected void updateFlee(int index)
	{			
		if(!checkOutOfRange(index))
		{
			if(stateChanged[index])
			{
				setFrame(index, 10);
				facingLeft[index] = false;
				stateChanged[index] = false;
			}
			else
			{
				if(chasing[index])
				{	
					if(getX(index) > playerLayer.getX(1) - getRange(index))
					{
						setState(index, 1);
					}
				}
			}
		}
		
		// Uses tileRows as the right-hand limit.
		if(getX(index) > tileRows)
		{
			setState(index, 9);
		}
	}
	
	protected void updateHurt(int index)
	{		
		if(mode[index] == 0)
		{
			startApproach(index);
		}		
		else if(mode[index] == 1)
		{
			startFlee(index);
		}
		else
		{
			startAttack(index);
		}
	}
	
	protected void updateStunned(int index)
	{
		super.updateStunned(index);
	}
	
	protected void updateDying(int index)
	{
		super.updateDying(index);
	}
	
	protected void updateDead(int index)
	{
		if(stateChanged[index])
		{
			// Reports the kill while stateChanged is still set, before super.updateDead runs. The
			// rectangle id goes back to the pool, and the variant is queued as the kind to
			// respawn.
			scheduler.recordKill(targetIndex[index], variant[index]);
		}
		
		super.updateDead(index);
	}
	
	protected void updateEscape(int index)
	{	
		if(stateChanged[index])
		{
			stateChanged[index] = false;
			// A zero cooldown makes any x away from the anchor count as out of range.
			setCooldown(index, 0);
			
			if(facingLeft[index])
				setFrame(index, 15);
			else
				setFrame(index, 11);
		}
		
		// On reaching groundLevel, the movement sound started by startApproach, startFlee or
		// startAttack is released if it is still playing, and the enemy moves to state 10.
		if(getY(index) >= groundLevel)
		{
			if(pendingMove[index] > -1 && sounds.isInUse(pendingMove[index]))
			{
				sounds.release(pendingMove[index]);
				pendingMove[index] = -1;
			}
			if(facingLeft[index])
				setFrame(index, 17);
			else
				setFrame(index, 13);
			
			setState(index, 10);
		}		
	}
	
	protected void updateCharge(int index)
	{
		
	}
	
	protected void updateSpecial(int index)
	{
		
	}
	
	protected void alertNearby(int index)
	{
		// Alerted enemies go to state 6 unless they are already in 4, 5, 7 or 8 or armed by
		// leaving their range.
		if(state[index] != 5 && state[index] != 4
				&& state[index] != 8 && state[index] != 7
				&& !armed[index])
		{
			setStateIfChanged(index, 6);
		}
	}
	
	private void startApproach(int index)
	{		
		// Each start plays its own sound and keeps the handle in pendingMove so updateEscape can
		// release it.
		pendingMove[index] = sounds.play(0, facingLeft[index]);
		chasing[index] = true;
		// Goes to state 5 when the player is to the right and 4 otherwise; startFlee uses the
		// opposite mapping.
		if(playerLayer.getX(1) > getX(index))
		{		
			setState(index, 5);
		}
		else
		{
			setState(index, 4);
		}
	}
	
	private void startFlee(int index)
	{
		pendingMove[index] = sounds.play(12, facingLeft[index]);
		
		if(playerLayer.getX(1) > getX(index))
		{		
			setState(index, 4);
		}
		else
		{
			setState(index, 5);
		}
	}
	
	private void startAttack(int index)
	{
		pendingMove[index] = sounds.play(6, facingLeft[index]);
		setState(index, 1);
	}
	
	public void update()
	{
		if(!isPaused())
		{
			// The scheduler advances every unpaused frame, even when no enemy is updated.
			scheduler.tick(frameDelta);
			
			for(int i=0;i<capacity;i++)
			{
				if(!idle[i])
				{
					// Off-screen enemies still update while in the states isAttacking lists.
					if(isOnScreen(i))
					{
						super.update(i);
					}
					else if(isAttacking(i))
					{
						super.update(i);
					}
				}
			}
		}
	}
}
