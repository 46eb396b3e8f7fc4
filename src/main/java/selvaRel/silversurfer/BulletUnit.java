package selvaRel.silversurfer;

import selvaRel.AxeBot;
import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;

/**
 * A BulletUnit keeps stats about a bullet. It is used for figuring out which
 * bullets were fired by which enemy, by tracking the Bullet's Power,
 * Velocity, Fired Point, & Fired Time.
 */
public class BulletUnit {
	private String shooter = null; // Calculated Shooter
	private Point2D.Double firedPoint = null; // Point it was fired from
	private double firedTime = 0; // Round Time it was Fired
	private double damage = 0; // Damage the bullet would deal
	private double energy = 0;
	private double velocity = 0; // Bullet's Velocity
	private double expires = 0;
	
	public BulletUnit() {
	}
	
	public BulletUnit(String shooter, Point2D.Double firedPoint, double firedTime, double energy)
			throws NumberFormatException {
		this();
		// Energies outside 0.1 to 3 cannot be a bullet, so the constructor throws and callers
		// record nothing.
		if (energy > 3 || energy < 0.1)
			throw new NumberFormatException("power invalid:" + energy);
		this.energy = energy;
		this.shooter = shooter;
		this.firedTime = firedTime;
		this.velocity = RoboMath.getBulletVelocity(energy);
		this.damage = RoboMath.getBulletDamage(energy);
		this.firedPoint = firedPoint;
		// No bullet can still be on the field after it travels the distance to the farthest
		// corner. From the centre of an 800 by 600 field that is 500, so at velocity 11 it expires
		// about 45.5 ticks after creation. Counting starts at the current time rather than
		// firedTime.
		this.expires = AxeBot.getIt().getTime() + getMaxDistToCorner() / velocity;
	}
	
	public Point2D.Double getFiredPoint() {
		return firedPoint;
	}
	
	public double getFiredTime() {
		return firedTime;
	}
	
	public double getDamage() {
		return damage;
	}
	
	public String getShooter() {
		return shooter;
	}
	
	public double getVelocity() {
		return velocity;
	}
	
	public void setFiredPoint(Point2D.Double firedPoint) {
		this.firedPoint = firedPoint;
	}
	
	public void setFiredTime(double firedTime) {
		this.firedTime = firedTime;
	}
	
	public void setDamage(double damage) {
		this.damage = damage;
	}
	
	public void setShooter(String shooter) {
		this.shooter = shooter;
	}
	
	public void setVelocity(double velocity) {
		this.velocity = velocity;
	}
	
	public boolean canBe(double dmg) {
		double dmgTolerance = 0.1;
		// Inclusive band of plus or minus 0.1, so damage 4.0 matches 3.9 through 4.1.
		if (damage + dmgTolerance >= dmg && damage - dmgTolerance <= dmg) 
		    return true;
	    return false;
	}
	
	public boolean isExpired() {
		if (AxeBot.getIt().getTime() > expires)
			return true;
		return false;
	}
	
	/**
	 * Distance from the fired point to the farthest battlefield corner.
	 */
	private double getMaxDistToCorner() {
		double minx = 0, miny = 0, maxx = AxeBot.getIt().getBattleFieldWidth(), maxy = AxeBot
				.getIt().getBattleFieldHeight();
		
		double dNW = RoboMath.getrange(minx, maxy, getFiredPoint().getX(), getFiredPoint().getY());
		double dNE = RoboMath.getrange(maxx, maxy, getFiredPoint().getX(), getFiredPoint().getY());
		double dSW = RoboMath.getrange(minx, miny, getFiredPoint().getX(), getFiredPoint().getY());
		double dSE = RoboMath.getrange(maxx, miny, getFiredPoint().getX(), getFiredPoint().getY());
		
		// The farthest corner bounds any straight path inside the field, whatever the heading.
		double[] ds = { dNW, dNE, dSW, dSE };
		return RoboMath.getMax(ds);
	}
	
	public String toString() {
		String ret = getShooter() + " time:" + getFiredTime() + " pwr:" + getDamage() + " energy:" + energy;
		ret += " expires:" + expires;
		return ret;
	}
}
