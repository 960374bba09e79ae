/*
 * A shared loading bar, created lazily by getInstance. Callers first set the colours, icon, text
 * and per-mode layer flags, then call startProgress(total), advance once per step, and complete at
 * the end. When progress is 0, paint draws the full screen: a fill, a tiled image, the icon, the
 * text and a framed bar. At later steps it adds only the bar fill, and it draws nothing once
 * progress exceeds total.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ProgressBar extends Widget {
	public static ProgressBar instance;
	private int backgroundId;
	private int fillColor;
	private int[] iconRef = new int[2];
	private int textId;
	private int textKey;
	private int[] barColors = new int[2];
	private int total;
	private int progress;
	private int mode;
	private boolean[][] layerFlags = new boolean[3][5];
	private int segmentWidth;
	private int cellSize;
	private int[] origin = new int[2];
	private int stepValue;
	private boolean continuous;
	private ResourceManager resources;

	public ProgressBar() {
		this.cellSize = 18;
		// With cellSize 18, origin x = 240 % 18 / 2 + 18 = 3 + 18 = 21, and origin y = 320 - 21 -
		// 18 = 281.
		this.origin[0] = (240 % this.cellSize / 2) + this.cellSize;
		this.origin[1] = 320 - this.origin[0] - this.cellSize;
		this.segmentWidth = this.cellSize;
		this.stepValue = 10;
		this.progress = 1;
		this.total = 0;
		this.resources = ResourceManager.getInstance();
		this.continuous = false;
	}

	public static ProgressBar getInstance() {
		if (ProgressBar.instance == null) {
			ProgressBar.instance = new ProgressBar();
		}
		return ProgressBar.instance;
	}

	public void setSegmentCount(final int count) {
		// A count of 0 selects a continuous bar; other counts are capped at 3. For example, a
		// count of 2 gives segmentWidth 9 and stepValue 20, and a continuous bar gets stepValue
		// 180.
		this.continuous = (count == 0);
		final int maxSegments = 3;
		int segmentCount = count;
		if (segmentCount > maxSegments) {
			segmentCount = maxSegments;
		}
		if (!this.continuous) {
			this.segmentWidth = this.cellSize / segmentCount;
			this.stepValue = 10 * segmentCount;
		} else {
			this.stepValue = this.cellSize * 10;
		}
	}

	public void setFillColor(final int fillColor) {
		this.fillColor = fillColor;
	}

	public void setIconRef(final int iconId, final int frame) {
		this.iconRef[0] = iconId;
		this.iconRef[1] = frame;
	}

	public void setTextRef(final int textId, final int textKey) {
		this.textId = textId;
		this.textKey = textKey;
	}

	public void setBarColors(final int trackColor, final int thumbColor) {
		this.barColors[0] = trackColor;
		this.barColors[1] = thumbColor;
	}

	public void setLayerCount(final int numLayers) {
		// Replaces every row with all-false flags, so setLayerFlags must be called afterwards;
		// mode selects which row paint reads.
		this.layerFlags = new boolean[numLayers][5];
	}

	public void setLayerFlags(final int layerIndex, final boolean showOverlay, final boolean showBackground, final boolean showIcon, final boolean showText, final boolean showBar) {
		this.layerFlags[layerIndex][0] = showOverlay;
		this.layerFlags[layerIndex][1] = showBackground;
		this.layerFlags[layerIndex][2] = showIcon;
		this.layerFlags[layerIndex][3] = showText;
		this.layerFlags[layerIndex][4] = showBar;
	}

	public void startProgress(final int total) {
		this.total = total;
		// A progress of 0 makes the next paint draw the full screen.
		this.progress = 0;
	}

	public void advance() {
		++this.progress;
	}

	public void complete() {
		// Setting progress past total makes paint return at once.
		this.progress = this.total + 1;
	}

	public void setMode(final int mode) {
		this.mode = mode;
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public void paint(final Graphics g) {
		if (this.progress > this.total) {
			return;
		}
		if (this.progress == 0) {
			g.setClip(0, 0, 240, 320);
			if (this.layerFlags[this.mode][1]) {
				g.setColor(this.fillColor);
				g.fillRect(0, 0, 240, 320);
			}
			if (this.layerFlags[this.mode][0]) {
				final Glyph[] sprites = GameResources.loadFrames(this.backgroundId);
				// tile the first frame over the whole screen
				for (int col = 0; col <= 240 / sprites[0].width; ++col) {
					for (int row = 0; row <= 320 / sprites[0].height; ++row) {
						sprites[0].draw(g, col * sprites[0].width, row * sprites[0].height, 0);
					}
				}
			}
			if (this.layerFlags[this.mode][2]) {
				Glyph[] frames = GameResources.loadFrames(this.iconRef[0]);
				// Frame -1 draws the icon's first frame at the screen centre (120, 160). Any other
				// value draws part 0 through the sequence with that id.
				if (this.iconRef[1] == -1) {
					frames[0].draw(g, 120, 160, 0);
				} else {
					final SpriteAtlas sprite = GameResources.getSequence(this.iconRef[1]);
					sprite.setParts(frames);
					sprite.drawPart(g, 0, 120, 160, 0);
				}
				frames = null;
			}
			if (this.layerFlags[this.mode][3]) {
				final String text = this.resources.texts.getString(this.textKey);
				this.resources.selectFont(this.textId);
				// Centres the text horizontally and places its top one font height above the bar's
				// y origin.
				this.resources.font.drawString(g, text, (240 - this.resources.font.stringWidth(text)) / 2, this.origin[1] - this.resources.font.getHeight(), Graphics.TOP | Graphics.LEFT);
			}
			if (this.layerFlags[this.mode][4]) {
				g.setColor(this.barColors[0]);
				// Outlines from cellSize/4 to cellSize/2 - 2 (4 to 7 for 18) nest into a 4-pixel
				// frame around a cellSize*11 by cellSize*2 area.
				for (int i = this.cellSize / 4; i < this.cellSize / 2 - 1; ++i) {
					g.drawRect(this.origin[0] + i, this.origin[1] + i, this.cellSize * 11 - i * 2 - 1, this.cellSize * 2 - i * 2 - 1);
				}
				g.setColor(this.barColors[1]);
				// Scales progress to stepValue units. A continuous bar with stepValue 180 at 3 of
				// 6 gives 90 pixels; stepValue 30 at 3 of 6 gives 15 segments of width 6.
				final int filledWidth = this.progress * this.stepValue * 1000 / this.total / 1000;
				if (this.continuous) {
					g.fillRect(this.origin[0] + this.cellSize / 2, this.origin[1] + this.cellSize / 2, filledWidth, this.cellSize);
				} else {
					for (int j = 0; j < filledWidth; ++j) {
						g.fillRect(this.origin[0] + this.cellSize / 2 + j * this.segmentWidth, this.origin[1] + this.cellSize / 2 - 1, this.segmentWidth, this.cellSize);
					}
				}
			}
		} else if (this.layerFlags[this.mode][4]) {
			// Steps after the first redraw only the fill, and only when the bar flag is set for
			// this mode.
			g.setColor(this.barColors[1]);
			final int filledWidth = this.progress * this.stepValue * 1000 / this.total / 1000;
			g.setClip(0, 0, 240, 320);
			if (!this.continuous) {
				// Here segments are one pixel narrower, leaving gaps between them; when progress
				// equals total, the last segment is repainted at full width.
				for (int j = 0; j < filledWidth; ++j) {
					g.fillRect(this.origin[0] + this.cellSize / 2 + j * this.segmentWidth, this.origin[1] + this.cellSize / 2, this.segmentWidth - 1, this.cellSize);
				}
				if (this.progress == this.total) {
					g.fillRect(this.origin[0] + this.cellSize / 2 + (filledWidth - 1) * this.segmentWidth, this.origin[1] + this.cellSize / 2, this.segmentWidth, this.cellSize);
				}
			} else {
				g.fillRect(this.origin[0] + this.cellSize / 2, this.origin[1] + this.cellSize / 2, filledWidth, this.cellSize);
			}
		}
	}

	@Override
	public void onEnter() {
	}

	@Override
	public void onExit() {
	}
}
