/*
 * Spawns one wave from the third row of GameTables.levelRewards and, each update, advances its
 * scheduler and updates only units that are active and on screen.
 */
package unnamed;

public class Stage extends UnitSpawner {

	public Stage(int costBase, int chestBonus) {
		super(costBase, chestBonus);
	}

	public void drawStage() {
		super.spawnWave(9238, 9224,
				GameTables.levelRewards[2][0], GameTables.levelRewards[2][1]);
		scheduler.setInterval(GameTables.levelRewards[2][2]);
	}

	public void update() {
		if (isPaused())
			return;
		scheduler.tick(Widget.frameDelta);

		for (int i = 0; i < capacity; i++) {
			if ((!idle[i]) && (isOnScreen(i))) {

				super.update(i);
			}
		}
	}

}
