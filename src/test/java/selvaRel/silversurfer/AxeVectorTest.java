/*
 * Tests AxeVector, a vector with an origin, a length and a Robocode heading in degrees. Headings
 * go clockwise from north, with y growing northward. The cases cover turning, the shortest signed
 * turn between headings, negative lengths flipping direction, zero-length vectors keeping their
 * heading, and subtraction.
 */
package selvaRel.silversurfer;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;

import org.junit.Test;

public class AxeVectorTest {
	static final double E = 1e-9;

	static Point2D.Double p(double x, double y) {
		return new Point2D.Double(x, y);
	}

	@Test
	public void anglesAreRobocodeDegreesClockwiseFromNorth() {
		AxeVector v = new AxeVector(p(100, 100), p(110, 100));
		assertEquals(90, v.getTheta(), E);
		assertEquals(10, v.getModule(), E);
		// Turning 90 from east points south, so the end moves down to y 90.
		v.addTheta(90);
		assertEquals(100, v.getEndPoint().x, E);
		assertEquals(90, v.getEndPoint().y, E);
		// 180 - 200 = -20 wraps to 340, while getRelativeTheta gives the same heading signed, as
		// -20.
		v.addTheta(-200);
		assertEquals(340, v.getTheta(), E);
		assertEquals(-20, v.getRelativeTheta(), E);
	}

	@Test
	public void diffThetaIsTheTurnToTheOther() {
		// With two numbers, the constructor takes the x and y components, so (0, 10) points north.
		AxeVector north = new AxeVector(0, 10);
		AxeVector east = new AxeVector(10, 0);
		assertEquals(90, north.getDiffTheta(east), E);
		assertEquals(-90, east.getDiffTheta(north), E);
		// giro pelo caminho curto, atravessando o norte
		AxeVector v350 = new AxeVector();
		v350.setTheta(350);
		assertEquals(20, v350.getDiffTheta(10), E);
		// 370 is taken as 10, so the turn is still 20.
		assertEquals(20, v350.getDiffTheta(370), E);
		// Opposite headings give a turn of 180, not -180.
		assertEquals(180, north.getDiffTheta(new AxeVector(0, -10)), E);
	}

	@Test
	public void negativeModuleTurnsTheVectorRound() {
		AxeVector v = new AxeVector(p(50, 50), p(50, 60));
		// A length of -5 flips the heading from 0 to 180 and stores 5, which moves the end down to
		// y 45.
		v.setModule(-5);
		assertEquals(180, v.getTheta(), E);
		assertEquals(5, v.getModule(), E);
		assertEquals(45, v.getEndPoint().y, E);
		// Adding -8 to 5 gives -3, which flips the heading back to 0 with length 3.
		v.addModule(-8);
		assertEquals(0, v.getTheta(), E);
		assertEquals(3, v.getModule(), E);
	}

	@Test
	public void zeroLengthVectorKeepsItsDirection() {
		AxeVector v = new AxeVector();
		v.setOrigin(p(10, 20));
		v.setTheta(30);
		assertEquals(0, v.getModule(), E);
		assertEquals(30, v.getTheta(), E);
		// Equal start and end points keep the earlier heading of 30, so a later setModule extends
		// along it.
		v.set(p(5, 5), p(5, 5));
		assertEquals(30, v.getTheta(), E);
		v.setModule(2);
		// The x offset is the length times the sine of the heading: 2 * 0.5 = 1, added to the
		// origin's x of 5.
		assertEquals(5 + 2 * Math.sin(Math.toRadians(30)), v.getX(), E);
	}

	@Test
	public void minusJoinsTheEndsFromTheOrigin() {
		AxeVector a = new AxeVector(p(0, 0), p(10, 10));
		AxeVector b = new AxeVector(p(3, 3), p(10, 4));
		// a.minus(b) starts at (0,0) and reaches a's end minus b's end: (10,10) - (10,4) = (0,6),
		// which points north with length 6.
		AxeVector d = a.minus(b);
		assertEquals(0, d.getStartPoint().x, E);
		assertEquals(0, d.getX(), E);
		assertEquals(6, d.getY(), E);
		assertEquals(6, d.getRelativeModule(), E);
		assertEquals(0, d.getRelativeTheta(), E);
	}
}
