/*
 * A fixed-size pool of effect sprites. play claims the first free slot and sets its frame,
 * setOffset places it, and update moves each claimed slot to its offset and frees it whenever
 * animId plus one is a multiple of three.
 */
package unnamed;

// 고정 크기의 이펙트 스프라이트 풀
public class EffectPool extends SceneBase {
	private boolean[] inUse;
	private int[] offsetX;
	private int[] offsetY;
	
	public EffectPool(int capacity, int depth) {
		setCapacity(capacity);
		setLayer(depth);
	}

	public void resetAll() {
		for (int i = 0; i < capacity; i++) {
			addSprite(9237, 9223, 12, -10, -10);
			// spriteCount - 1 is the sprite just added, so the flag arrays line up with the sprite
			// indices when the pool starts empty.
			inUse[spriteCount - 1] = false;
			offsetX[spriteCount - 1] = 0;
			offsetY[spriteCount - 1] = 0;
		}
	}
	
	/** SceneBase Override */
	public void setCapacity(int capacity) {
		super.setCapacity(capacity);
		inUse = new boolean[capacity];
		offsetX = new int[capacity];
		offsetY = new int[capacity];
	}
	
	public boolean isInUse(int index) {
		return inUse[index];
	}
	
	/**
	 * Scans from index 0 and returns -1 when every slot is taken.
	 */
	public int play(int tileset, boolean discard) {
		int found = -1;
		for (int i = 0; i < capacity; i++) {
			if (!inUse[i]) {
				found = i;
				inUse[i] = true;
				setFrame(i, tileset);
				break;
			}
		}
		return found;
	}
	
	public void release(int index) {
		// A freed slot is parked at (-10, -10).
		offsetX[index] = -10;
		offsetY[index] = -10;
		setFrame(index, 17);
		inUse[index] = false;
	}
	
	public void setOffset(int index, int x, int y) {
		offsetX[index] = x;
		offsetY[index] = y;
	}
	
	public void update() {
		if (!isPaused()) {
			for (int i = 0; i < capacity; i++) {
				if (inUse[i]) {
					setPosition(i, offsetX[i], offsetY[i]);
					// 세 프레임마다 반환
					if ((animId[i] + 1) % 3 == 0)
						release(i);
				}
				super.update(i);
			}
		}
	}
}
