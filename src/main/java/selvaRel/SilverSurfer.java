/*
 * Each tick, run records our state, steers the radar, lets the wave-surfing pilot move and fires
 * head-on at the nearest live target, then calls execute. The event handlers keep one AxeTarget
 * per enemy name and feed enemy bullet hits into the wave and guess factor stats. They also match
 * our bullets back to their target through BulletTracker and end the round through terminateAll.
 */
package selvaRel;

import selvaRel.pilot.FlatPilot;
import selvaRel.pilot.WaveSurferPilot;
import selvaRel.pilot.navigator.Course;
import selvaRel.pilot.waves.EnemyWave;
import selvaRel.pilot.waves.WSGraph;
import selvaRel.silversurfer.AxeTarget;
import selvaRel.silversurfer.BulletTracker;
import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;

/**
 * O robo que o Robocode carrega: surfa as ondas inimigas com o WaveSurferPilot e atira head-on.
 */
public class SilverSurfer extends AxeBot {
	private static final double FIRE_POWER = 2;
	private WaveSurferPilot pilot = null;
	private ArrayList trackers = new ArrayList();
	private int deaths = 0;
	private boolean terminated = false;

	public void run() {
		// This must come before the pilot is built, because the FlatPilot constructor reads the
		// robot back through AxeBot.getIt().
		it = this;
		totBots = getOthers() + 1;
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		// as ondas sao estaticas e sobreviveriam ao round
		EnemyWave.clear();
		pilot = new WaveSurferPilot();
		while (true) {
			recordHistory();
			AxeTarget t = getMyTarget();
			// With no target, or one not seen last tick, the radar spins to search. Otherwise it
			// turns twice the gap so the beam overshoots and crosses him again next tick; a 0.1
			// rad gap gives a 0.2 rad turn.
			if (t == null || t.getScanTime() < getTime() - 1) {
				setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
			} else {
				setTurnRadarRightRadians(2 * RoboMath.NormaliseBearing(t.getAbsBearing() - getRadarHeadingRadians()));
			}
			pilot.move();
			if (t != null) {
				aimAndFire(t);
			}
			execute();
		}
	}

	private void aimAndFire(AxeTarget t) {
		// There is no lead: the gun follows the current bearing. Firing also needs a cold gun and
		// more than 2.1 energy, and at 180 px the allowed gap is atan(0.1), about 5.7 degrees.
		double turn = RoboMath.NormaliseBearing(t.getAbsBearing() - getGunHeadingRadians());
		// na mira: o desvio cabe na meia largura do robo a essa distancia
		if (getGunHeat() == 0 && Math.abs(turn) < Math.atan(18 / t.getDistance()) &&
				getEnergy() > FIRE_POWER + 0.1) {
			Bullet b = setFireBullet(FIRE_POWER);
			if (b != null) {
				lastFireTime = getTime();
				t.fired();
				// The tracker stays until onBulletHit or onBulletMissed takes it out, so the
				// result reaches the target the shot was fired at.
				trackers.add(new BulletTracker(b, t));
			}
		}
		setTurnGunRightRadians(turn);
	}

	public WaveSurferPilot getMyPilot() {
		return pilot;
	}

	public FlatPilot getMoveStrat() {
		return pilot;
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		AxeTarget t = (AxeTarget) targets.get(e.getName());
		if (t == null) {
			t = new AxeTarget(e, this, out);
			targets.put(e.getName(), t);
			if (getTotBots() == 2) {
				t.setDuel(true);
			}
		} else {
			t.setScanned(e, this);
		}
	}

	public void onHitByBullet(HitByBulletEvent e) {
		// The wave is picked by bullet power and our position. Its guess factor goes both to
		// WSGraph and to the owner's history in the distance band the wave was fired from.
		EnemyWave wave = EnemyWave.getWave(e.getPower(), pos());
		if (wave != null) {
			int gf = wave.getGF(e);
			WSGraph.updateHit(wave, gf);
			wave.getOwner().getBotData().getGfHistory().updateHit((int) wave.getOriginalDistance(), gf);
			wave.hit();
		}
		hitByEnemy = true;
		Course.hitByBullet();
		AxeTarget shooter = (AxeTarget) targets.get(e.getName());
		if (shooter != null) {
			shooter.hitMe(RoboMath.getBulletDamage(e.getPower()));
		}
		pilot.hitByBullet(e.getPower());
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		Bullet b = e.getHitBullet();
		// The bullet from getHitBullet is the enemy's, so its power and position pick the wave.
		EnemyWave wave = EnemyWave.getWave(b.getPower(), new Point2D.Double(b.getX(), b.getY()));
		if (wave != null) {
			wave.hitBull();
		}
	}

	public void onBulletHit(BulletHitEvent e) {
		BulletTracker bt = takeTracker(e.getBullet());
		if (bt != null) {
			bt.setImpactTime(getTime());
			bt.getTarget().hit(bt);
		}
	}

	public void onBulletMissed(BulletMissedEvent e) {
		BulletTracker bt = takeTracker(e.getBullet());
		if (bt != null) {
			bt.getTarget().missed(bt);
		}
	}

	/**
	 * This is a linear search by Bullet equality. The match is removed, so a bullet is reported
	 * once, and null comes back when nothing matches.
	 */
	private BulletTracker takeTracker(Bullet b) {
		for (int i = 0; i < trackers.size(); i++) {
			BulletTracker bt = (BulletTracker) trackers.get(i);
			if (bt.getBullet().equals(b)) {
				return (BulletTracker) trackers.remove(i);
			}
		}
		return null;
	}

	public void onHitRobot(HitRobotEvent e) {
		AxeTarget t = (AxeTarget) targets.get(e.getName());
		if (t != null) {
			// dano de colisao do robocode: nao e tiro
			t.setExpectedLifeDiff(0.6);
		}
	}

	public void onRobotDeath(RobotDeathEvent e) {
		AxeTarget t = (AxeTarget) targets.get(e.getName());
		if (t != null) {
			t.loose();
			t.dead(deaths);
		}
		// deaths is passed before counting this death. In a duel totBots is 2, so the first enemy
		// death reaches 1 and terminates all targets.
		if (++deaths == getTotBots() - 1) {
			terminateAll();
		}
	}

	public void onDeath(DeathEvent e) {
		alive = false;
		terminateAll();
	}

	public void onRoundEnded(RoundEndedEvent e) {
		// o ultimo RobotDeathEvent chega depois deste evento
		if (getOthers() > 0) {
			terminateAll();
		}
	}

	private void terminateAll() {
		// A round can end through our death, the last enemy death or the round end, and this flag
		// makes each target get terminate at most once.
		if (terminated) {
			return;
		}
		terminated = true;
		for (Iterator i = targets.values().iterator(); i.hasNext();) {
			((AxeTarget) i.next()).terminate();
		}
	}
}
