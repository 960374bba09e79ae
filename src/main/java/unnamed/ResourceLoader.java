/*
 * Fills each cache slot from the store. A stored entry is exposed through Palette.inBuffer for
 * applyEntry; a missing one is built by createEntry and written back. initCache must run first,
 * otherwise loadEntry and storeEntry do nothing.
 */
package unnamed;

// 인덱스별 바이트 데이터를 저장소에서 읽고, 없으면 만들어 저장한다
public abstract class ResourceLoader {
	public Palette store;	// 리소스가 저장됨
	public static byte[][] cache;
	public static int cacheSize;			// 크기 유지
	
	public static void initCache(int cacheSize) {
		ResourceLoader.cacheSize = cacheSize;
		cache = new byte[ResourceLoader.cacheSize][];
	}
	
	public ResourceLoader() {
		store = Game2.canvas;
	}
	
	public void loadAll() {
		for (int i = 0; i < cacheSize; i++) {
			loadEntry(i);
		}
	}
	public abstract void createEntry(int index);
	public abstract void applyEntry(int index);
	public abstract void prepareEntry(int index);
	
	public void loadEntry(int index) {
		if (cache != null) {
			cache[index] = store.readData(index);
			if (cache[index] == null) {
				createEntry(index);
				// Writes nothing unless createEntry has filled cache[index]; prepareEntry then
				// sees that slot through Palette.outBuffer.
				storeEntry(index);
			} else {
				Palette.inBuffer = cache[index];
				Palette.inOffset = 0;
				applyEntry(index);
			}
		}
	}
	
	public void storeEntry(int index) {
		if (cache != null) {
			if (cache[index] != null) {
				Palette.outBuffer = cache[index];
				Palette.outOffset = 0;
				prepareEntry(index);
				store.writeData(index, cache[index]);
			}
		}
	}
}
