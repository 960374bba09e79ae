package unnamed;

public class LayoutScreen extends UnitSpawner {
	public LayoutScreen(final int maxCount, final int bufferId) {
		super(maxCount, bufferId);
	}

	@Override
	public void layoutButtons() {
		super.spawnWave(9242, 9229, GameTables.levelRewards[0][0], GameTables.levelRewards[0][1]);
		this.soundManager.play(GameTables.levelRewards[0][2]);
	}

	@Override
	public void update() {
		if (super.isPaused()) {
			return;
		}
		this.soundManager.update(Widget.frameDelta);
		for (int i = 0; i < super.capacity; ++i) {
			if (!super.idle[i] && super.isActive(i)) {
				super.update(i);
			}
		}
	}
}
