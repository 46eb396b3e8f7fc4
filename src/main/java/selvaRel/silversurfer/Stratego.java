/*
 * These are per-enemy counters in two TreeMaps whose values are two-slot double arrays. One counts
 * the shots and damage taken under each movement strategy, the other the hits and misses of our
 * bullets per power. tally creates a zeroed pair the first time a key appears, and getPowerStats
 * prints the rows in sorted key order after the accumulated score.
 */
package selvaRel.silversurfer;

import selvaRel.pilot.FlatPilot;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Contagens por inimigo: tiros e dano recebidos por estrategia de movimento, e nossos acertos e
 * erros por potencia de bala.
 */
public class Stratego {
	private String name;
	private PrintStream log;
	private AxeTarget target;
	private boolean duel;
	private int score;
	private TreeMap enemyShots = new TreeMap(); // estrategia -> {tiros, dano}
	private TreeMap powers = new TreeMap();     // potencia -> {acertos, erros}

	public Stratego(String name, PrintStream log) {
		this.name = name;
		this.log = log;
	}

	public Stratego(String name, PrintStream log, AxeTarget target) {
		this(name, log);
		this.target = target;
	}

	public void setDuel(boolean d) {
		duel = d;
	}

	/**
	 * The strategy is keyed by its String.valueOf text, so pilots with equal text share one row.
	 */
	public void setEnemyFired(FlatPilot strat) {
		tally(enemyShots, String.valueOf(strat))[0]++;
	}

	public void setEnemyHitedMe(FlatPilot strat, double damage) {
		tally(enemyShots, String.valueOf(strat))[1] += damage;
	}

	/**
	 * The key is the bullet power as a Double, which prints as 2.0 in the stats.
	 */
	public void hit(BulletTracker bt) {
		tally(powers, new Double(bt.getBullet().getPower()))[0]++;
	}

	public void missed(BulletTracker bt) {
		tally(powers, new Double(bt.getBullet().getPower()))[1]++;
	}

	/**
	 * This adds rather than sets, so points accumulate across calls.
	 */
	public void setScore(int pts) {
		score += pts;
	}

	public String getPowerStats() {
		StringBuffer ret = new StringBuffer("Stratego ").append(name).append(duel ? " (duel)" : "")
			.append(" score:").append(score);
		for (Iterator it = powers.keySet().iterator(); it.hasNext();) {
			Object pw = it.next();
			double[] t = (double[]) powers.get(pw);
			ret.append("\n  power ").append(pw).append(" hits:").append((int) t[0]).append(" misses:").append((int) t[1]);
		}
		for (Iterator it = enemyShots.keySet().iterator(); it.hasNext();) {
			Object st = it.next();
			double[] t = (double[]) enemyShots.get(st);
			ret.append("\n  under ").append(st).append(" enemy shots:").append((int) t[0]).append(" damage:").append(t[1]);
		}
		return ret.toString();
	}

	private static double[] tally(TreeMap map, Object key) {
		double[] t = (double[]) map.get(key);
		if (t == null) {
			t = new double[2];
			map.put(key, t);
		}
		return t;
	}
}
