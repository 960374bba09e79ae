/*
 * Draws a scrolling tile map through a wrap-around cache image one view in size. init cuts the
 * sheet into cells and allocates an empty map, setTile fills cells and marks the cache dirty, and
 * setOffset scrolls. On each draw, refresh paints only the strips exposed since the last draw, or
 * the whole view after a setTile, into the cache at map positions modulo the view size. drawTiled
 * then copies the cache to the screen in up to four pieces so that it reads as one continuous
 * view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledBackground {
	private final boolean buffered;
	private final int tileWidth;
	private final int tileHeight;
	private final boolean cacheWithAlpha;
	private final boolean sharedTiles;
	private int offsetX;
	private int offsetY;
	private Image cacheImage;
	private Graphics cacheGraphics;
	private int lastX;
	private int lastY;
	private boolean dirty;
	private int mapWidth;
	private int mapHeight;
	private short[] tileIndices;
	private char[] tileFlags;
	private Image sheet;
	private char[] cellX;
	private char[] cellY;
	private int cellWidth;
	private int cellHeight;
	private boolean[] visited;
	private boolean hidden;

	public static TiledBackground create(final int tileWidth, final int tileHeight) {
		return new TiledBackground(true, false, false, tileWidth, tileHeight);
	}

	private TiledBackground(final boolean buffered, final boolean sharedTiles, final boolean withAlpha, final int tileWidth, final int tileHeight) {
		this.buffered = buffered;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		// Map coordinates land in this cache at x % tileWidth and y % tileHeight.
		if (buffered && this.cacheImage == null) {
			this.cacheImage = Game2.canvas.createImage(tileWidth, tileHeight, withAlpha, 0);
			this.cacheGraphics = this.cacheImage.getGraphics();
		}
		this.cacheWithAlpha = (buffered && withAlpha);
		this.sharedTiles = sharedTiles;
	}

	public void setOffset(final int offsetX, final int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public int getOffsetX() {
		return this.offsetX;
	}

	public void draw(final Graphics g) {
		if (this.buffered) {
			this.drawBuffered(g);
		}
	}

	private void drawBuffered(final Graphics graphics) {
		this.refresh();
		this.drawTiled(graphics);
	}

	// the cache wraps around, so it is drawn in up to four pieces
	private void drawTiled(final Graphics graphics) {
		// wrapX and wrapY locate the view's top-left corner in the cache. With width 240 and
		// offsetX 250, wrapX is 10: cache columns 10..239 go to screen 0..229, and columns 0..9 go
		// to 230..239.
		final int wrapX = this.offsetX % this.tileWidth;
		final int wrapY = this.offsetY % this.tileHeight;
		if (wrapX == 0) {
			if (wrapY == 0) {
				Palette.drawImageRegion(this.cacheImage, 0, 0, this.tileWidth, this.tileHeight, graphics, 0, 0);
			} else {
				final int restHeight = this.tileHeight - wrapY;
				Palette.drawImageRegion(this.cacheImage, 0, wrapY, this.tileWidth, restHeight, graphics, 0, 0);
				Palette.drawImageRegion(this.cacheImage, 0, 0, this.tileWidth, wrapY, graphics, 0, restHeight);
			}
		} else if (wrapY == 0) {
			final int restWidth = this.tileWidth - wrapX;
			Palette.drawImageRegion(this.cacheImage, wrapX, 0, restWidth, this.tileHeight, graphics, 0, 0);
			Palette.drawImageRegion(this.cacheImage, 0, 0, wrapX, this.tileHeight, graphics, restWidth, 0);
		} else {
			final int restHeight = this.tileHeight - wrapY;
			final int restWidth = this.tileWidth - wrapX;
			Palette.drawImageRegion(this.cacheImage, wrapX, wrapY, restWidth, restHeight, graphics, 0, 0);
			Palette.drawImageRegion(this.cacheImage, 0, wrapY, wrapX, restHeight, graphics, restWidth, 0);
			Palette.drawImageRegion(this.cacheImage, wrapX, 0, restWidth, wrapY, graphics, 0, restHeight);
			Palette.drawImageRegion(this.cacheImage, 0, 0, wrapX, wrapY, graphics, restWidth, restHeight);
		}
	}

	// redraws only the strips that scrolled into view since the last refresh
	private void refresh() {
		if (this.dirty) {
			// Pretending the last draw was a full view away forces a full redraw.
			this.dirty = false;
			this.lastX = this.offsetX - this.tileWidth;
			this.lastY = this.offsetY - this.tileHeight;
		}
		if (this.lastX == this.offsetX && this.lastY == this.offsetY) {
			return;
		}
		int stripX = this.offsetX;
		// The strip size is the scroll distance, capped at one view. Scrolling right by 5 with
		// width 240 redraws 5 columns from offsetX + 235; scrolling left redraws from offsetX.
		final int stripWidth = Math.min(this.tileWidth, Math.abs(this.lastX - this.offsetX));
		if (this.lastX < this.offsetX) {
			stripX += this.tileWidth - stripWidth;
		}
		this.lastX = this.offsetX;
		int stripY = this.offsetY;
		final int stripHeight = Math.min(this.tileHeight, Math.abs(this.lastY - this.offsetY));
		if (this.lastY < this.offsetY) {
			stripY += this.tileHeight - stripHeight;
		}
		this.lastY = this.offsetY;
		// A whole-view move in both directions redraws once instead of drawing two strips.
		if (stripWidth == this.tileWidth && stripHeight == this.tileHeight) {
			this.redrawRegion(this.offsetX, this.offsetY, stripWidth, stripHeight);
		} else {
			// Columns and rows are redrawn separately, so their overlapping corner is drawn twice.
			if (stripWidth > 0) {
				this.redrawRegion(stripX, this.offsetY, stripWidth, this.tileHeight);
			}
			if (stripHeight > 0) {
				this.redrawRegion(this.offsetX, stripY, this.tileWidth, stripHeight);
			}
		}
	}

	private void redrawRegion(final int x, final int y, final int width, final int height) {
		// Splits a map rectangle where it crosses the cache's right or bottom edge. With width
		// 240, x 470 and width 20, cacheX is 230 and overflow is 10: 10 columns go at cache 230,
		// then 10 at cache 0 from map x 480.
		final int cacheX = x % this.tileWidth;
		final int cacheY = y % this.tileHeight;
		final int overflowX = cacheX + width - this.tileWidth;
		final int overflowY = cacheY + height - this.tileHeight;
		if (overflowX <= 0) {
			if (overflowY <= 0) {
				this.drawClipped(this.cacheGraphics, x, y, cacheX, cacheY, width, height);
			} else {
				final int firstHeight = height - overflowY;
				this.drawClipped(this.cacheGraphics, x, y, cacheX, cacheY, width, firstHeight);
				this.drawClipped(this.cacheGraphics, x, y + firstHeight, cacheX, 0, width, overflowY);
			}
		} else {
			final int firstWidth = width - overflowX;
			if (overflowY <= 0) {
				this.drawClipped(this.cacheGraphics, x, y, cacheX, cacheY, firstWidth, height);
				this.drawClipped(this.cacheGraphics, x + firstWidth, y, 0, cacheY, overflowX, height);
			} else {
				final int firstHeight = height - overflowY;
				this.drawClipped(this.cacheGraphics, x, y, cacheX, cacheY, firstWidth, firstHeight);
				final int nextY = y + firstHeight;
				this.drawClipped(this.cacheGraphics, x, nextY, cacheX, 0, firstWidth, overflowY);
				final int nextX = x + firstWidth;
				this.drawClipped(this.cacheGraphics, nextX, nextY, 0, 0, overflowX, overflowY);
				this.drawClipped(this.cacheGraphics, nextX, nextY - firstHeight, 0, cacheY, overflowX, firstHeight);
			}
		}
	}

	private void drawClipped(final Graphics graphics, final int mapX, final int mapY, final int clipX, final int clipY, final int clipWidth, final int clipHeight) {
		// The clip limits drawing to one cache piece; tiles are drawn only when the background is
		// not hidden and a map exists.
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		if (!this.hidden) {
			if (this.cacheWithAlpha) {
				this.drawOverlay(graphics, clipX, clipY, clipWidth, clipHeight);
			}
			if (this.tileIndices != null) {
				this.drawTile(graphics, mapX, mapY, clipX, clipY, clipWidth, clipHeight);
			}
		}
	}

	private void drawOverlay(final Graphics graphics, final int x, final int y, final int width, final int height) {
	}

	// draws the covered map cells from the bottom-right one backwards
	private void drawTile(final Graphics graphics, final int mapX, final int mapY, final int clipX, final int clipY, final int clipWidth, final int clipHeight) {
		// For cellWidth 16, mapX 20 and clipWidth 40, the covered columns are 1..3 (cols 2), with
		// 4 pixels cropped from the first and 4 from the last.
		final int lastCol = (mapX + clipWidth - 1) / this.cellWidth;
		final int cols = lastCol - mapX / this.cellWidth;
		final int lastRow = (mapY + clipHeight - 1) / this.cellHeight;
		int index = lastCol + lastRow * this.mapWidth;
		final int rows = lastRow - mapY / this.cellHeight;
		final int cropX = mapX % this.cellWidth;
		final int cropY = mapY % this.cellHeight;
		int rightCrop = -(cropX + clipWidth) % this.cellWidth;
		if (rightCrop < 0) {
			rightCrop += this.cellWidth;
		}
		int bottomCrop = -(cropY + clipHeight) % this.cellHeight;
		if (bottomCrop < 0) {
			bottomCrop += this.cellHeight;
		}
		// Starts at the bottom-right cell, shifted back by cropX and cropY so that the first
		// cell's visible part lands at clipX and clipY.
		int drawX = clipX - cropX + this.cellWidth * cols;
		int drawY = clipY - cropY + this.cellHeight * rows;
		for (int row = rows; row >= 0; --row) {
			for (int col = cols; col >= 0; --col) {
				// The low 12 bits hold the tile number: 0 is empty, and n draws sheet cell n-1.
				int tile = this.tileIndices[index--] & 0xFFF;
				if (tile > 0) {
					--tile;
					int left = 0;
					int top = 0;
					int right = 0;
					int bottom = 0;
					if (col == 0) {
						left = cropX;
					}
					if (col == cols) {
						right = rightCrop;
					}
					if (row == 0) {
						top = cropY;
					}
					if (row == rows) {
						bottom = bottomCrop;
					}
					if (!this.sharedTiles) {
						graphics.drawRegion(this.sheet, this.cellX[tile] + left, this.cellY[tile] + top, this.cellWidth - left - right, this.cellHeight - top - bottom, 0, drawX + left, drawY + top, Graphics.TOP | Graphics.LEFT);
					}
				}
				drawX -= this.cellWidth;
			}
			// Moves index to the last column of the row above and moves drawX back to the
			// rightmost cell.
			index += 1 + cols - this.mapWidth;
			drawX += this.cellWidth * (cols + 1);
			drawY -= this.cellHeight;
		}
	}

	/**
	 * Releases first, then allocates an all-zero (empty) map and lists sheet cells row by row. A
	 * 64x32 sheet of 16x16 cells yields 8 cells, with cell 4 at (0, 16).
	 */
	public void init(final int mapWidth, final int mapHeight, final Image sheet, final int cellWidth, final int cellHeight) {
		final int width = sheet.getWidth();
		final int height = sheet.getHeight();
		this.release();
		this.mapWidth = mapWidth;
		this.mapHeight = mapHeight;
		this.tileIndices = new short[mapWidth * mapHeight];
		this.tileFlags = new char[0];
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		final int count = width / this.cellWidth * (height / this.cellHeight);
		final int maxX = width - this.cellWidth;
		final int maxY = height - this.cellHeight;
		if (!this.sharedTiles) {
			this.sheet = sheet;
			this.cellX = new char[count];
			this.cellY = new char[count];
			int cell = 0;
			for (int i = 0; i <= maxY; i += this.cellHeight) {
				for (int j = 0; j <= maxX; j += this.cellWidth) {
					this.cellX[cell] = (char) j;
					this.cellY[cell] = (char) i;
					++cell;
				}
			}
		}
		this.visited = new boolean[0];
	}

	/**
	 * Until init runs again, drawClipped skips tiles because the map is null.
	 */
	public void release() {
		this.tileIndices = null;
		if (!this.sharedTiles) {
			this.sheet = null;
			this.cellX = null;
			this.cellY = null;
		}
		this.visited = null;
	}

	public void setTile(final int col, final int row, final int tile) {
		this.tileIndices[row * this.mapWidth + col] = (short)tile;
		// Makes the next refresh redraw the whole view into the cache.
		this.dirty = true;
	}
}
