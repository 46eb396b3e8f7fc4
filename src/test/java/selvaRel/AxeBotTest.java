/*
 * These unit tests drive FakeBot by hand. They set time, position, heading and velocity, call
 * recordHistory or walk, then read back the stored history, the direction, the wall alert and the
 * requested move.
 */
package selvaRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import selvaRel.pilot.FlatPilot;
import selvaRel.silversurfer.AxeTarget;

public class AxeBotTest {

	@Test
	public void historyIsReadBackByTickAndClampedOutsideIt() {
		FakeBot bot = FakeBot.install();
		for (int t = 0; t <= 3; t++) {
			bot.time = t;
			bot.x = 100 + 10 * t;
			bot.velocity = 2 * t;
			bot.recordHistory();
		}
		// Recording at tick 5 right after tick 3 fills ticks 4 and 5 with the same state, x 200.
		// Its acceleration is 8 minus the stored 6, so 2.
		bot.time = 5; // tick 4 skipped
		bot.x = 200;
		bot.velocity = 8;
		bot.recordHistory();

		assertEquals(120, bot.getPos(2).x, 0);
		assertEquals(4, bot.getVelocity(2));
		assertEquals(2, bot.getAcceleration(2));
		assertEquals(200, bot.getPos(5).x, 0);
		assertEquals(2, bot.getAcceleration(5));
		// Tick -3 clamps to index 0 and tick 99 to the last entry.
		assertEquals(100, bot.getPos(-3).x, 0);
		assertEquals(200, bot.getPos(99).x, 0);
		assertEquals(8, bot.getVelocity(99));
	}

	@Test
	public void directionIsLateralAroundTheTargetAndKeptWhileStopped() {
		FakeBot bot = FakeBot.install();
		bot.x = 0;
		bot.y = 100;
		bot.heading = 90;
		bot.velocity = 8;
		bot.recordHistory();
		assertEquals("no target yet", 0, bot.getDirection(0));

		bot.targets.put("him", new AxeTarget("him")); // at (0,0), south of us
		bot.time = 1;
		bot.recordHistory();
		assertEquals("east, north of him: clockwise", 1, bot.getDirection(1));
		bot.time = 2;
		// Zero velocity gives zero lateral speed, so the previous direction is kept.
		bot.velocity = 0;
		bot.recordHistory();
		assertEquals(1, bot.getDirection(2));
		bot.time = 3;
		// Reversing the velocity flips the lateral sign, so the direction becomes -1.
		bot.velocity = -8;
		bot.recordHistory();
		assertEquals(-1, bot.getDirection(3));
	}

	@Test
	public void wallAlertLooksAlongTheWayWeTravel() {
		FakeBot bot = FakeBot.install();
		// The bot is 60 px from the bottom wall, and heading 180 points south in Robocode.
		bot.y = 60;
		bot.heading = 180;
		bot.velocity = 8;
		assertTrue(bot.getWallAlert().test());
		bot.heading = 0;
		assertFalse(bot.getWallAlert().test());
		bot.velocity = -8;
		assertTrue(bot.getWallAlert().test());
	}

	@Test
	public void walkTurnsBackOnceFromAWallAhead() {
		FakeBot bot = FakeBot.install();
		bot.y = 60;
		bot.heading = 180;
		bot.velocity = 8;
		FlatPilot pilot = new FlatPilot() {
			public void move() {
			}
		};
		pilot.walk(50);
		assertFalse("no walls fear, no turning back", bot.isRe());
		assertEquals(50, bot.ahead, 0);

		pilot.setWallsFear(true);
		pilot.walk(50);
		assertTrue(bot.isRe());
		assertEquals(-50, bot.ahead, 0);
		// still braking toward the wall on the next tick: keeps going back
		bot.velocity = 6;
		// With re set, velocity 6 counts as -6 along our travel, so walk does not invert again.
		pilot.walk(50);
		assertTrue(bot.isRe());
		assertEquals(-50, bot.ahead, 0);
	}
}
