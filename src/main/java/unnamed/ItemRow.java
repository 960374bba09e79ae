/*
 * Places capacity copies of one sprite along the row at rowY, itemWidth apart; capacity is 240 /
 * itemWidth + 1, so a width of 50 gives 5 cells. getExtent returns the height of the last sprite
 * added.
 */
package unnamed;

// 가로로 일정 간격을 두고 셀을 배치하는 행
public class ItemRow extends Scene {
	private int extent;
	private int itemWidth;
	private int rowY;
	
	public ItemRow(int itemWidth, int rowY, int depth) {
		this.itemWidth = itemWidth;
		this.rowY = rowY;
		setCapacity(240 / this.itemWidth + 1);
		setLayer(depth);
	}
	
	
	public void layoutItems(int sprite, int tileset, int cell) {
		for (int i = 0; i < capacity; i++) {
			addSprite(sprite, tileset, cell, 0, 0);
			setPosition(spriteCount - 1, i * itemWidth, rowY);
			extent = getHeight(spriteCount - 1);
		}
	}
	
	public int getExtent() {
		return extent;
	}
}
