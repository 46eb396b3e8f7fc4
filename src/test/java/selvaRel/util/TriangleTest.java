/*
 * Tests Triangle.compute. It fills the NaN sides from two known angles and one side, with angle i
 * facing side i. It throws DataFormatException when the angles cannot form a triangle or no side
 * can be solved.
 */
package selvaRel.util;

import static org.junit.Assert.assertEquals;

import java.util.zip.DataFormatException;

import org.junit.Test;

public class TriangleTest {

	@Test
	public void solvesTheSidesFromTwoAnglesAndOneSide() throws DataFormatException {
		// The third angle is 180 - 30 - 60 = 90, so side 2 (length 10) is the hypotenuse and side
		// 0 is 10 * sin 30 = 5.
		Triangle t = new Triangle(new double[] {30, 60, Double.NaN}, new double[] {Double.NaN, Double.NaN, 10});
		t.compute();
		assertEquals(5, t.getSide(0), 1e-9);
		assertEquals(10 * Math.sin(Math.toRadians(60)), t.getSide(1), 1e-9);
		assertEquals(10, t.getSide(2), 1e-9);

		// sem desvio de gf o lado oposto e nulo, e o triangulo ainda vale
		Triangle flat = new Triangle(new double[] {0, 40, Double.NaN}, new double[] {Double.NaN, Double.NaN, 10});
		flat.compute();
		assertEquals(0, flat.getSide(0), 1e-9);
	}

	@Test(expected = DataFormatException.class)
	public void anglesOf180OrMoreMakeNoTriangle() throws DataFormatException {
		// 100 + 90 already exceeds 180, which leaves no room for a third angle.
		new Triangle(new double[] {100, 90, Double.NaN}, new double[] {Double.NaN, Double.NaN, 10}).compute();
	}

	@Test(expected = DataFormatException.class)
	public void aKnownSideOppositeAZeroAngleSolvesNothing() throws DataFormatException {
		// The third angle would be 180, a degenerate triangle that compute must reject.
		new Triangle(new double[] {0, 0, Double.NaN}, new double[] {Double.NaN, Double.NaN, 10}).compute();
	}
}
