/*
 * Draws a two-row tiled background that scrolls horizontally with wraparound and vertically by
 * percentage. The constructor picks one of four images, sizes the layer from the frames of
 * resource 7184, and precomputes the vertical scale.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingBackground
{
	private TiledBackground backgroundLayer;
	private int scrollX;
	private int scrollY;
	private int scrollScale;
	private int wrapWidth;
	private int imageHeight;
	private int tileCount;

	public ScrollingBackground(int bg, int cellHeight) {
		int imgId = 7200;
		// Values outside 0 to 3 keep the default image 7200.
		switch (bg) {
			case 0:
				imgId = 7200;
				break;
			case 1:
				imgId = 7201;
				break;
			case 2:
				imgId = 7202;
				break;
			case 3:
				imgId = 7203;
				break;
		}

		Image image = GameResources.getImage(imgId);

		Glyph[] bgFrames = GameResources.loadFrames(7184);
		imageHeight = bgFrames[0].height * 2;
		System.out.println(imageHeight + "************************imgH");
		System.out.println(bgFrames[0].height + "************************tmpbg.getGobAnimateHeight(0)");

		wrapWidth = bgFrames[0].width;

		// Enough columns to span 240 pixels plus three spare; for example, a 60-pixel-wide image
		// gives 7 tiles.
		tileCount = (240 / image.getWidth()) + 3;
		backgroundLayer = TiledBackground.create(240, Math.min(320, imageHeight));
		backgroundLayer.init(tileCount, 2, image, wrapWidth, bgFrames[0].height);

		for (int i = 0; i < 2; i++)
			for (int j = 0; j < tileCount; j++) {
				this.backgroundLayer.setTile(j, i, i + 1);
			}

		this.scrollX = 0;
		this.scrollY = 0;
		this.backgroundLayer.setOffset(this.scrollX, this.scrollY);
		// For example, imageHeight 480 and cellHeight 640 give 100 × 160 / 320 = 50. The scale
		// stays 0 when cellHeight is at most 320, so vertical scrolling is then disabled.
		this.scrollScale = cellHeight > 320 ? 100 * (imageHeight - 320) / (cellHeight - 320) : 0;
	}

	public void scrollForward(int step) {
		advanceScroll(step);
	}

	public void scrollBackward(int step) {
		retreatScroll(step);
	}

	public void setScrollPercent(int percent) {
		// With scrollScale 50, percent 60 gives 60 × 50 / 100 = 30 pixels.
		int offsetY = percent * this.scrollScale / 100;
		this.scrollY = offsetY;
		this.backgroundLayer.setOffset(this.scrollX, offsetY);
	}

	public int getWrapWidth() {
		return this.wrapWidth;
	}

	public int getScrollY() {
		return this.scrollY;
	}

	private void retreatScroll(int step) {
		this.scrollX = (this.backgroundLayer.getOffsetX() - step);

		if (this.scrollX < 0) {
			this.scrollX += this.wrapWidth;
		}
		this.backgroundLayer.setOffset(this.scrollX, this.scrollY);
	}

	private void advanceScroll(int step) {
		this.scrollX = (this.backgroundLayer.getOffsetX() + step);

		// Wraps back by one wrapWidth once past it. With wrapWidth 100, an offset of 95 plus 10
		// becomes 5, while an offset exactly equal to wrapWidth is kept.
		if (this.scrollX > this.wrapWidth) {
			this.scrollX -= this.wrapWidth;
		}
		this.backgroundLayer.setOffset(this.scrollX, this.scrollY);
	}

	public void render(Graphics g) {
		this.backgroundLayer.draw(g);
	}
}
