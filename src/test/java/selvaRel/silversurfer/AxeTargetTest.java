/*
 * Checks that AxeTarget keeps scanned headings in radians. The body shape is a 36-pixel box turned
 * to the heading. A second scan updates the average heading and the angle.
 */
package selvaRel.silversurfer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import robocode.ScannedRobotEvent;
import selvaRel.FakeBot;

public class AxeTargetTest {

	@Test
	public void scansKeepTheEnemyHeadingInRadians() {
		FakeBot bot = FakeBot.install(); // at (400,300), heading north
		AxeTarget him = new AxeTarget(new ScannedRobotEvent("heads", 100, 0, 200, Math.toRadians(45), 0, false),
				bot, System.out);
		assertEquals("a 36 px box turned 45 degrees", 36 * Math.sqrt(2), him.getBotShape().getBounds2D().getWidth(), 1e-6);

		him.setScanned(new ScannedRobotEvent("heads", 100, 0, 200, Math.toRadians(15), 0, false), bot);
		// The average of the two scanned headings, 45 and 15 degrees, is 30 degrees.
		assertEquals(Math.toRadians(30), him.getAvgHeads(), 1e-9);
		assertEquals("we are south of him, he heads 15", 165, him.getAngle(), 1e-9);
	}
}
