package unnamed;

public class StageCells
	extends CellLayer
{	
	public StageCells  (int index, int foes)
	{
		super (index, foes);
	}


	public void layoutCells()
	{
		super.loadCells (9243, 9230, LevelData.levelRewards[1][0], LevelData.levelRewards[1][1]);
      
		spawnTimer.setInterval (LevelData.levelRewards[1][2]);
	}


	public void update()
	{
		if (isPaused()) return;

		spawnTimer.advance (Timing.frameDelta);
                for (int i = 0; i < spriteCount; i++)
                if (!idle[i] && isOnScreen (i))
                        super.updateSprite (i);
	}
}
