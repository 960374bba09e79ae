/*
 * A static, reference-counted cache of frame sets (glyph arrays loaded by id) and of sequences
 * bound to a particular frame set. acquire loads missing entries into the next free index, counts
 * a reference and records the indices, which callers read through getCurrentA/B and later hand
 * back to unref. Parallel arrays share one index space and are enlarged together by grow. release
 * empties the cache but keeps the arrays. reset drops the arrays and the instance, so the next
 * acquire rebuilds everything.
 */
package unnamed;

public class RefCountCache 
{
	private static RefCountCache instance = null;
	
	public static int capacity;
	public static int growth;
	public static Glyph[][] slots;
	public static int[] refCounts;
	public static SpriteAtlas[] tiles;
	public static int[] tileRefs;
	public static int[][] keys;
	private static int size;
	private static int currentA;
	private static int currentB;

	public RefCountCache() {
		capacity = 5;
		growth = capacity;
		slots = new Glyph[capacity][];
		refCounts = new int[capacity];
		tiles = new SpriteAtlas[capacity];
		tileRefs = new int[capacity];
		keys = new int[3][capacity];
		currentA = -1;
		currentB = -1;
		size = 0;

		currentA = -1;
		currentB = -1;

		for(int i = 0; i < capacity; i++)
		{
			refCounts[i] = 0;
			tileRefs[i] = 0;
		}
	}

	/**
	 * A non-negative aidB needs a valid aidA in the same call, because the sequence is bound to
	 * slots[currentA] and its lookup compares against keys[0][currentA]. New entries land at index
	 * size, which rises by one per call with a miss. grow runs when size reaches capacity, so the
	 * next call has a free index.
	 */
	public static void acquire(int aidA, int aidB) {
		if(instance == null)
		{
			instance = new RefCountCache();
		}
		if(aidA != -1) {
			currentA = findSlot(0, aidA);
			if(currentA == size) {
				slots[size] = GameResources.loadFrames(aidA);
				keys[0][size] = aidA;
				GameResources.releaseCache();
			}
			refCounts[currentA]++;
		} else{
			currentA = -1;
		}

		if(aidB != -1) {
			currentB = findSlot(1, aidB);
			if(currentB == size) {
				tiles[size] = GameResources.getSequence(aidB);
				tiles[size].setParts(slots[currentA]);
				keys[1][size] = aidB;
				keys[2][size] = aidA;
				GameResources.releaseCache();
			}
			tileRefs[currentB]++;
		} else{
			currentB = -1;
		}
		if(currentA == size || currentB == size)
			size++;
		if(size == capacity)
			grow();
	}

	// row 0 looks up frame sets, row 1 sequences bound to the current frame set
	private static int findSlot(int row, int id) {
		// Later matches overwrite earlier ones, so the highest matching index wins. Indices
		// emptied by unref hold -1, so they are never matched, and misses never reuse them.
		int curID = -1;
		for(int i = 0; i < size; i++) {
			if (keys[row][i] == id) {
				if (row == 1 && keys[2][i] == keys[0][currentA]) {
					curID = i;
				} else if(row == 0){
					curID = i;
				}
			}
		}
		// not cached yet: use the next free slot
		if(curID == -1)
			curID = size;
		return curID;
	}

	private static void grow()
	{
		// Grows by half the capacity, kept between 5 and 15: 5 becomes 10, 10 becomes 15 and 40
		// becomes 55.
		growth = Math.max(Math.min(15, capacity/2), 5);
		Glyph[][] temp = new Glyph[capacity + growth][];	
		System.arraycopy(slots, 0, temp, 0, capacity);
		slots = temp;
		
		int[] temp0 = new int[capacity + growth];
		for(int i = 0; i < capacity + growth; i++)
			if(i < capacity) {
				temp0[i] = refCounts[i];
			}else{
				temp0[i] = 0;
			}
		refCounts = temp0;
		SpriteAtlas[] tempS = new SpriteAtlas[capacity + growth];
		System.arraycopy(tiles, 0, tempS, 0, capacity);
		tiles = tempS;
		int[] temp1 = new int[capacity + growth];
		for(int i = 0; i < capacity + growth; i++)
		{
			if(i < capacity) {
				temp1[i] = tileRefs[i];
			}else{
				temp1[i] = 0;
			}
		}
		tileRefs = temp1;
		int[][] temp2 = new int[3][capacity + growth];
		System.arraycopy(keys[0], 0, temp2[0], 0, capacity);
		System.arraycopy(keys[1], 0, temp2[1], 0, capacity);
		System.arraycopy(keys[2], 0, temp2[2], 0, capacity);
		keys = temp2;
		
		capacity += growth;
	}
	
	public static int getCurrentA() 
	{
		return currentA;
	}

	public static int getCurrentB() 
	{
		return currentB;
	}

	public static void unref(int uid, int tid) 
	{
		// Takes slot indices such as those from getCurrentA/B, not ids. A count that reaches zero
		// frees the entry and its keys.
		if(uid != -1)
		{
			if(--refCounts[uid] == 0)
			{
				slots[uid] = null;
				keys[0][uid] = -1;
			}
		}
		if(tid != -1)
		{
			if(--tileRefs[tid] == 0)
			{
				tiles[tid] = null;
				keys[1][tid] = -1;
				keys[2][tid] = -1;
			}
		}
	}
	
	public static void release()
	{
		// Clears every entry but keeps the array sizes and the instance, so capacity stays at its
		// grown value.
		currentA = -1;
		currentB = -1;
		for(int i = 0; i < capacity; i++)
		{
			slots[i] = null;
			refCounts[i] = 0;
			tiles[i] = null;
			tileRefs[i] = 0;
		}
		for(int i = 0; i < keys.length; i++)
		{
			for(int j = 0; j < keys[i].length; j++)
				keys[i][j] = -1;
		}
		size = 0;
	}
	
	public static void reset()
	{
		if(slots != null)
		{
			for(int i = 0; i < slots.length; i++)
			{
				if(slots[i] != null)
					slots[i] = null;
			}
			slots = null;
		}
		for(int i = 0; i < refCounts.length; i++)
			refCounts[i] = 0;
		if(tiles != null)
		{
			for(int i = 0; i < tiles.length; i++)
			{
				if(tiles[i] != null)
					tiles[i] = null;
			}
			tiles = null;
		}
		for(int i = 0; i < tileRefs.length; i++)
			tileRefs[i] = 0;
		for(int i = 0; i < keys.length; i++)
		{
			for(int j = 0; j < keys[i].length; j++)
				keys[i][j] = -1;
		}
		capacity = 5;
		growth = capacity;
		currentA = -1;
		currentB = -1;
		size = 0;
		// With the instance gone, the next acquire runs the constructor, which rebuilds all arrays
		// at capacity 5.
		instance = null;
	}
}
