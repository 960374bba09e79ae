/*
 * A UnitSpawner that spawns units from the first levelRewards row and sets the scheduler interval
 * from the same row. Each frame it advances the scheduler by the frame delta and updates only the
 * active slots that are on screen.
 */
package unnamed;

public class LayoutScreen extends UnitSpawner {
	public LayoutScreen(final int maxCount, final int bufferId) {
		super(maxCount, bufferId);
	}

	public void layoutButtons() {
		super.spawnWave(9242, 9229, GameTables.levelRewards[0][0], GameTables.levelRewards[0][1]);
		this.scheduler.setInterval(GameTables.levelRewards[0][2]);
	}

	@Override
	public void update() {
		if (super.isPaused()) {
			return;
		}
		this.scheduler.tick(Widget.frameDelta);
		for (int i = 0; i < super.capacity; ++i) {
			if (!super.idle[i] && super.isOnScreen(i)) {
				super.update(i);
			}
		}
	}
}
