/*
 * Shows one sprite centred, at (240 - width) / 2 and (320 - height) / 2, on a white single-sprite
 * view. Once the scene's elapsed total reaches 3000, it switches to scene 6.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SplashScreen extends Scene2 {
	@Override
	public void phaseOne() {
		(this.messageView = new Scene()).setBackgroundColor(16777215);
		this.messageView.setBackgroundEnabled(true);
		this.messageView.setCapacity(1);
		this.messageView.addSprite(2049, 2048, 0, 0, 0);
		this.messageView.setPosition(0, (240 - this.messageView.getWidth(0)) / 2, (320 - this.messageView.getHeight(0)) / 2);
		super.addLayer(this.messageView);
	}

	@Override
	public void paint(final Graphics g) {
	}

	@Override
	public void phaseTwo() {
	}

	@Override
	public void phaseThree() {
	}

	@Override
	public void tick() {
		super.tick();
		if (super.elapsedTotal >= 3000) {
			Game2.scene.switchTo((short)6);
		}
	}
}
