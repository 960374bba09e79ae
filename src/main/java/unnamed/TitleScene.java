/*
 * A Scene2 that draws nothing and, on each tick once the base is no longer transitioning, switches
 * Game2.scene to scene 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TitleScene extends Scene2 {
	@Override
	protected void paint(final Graphics g) {
	}

	@Override
	protected void phaseOne() {
	}

	@Override
	protected void phaseTwo() {
	}

	@Override
	protected void phaseThree() {
	}

	@Override
	public void tick() {
		super.tick();
		if (!super.transitioning) {
			Game2.scene.switchTo((short)1);
		}
	}
}
