/*
 * Checks getStandDeviation against the values 1 and 3: sum 4, sum of squares 10, count 2, giving
 * sqrt 2.
 */
package selvaRel.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RoboMathTest {

	@Test
	public void standDeviationOfOneAndThree() {
		assertEquals(Math.sqrt(2), RoboMath.getStandDeviation(1 + 3, 1 + 9, 2), 1e-12);
	}
}
