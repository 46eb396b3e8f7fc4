package selvaRel.data;

/**
 * Keeps a history of up to 64 boolean results as bits of a long,
 * the newest result in the lowest bit.
 */
public class BitRater {
	/**
	 * Shifting left on each result drops the oldest once 64 are stored.
	 */
	private long stats = 0L;
	public static final int MAX_DEPTH = 64;

	public void load(long val) {
		stats = val;
	}
	
	public void set(boolean bit) {
		stats <<= 1;
		stats |= (bit? 1 : 0);
	}
	
	
	public long get(){
		return stats;
	}
	/**
	 * Counts hits from bit start through bit end inclusive, e.g. 0 to 3 covers the four newest
	 * results.
	 */
	public int count(int start, int end) {
		long rate = stats;
		int wideness = end - start,
				hits = 0;
		if (wideness < 0)
			return 0;
		rate = rate >>> start; 
		for (int i = 0; i <= wideness; i++) {
			hits += rate & 1;
			rate = rate >>> 1;
		}
		return hits;
	} 
	public String toString() {
		return Long.toBinaryString(stats);
	}
	
	public boolean isEmpty(int depth) {
		// A 64-bit shift would wrap to shift 0, so the whole long is tested instead.
		if (depth >= MAX_DEPTH)
			return stats == 0;
		return (stats & getMask(depth)) == 0;
	}
	
	/**
	 * Mask with the lowest {@code bits} bits set.
	 */
	private long getMask(int bits) {
		return bits <= 0 ? 0L : (1L << bits) - 1;
	}
	
}
