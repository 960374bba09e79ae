package unnamed;

public class ObjectTable {
	/**
	 * Fixed at 11 buckets. get returns null for a key that is absent.
	 */
	private HashEntry[] entries = new HashEntry[11];

	public Object get(final int key) {
		final HashEntry[] buckets = this.entries;
		// walk the chain of the bucket selected by the non-negative key
		for (HashEntry entry = buckets[(key & Integer.MAX_VALUE) % buckets.length]; entry != null; entry = entry.next) {
			if (entry.key == key) {
				return entry.value;
			}
		}
		return null;
	}
}
