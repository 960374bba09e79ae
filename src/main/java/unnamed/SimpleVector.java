/*
 * Growable object array: add appends after growing if needed, removeAt shifts later elements left,
 * and checkIndex limits get and removeAt to indexes below size.
 */
package unnamed;

public final class SimpleVector {

	private Object[] elementData;

	private int elementCount;

	private int capacityIncrement;

	public SimpleVector() {
		this(8, 0);
	}

	public SimpleVector(int capacity, int capacityIncrement) {
		super();
		if (capacity < 0)
			throw new IllegalArgumentException("Illegal Capacity: " + capacity);
		this.elementData = new Object[capacity];
		this.capacityIncrement = capacityIncrement;
	}

	public int size() {
		return elementCount;
	}

	public Object get(int index) {
		checkIndex(index);
		return elementData[index];
	}

	public void add(Object object) {
		ensureCapacity(elementCount + 1);
		elementData[elementCount++] = object;
	}

	public Object removeAt(int index) {
		checkIndex(index);
		Object obj = elementData[index];
		shiftRemove(index);
		return obj;
	}

	public void clear() {
		for (int i = 0; i < elementCount; i++)
			elementData[i] = null;
		elementCount = 0;
	}

	public void ensureCapacity(int minCapacity) {
		int oldCapacity = elementData.length;
		if (minCapacity > oldCapacity) {
			Object oldData[] = elementData;
			// Without an increment, half the old capacity falls below what is needed, so the new
			// capacity becomes exactly minCapacity: adding a ninth element to 8 gives 9.
			int newCapacity = (capacityIncrement > 0) ? (oldCapacity + capacityIncrement)
					: (oldCapacity >> 1);
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			elementData = new Object[newCapacity];
			System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
	}

	private void checkIndex(int index) {
		if (index < 0 || index >= elementCount)
			throw new IndexOutOfBoundsException(
					"Index: " + index + ", Size: " + elementCount);
	}

	private void shiftRemove(int index) {
		int moved = elementCount - index - 1;
		if (moved > 0)
			System.arraycopy(elementData, index + 1, elementData, index, moved);
		// Clears the vacated last slot so the array keeps no reference to the removed element.
		elementData[--elementCount] = null;

	}

}
