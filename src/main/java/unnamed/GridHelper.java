package unnamed;

// collects the rects of one tag from the formation layer, for the heroes
public class GridHelper {

	private VertexBuffer buffer;

	public GridHelper(int segments) {
		buffer = new VertexBuffer();
	}

	public void attach(Scene src, int tag) {
		buffer.clear();
		buffer.fill(src, tag);
	}

	// one rect: x, y, w, h
	public int[] getGrid() {
		return rects(1);
	}

	// two rects: x, y, w, h, x2, y2, w2, h2
	public int[] getGridB() {
		return rects(2);
	}

	// every entry takes five values, of which the first four are used
	private int[] rects(int n) {
		int[] grid = new int[n * 4];
		SimpleVector items = buffer.getItems();
		for (int i = 0; i < grid.length && (i / 4) * 5 + 4 < items.size(); i++) {
			grid[i] = ((Integer) items.get((i / 4) * 5 + i % 4)).intValue();
		}
		return grid;
	}
}
