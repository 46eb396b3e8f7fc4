package selvaRel;

import selvaRel.pilot.FlatPilot;
import selvaRel.pilot.waves.EnemyWave;
import selvaRel.silversurfer.AxeTarget;
import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import robocode.AdvancedRobot;
import robocode.Condition;

/**
 * Robo base: o historico do nosso estado tick a tick, os alvos do round e o que os pilotos e as
 * ondas consultam.
 */
public abstract class AxeBot extends AdvancedRobot {
	/**
	 * Static so pilots and waves can reach the robot through getIt without holding a reference;
	 * run sets it again each round.
	 */
	protected static SilverSurfer it = null;
	private static EnemyWave firstBlood = null;
	/**
	 * Static, so one hit keeps isFirstBlood false for every later call, across rounds too.
	 */
	protected static boolean hitByEnemy = false;

	protected HashMap targets = new HashMap();
	protected long lastFireTime;
	protected boolean alive = true;
	protected int totBots;
	private boolean re = false;
	private int direction = 0;
	private ArrayList history = new ArrayList(); // por tick: {x, y, velocidade, aceleracao, direcao}
	private Condition wallAlert = new Condition("wallAlert") {
		public boolean test() {
			// Uses velocity as well as heading, so backing up looks behind the robot; the alert
			// fires within 120 px of the wall on that side.
			return RoboMath.distanceToWall(pos(), getHeading(), getVelocity()) < 120;
		}
	};

	public static SilverSurfer getIt() {
		return it;
	}

	public abstract FlatPilot getMoveStrat();

	public Point2D.Double pos() {
		return new Point2D.Double(getX(), getY());
	}

	/**
	 * Grava o estado deste tick; ticks pulados repetem o estado atual.
	 */
	protected void recordHistory() {
		int vel = (int) Math.round(getVelocity());
		// Change of the rounded speed since the last recorded tick, and 0 on the first record:
		// speed 4 after 2 gives 2.
		int acc = history.isEmpty() ? 0 : vel - (int) ((double[]) history.get(history.size() - 1))[2];
		AxeTarget t = getMyTarget();
		if (t != null) {
			// A lateral speed of zero leaves direction unchanged, so stopping keeps the last sense
			// around the target.
			double lateral = getVelocity() * Math.sin(Math.toRadians(getHeading()) - RoboMath.getang(pos(), t.pos()));
			// lateral positivo e anti-horario em volta do alvo
			direction = lateral > 0 ? -1 : lateral < 0 ? 1 : direction;
		}
		double[] state = {getX(), getY(), vel, acc, direction};
		// Index equals tick: after tick 3, a call at tick 5 stores the same state at 4 and 5. A
		// second call in the same tick adds nothing, so the first state recorded in a tick is the
		// one kept.
		while (history.size() <= getTime()) {
			history.add(state);
		}
	}

	private double[] getState(int time) {
		// Times before 0 read tick 0, and times past the end read the latest tick.
		return (double[]) history.get((int) RoboMath.boundIt(time, 0, history.size() - 1));
	}

	public Point2D.Double getPos(int time) {
		double[] s = getState(time);
		return new Point2D.Double(s[0], s[1]);
	}

	public int getVelocity(int time) {
		return (int) getState(time)[2];
	}

	public int getAcceleration(int time) {
		return (int) getState(time)[3];
	}

	public int getDirection(int time) {
		return (int) getState(time)[4];
	}

	public boolean isRe() {
		return re;
	}

	public void doRe(boolean re) {
		this.re = re;
	}

	public Condition getWallAlert() {
		return wallAlert;
	}

	public Rectangle2D.Double getField() {
		return new Rectangle2D.Double(0, 0, getBattleFieldWidth(), getBattleFieldHeight());
	}

	public double getLife() {
		return getEnergy();
	}

	public int getTotBots() {
		return totBots;
	}

	/**
	 * O inimigo vivo mais proximo escaneado neste round, ou null.
	 */
	public AxeTarget getMyTarget() {
		AxeTarget ret = null;
		for (Iterator i = targets.values().iterator(); i.hasNext();) {
			AxeTarget t = (AxeTarget) i.next();
			// Nearest by distance; on equal distances the winner depends on HashMap order.
			if (t.isAlive() && (ret == null || t.getDistance() < ret.getDistance())) {
				ret = t;
			}
		}
		return ret;
	}

	public long getLastFireTime() {
		return lastFireTime;
	}

	public boolean isAlive() {
		return alive;
	}

	/**
	 * So a primeira onda consultada na batalha, e so enquanto nenhuma bala inimiga nos acertou.
	 */
	public boolean isFirstBlood(EnemyWave w) {
		// The first wave ever passed becomes the only one that can be first blood.
		if (firstBlood == null) {
			firstBlood = w;
		}
		return w == firstBlood && !hitByEnemy;
	}
}
