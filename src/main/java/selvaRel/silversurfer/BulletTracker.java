package selvaRel.silversurfer;

import robocode.Bullet;

/**
 * Uma bala nossa e o alvo para quem foi atirada (o BulletMissedEvent nao diz o robo).
 */
public class BulletTracker {
	private Bullet bullet;
	private AxeTarget target;
	/**
	 * Stays NaN until the bullet hits; a miss never sets it.
	 */
	private double impactTime = Double.NaN;

	public BulletTracker(Bullet bullet, AxeTarget target) {
		this.bullet = bullet;
		this.target = target;
	}

	public Bullet getBullet() {
		return bullet;
	}

	public AxeTarget getTarget() {
		return target;
	}

	public double getImpactTime() {
		return impactTime;
	}

	public void setImpactTime(double time) {
		impactTime = time;
	}
}
