/*
 * Checks that BitRater.count includes both ends of an index range, where index 0 is the newest bit
 * set.
 */
package selvaRel.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BitRaterTest {

	@Test
	public void countTakesBothEndsOfTheRange() {
		BitRater r = new BitRater();
		r.set(true);
		r.set(false);
		r.set(true); // newest first: 1, 0, 1
		assertEquals(2, r.count(0, 2));
		assertEquals(1, r.count(2, 2));
		assertEquals(0, r.count(1, 1));
	}
}
