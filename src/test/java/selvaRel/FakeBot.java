/*
 * This is SilverSurfer with its Robocode getters replaced by public fields, so tests set the
 * robot's state directly. install publishes the bot as the static robot that AxeBot.getIt and
 * FlatPilot read.
 */
package selvaRel;

import java.io.File;

/**
 * The robot outside Robocode, for unit tests: the test sets its state.
 */
public class FakeBot extends SilverSurfer {
	/**
	 * The bot starts at the middle of the 800 by 600 field returned below.
	 */
	public double x = 400, y = 300, heading, velocity, ahead;
	public long time;

	public static FakeBot install() {
		FakeBot bot = new FakeBot();
		it = bot;
		bot.out = System.out;
		return bot;
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getHeading() { return heading; }
	public double getHeadingRadians() { return Math.toRadians(heading); }
	public double getWidth() { return 36; }
	public double getHeight() { return 36; }
	public File getDataFile(String name) { return new File("target/no-saved-data", name); }
	public double getVelocity() { return velocity; }
	public long getTime() { return time; }
	public double getBattleFieldWidth() { return 800; }
	public double getBattleFieldHeight() { return 600; }
	public int getRoundNum() { return 0; }
	/**
	 * This records the last requested move instead of moving, for the walk asserts.
	 */
	public void setAhead(double d) { ahead = d; }
}
