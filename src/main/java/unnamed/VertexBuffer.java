/*
 * Copies entries from each segment of a Scene into one SimpleVector of boxed Integers, five ints
 * per entry.
 */
package unnamed;

public class VertexBuffer {

	private SimpleVector items;
	private int[] scratch;
    private int count;
	private int totalSize = 0;

	public VertexBuffer() {
		items = new SimpleVector();
		count = 0;
	}

	public int size() {
		return items.size() / 5;
	}

	public SimpleVector getItems() {
		return items;
	}

	public void clear() {
		if (items.size() > 0) {
			items.clear();
		}
		count = 0;
	}

	// each entry takes five ints
	public void fill(Scene src, int kind) {
		for (int seg = 0; seg < src.getCount(); ++seg) {
			totalSize += src.getSegmentSize(seg);
			scratch = new int[src.getSegmentSize(seg) * 5];
			// readData returns the entries written, e.g. 3 gives 15 ints; totalSize, unlike count,
			// is not reset by clear.
			int valueCount = src.readData(seg, scratch, kind) * 5;
			count += valueCount;
			for (int u = 0; u < valueCount; u++) {
				items.add(new Integer(scratch[u]));
			}
		}
		scratch = null;
	}
}
