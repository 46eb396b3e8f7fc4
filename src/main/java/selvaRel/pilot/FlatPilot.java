package selvaRel.pilot;

import selvaRel.AxeBot;
import selvaRel.silversurfer.AxeTarget;

/**
 * Base dos pilotos: guarda o robo e o alvo e anda para frente ou de re.
 */
public abstract class FlatPilot {
	private AxeBot me;
	private AxeTarget him;
	private boolean flat, useSynchro, wallsFear;

	public FlatPilot() {
		// Read once at construction, so AxeBot.it must already be set.
		me = AxeBot.getIt();
	}

	public abstract void move();

	public AxeBot getMe() {
		return me;
	}

	public AxeTarget getHim() {
		return him;
	}

	public void setHim(AxeTarget him) {
		this.him = him;
	}

	/**
	 * Inverte o sentido de marcha.
	 */
	public void invert() {
		me.doRe(!me.isRe());
	}

	/**
	 * Anda d no sentido de marcha (de re, d negativo). Com medo de paredes e o alerta de parede
	 * ativo enquanto ainda vamos rumo a ela, inverte antes.
	 */
	public void walk(double d) {
		// After inverting, the robot still brakes toward the wall, but isRe has flipped and the
		// product turns negative, so it does not invert a second time.
		if (wallsFear && me.getWallAlert().test() && me.getVelocity() * (me.isRe() ? -1 : 1) > 0) {
			invert();
		}
		me.setAhead(me.isRe() ? -d : d);
	}

	public void hitByBullet(double power) {
	}

	public void enemyFired() {
		// A flat pilot inverts on every enemy shot.
		if (flat) {
			invert();
		}
	}

	public void setFlat(boolean flat) {
		this.flat = flat;
	}

	public void setUseSynchro(boolean useSynchro) {
		this.useSynchro = useSynchro;
	}

	public void setWallsFear(boolean wallsFear) {
		this.wallsFear = wallsFear;
	}
}
