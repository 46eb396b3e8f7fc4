package selvaRel;

/**
 * The robot outside Robocode, for unit tests: the test sets its state.
 */
public class FakeBot extends SilverSurfer {
	public double x = 400, y = 300, heading, velocity, ahead;
	public long time;

	public static FakeBot install() {
		FakeBot bot = new FakeBot();
		it = bot;
		return bot;
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getHeading() { return heading; }
	public double getVelocity() { return velocity; }
	public long getTime() { return time; }
	public double getBattleFieldWidth() { return 800; }
	public double getBattleFieldHeight() { return 600; }
	public int getRoundNum() { return 0; }
	public void setAhead(double d) { ahead = d; }
}
