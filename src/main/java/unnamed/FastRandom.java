/*
 * A 64-bit xorshift generator that replaces java.util.Random's own algorithm, with its state kept
 * in the local seed field. Every draw comes from nextLong, which runs one xorshift step. The int,
 * bit, double and float methods take their values from its output, and setSeed only stores the
 * value it is given.
 */
package unnamed;

import java.util.Random;

public class FastRandom extends Random {
	private long seed;

	public FastRandom() {
		super();
		this.setSeed(System.currentTimeMillis());
	}

	public FastRandom(final long seed) {
		super();
		this.setSeed(seed);
	}

	/**
	 * Keeps the low `bits` bits of the next xorshift value; for example, bits 24 masks with
	 * 0xFFFFFF, giving 0..16777215.
	 */
	protected int next(final int bits) {
		if (bits <= 0) {
			throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
		}
		return (int) (this.nextLong() & (1L << bits) - 1L);
	}

	@Override
	public int nextInt() {
		return (int) this.nextLong();
	}

	// xorshift step
	@Override
	public long nextLong() {
		long seed = this.seed;
		seed ^= seed << 21;
		seed ^= seed >>> 35;
		seed ^= seed << 4;
		this.seed = seed;
		return seed;
	}

	@Override
	public void setSeed(final long seed) {
		this.seed = seed;
	}

	@Override
	public int nextInt(final int max) {
		// The remainder of a signed int lies in (-max, max), and Math.abs folds negative results
		// to non-negative.
		return Math.abs(this.nextInt() % max);
	}

	@Override
	public double nextDouble() {
		// Joins a 26-bit draw and a 27-bit draw into a 53-bit integer, then divides by 2^53 to
		// give a value in [0, 1).
		return (((long) this.next(26) << 27) + this.next(27)) / 9.007199254740992E15;
	}

	@Override
	public float nextFloat() {
		// Divides a 24-bit draw by 2^24, giving a value in [0, 1).
		return this.next(24) / 1.6777216E7f;
	}
}
