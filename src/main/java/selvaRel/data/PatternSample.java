package selvaRel.data;

import selvaRel.AxeException;
import selvaRel.silversurfer.AxeVector;
import selvaRel.util.RoboMath;

/**
 * Amostra do movimento do inimigo num tick: um vetor de deslocamento para cada grupo de ticks
 * para tras, mais o contexto daquele momento.
 */
public class PatternSample {
	/** Quantos ticks para tras cada vetor alcanca. */
	public static int[] GROUPS = {1, 3, 7, 15, 30};
	/**
	 * Shared by every sample, so ids rise in creation order across the battle; incSampCont can
	 * make them skip ahead.
	 */
	private static int sampCont = 0;

	private int id;
	private AxeVector[] samps;
	private int now;
	private double distMe, headToMe, myAttackAngle;
	private long timeSinceAcc, timeSinceDeacc, timeSinceFire;

	public PatternSample(AxeVector[] samps, int now, double distMe, double headToMe,
			long timeSinceAcc, long timeSinceDeacc, long timeSinceFire, double myAttackAngle)
			throws AxeException {
		// One vector per group: samps[i] spans GROUPS[i] ticks back.
		if (samps == null || samps.length != GROUPS.length) {
			throw new AxeException("amostra com " + (samps == null ? 0 : samps.length) +
					" vetores, esperados " + GROUPS.length);
		}
		// Taken only after validation, so a rejected sample uses no id.
		this.id = sampCont++;
		this.samps = samps;
		this.now = now;
		this.distMe = distMe;
		this.headToMe = headToMe;
		this.timeSinceAcc = timeSinceAcc;
		this.timeSinceDeacc = timeSinceDeacc;
		this.timeSinceFire = timeSinceFire;
		this.myAttackAngle = myAttackAngle;
	}

	public static int getMaxWideness() {
		// 30 with the current groups.
		return RoboMath.getMax(GROUPS);
	}

	public static void incSampCont(int inc) {
		sampCont += inc;
	}
}
