/*
 * Spawns one wave of units from the second row of GameTables.levelRewards and uses that row's
 * third entry as the scheduler interval. Each frame it ticks the scheduler, then updates only
 * non-idle, on-screen units.
 */
package unnamed;

public class StageCells
	extends UnitSpawner
{	
	public StageCells  (int index, int foes)
	{
		super (index, foes);
	}


	public void layoutCells()
	{
		super.spawnWave (9243, 9230, GameTables.levelRewards[1][0], GameTables.levelRewards[1][1]);
      
		scheduler.setInterval (GameTables.levelRewards[1][2]);
	}


	public void update()
	{
		if (isPaused()) return;

		scheduler.tick (frameDelta);
                for (int i = 0; i < spriteCount; i++)
                if (!idle[i] && isOnScreen (i))
                        super.update (i);
	}
}
