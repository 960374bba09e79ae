/*
 * A singly linked chain node that pairs an int key with a stored object.
 */
package unnamed;

class HashEntry {
	int key;
	Object value;
	HashEntry next;
}
