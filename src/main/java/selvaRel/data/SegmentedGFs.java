package selvaRel.data;

import selvaRel.AxeBot;
import selvaRel.pilot.waves.EnemyWave;
import selvaRel.pilot.waves.VisitRecord;
import selvaRel.pilot.waves.WSGraph;
import selvaRel.util.RoboMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import robocode.RobocodeFileOutputStream;

/**
 * Estatisticas de guess factor de um inimigo: 97 bins (48 = head-on), segmentadas pela
 * distancia em 5 faixas de 200 px (a ultima aberta).
 */
public class SegmentedGFs {
	/**
	 * MIDDLE leaves 48 bins on each side of head-on, for bins 0 to 96.
	 */
	public static final int BINS = 97, MIDDLE = 48, SEGMENTS = 5, SEGMENT_SIZE = 200;

	private static double[] allHits = new double[BINS];     // hits do round, todos os inimigos
	private static double[] longAllHits = new double[BINS]; // hits da batalha e do arquivo salvo

	private double[][] hits = new double[SEGMENTS][BINS];
	private VisitRecord[] visits = new VisitRecord[SEGMENTS];

	public SegmentedGFs() {
		for (int i = 0; i < SEGMENTS; i++) {
			visits[i] = new VisitRecord();
		}
	}

	private static int segment(double dist) {
		// Example: 450 px gives faxa 2; 1200 px and beyond give 4; negative distances give 0.
		return (int) RoboMath.boundIt((int) (dist / SEGMENT_SIZE), 0, SEGMENTS - 1);
	}

	private static double getMaxEscapeAngle(double power) {
		// 8 is Robocode's top robot speed. At power 2 the bullet goes 20 - 3*2 = 14, so asin(8/14)
		// is about 34.8 degrees.
		return Math.toDegrees(Math.asin(8 / RoboMath.getBulletVelocity(power)));
	}

	/** GF de -1 a 1 para o desvio angular (graus) de uma bala dessa potencia. */
	public static double getRealGF(double power, double angularDelta, double dist) {
		return RoboMath.boundIt(angularDelta / getMaxEscapeAngle(power), -1, 1);
	}

	/** Bin de 0 a 96 para o desvio angular (graus). */
	public static int getGF(double power, double angularDelta, double dist) {
		// Example: power 2 and 17.4 degrees give GF 0.5, which is bin 72.
		return (int) Math.round(MIDDLE + MIDDLE * getRealGF(power, angularDelta, dist));
	}

	/** Largura do arco de escape inteiro, em graus. */
	public static double getGFArcWdt(double power, double dist) {
		return 2 * getMaxEscapeAngle(power);
	}

	public static double getGFSliceWdt(double arcWdt) {
		return arcWdt / BINS;
	}

	/** Comprimento em px do arco de escape nesse raio. */
	public static int getArcLen(double power, double ray) {
		// Example: power 2 at 400 px gives 69.6 degrees, or 1.215 rad, times 400, about 486 px.
		return (int) Math.round(Math.toRadians(getGFArcWdt(power, ray)) * ray);
	}

	public void updateVisit(int dist, int gf, int atTime) {
		visits[segment(dist)].setVisit(gf, atTime);
	}

	public void updateHit(int dist, int gf) {
		// gf must be 0 to 96, or the array index fails.
		hits[segment(dist)][gf]++;
		allHits[gf]++;
		longAllHits[gf]++;
	}

	public void newRound() {
		// Clears the static round totals for every enemy, not only this one.
		allHits = new double[BINS];
	}

	public static double[] getAllHits() {
		return allHits;
	}

	public static double[] getLongAllHits() {
		return longAllHits;
	}

	/** Hits do dono da onda na faixa dela, ou null se a faixa esta vazia. */
	public static double[] getNotEmptyHits(EnemyWave wave) {
		double[] seg = wave.getOwner().getBotData().getGfHistory().hits[segment(wave.getOriginalDistance())];
		// Null on an empty faixa so the caller can fall back to other data.
		return RoboMath.getSum(seg) == 0 ? null : seg;
	}

	/** Histograma das visitas do dono da onda na faixa dela, ate o tiro. */
	public static double[] getVisits(EnemyWave wave) {
		VisitRecord rec = wave.getOwner().getBotData().getGfHistory().visits[segment(wave.getOriginalDistance())];
		ArrayList gfs = rec.getLastGFs((int) wave.getFireTime());
		double[] ret = new double[BINS];
		for (int i = 0; i < gfs.size(); i++) {
			// Every recorded GF must be a valid bin from 0 to 96.
			ret[((Integer) gfs.get(i)).intValue()]++;
		}
		return ret;
	}

	/** Parte dos hits longos a um bin do head-on; 0 antes de qualquer hit. */
	public static double getHeadOn() {
		double sum = RoboMath.getSum(longAllHits);
		return sum == 0 ? 0 : RoboMath.getSum(longAllHits, MIDDLE - 1, MIDDLE + 1) / sum;
	}

	/** Grava os hits longos e o WSGraph no arquivo desse inimigo. */
	public void save(String name) {
		try {
			DataOutputStream out = new DataOutputStream(
					new RobocodeFileOutputStream(AxeBot.getIt().getDataFile(name)));
			save(out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Os hits longos (16 bits por bin) e depois o WSGraph, num OptimizedBitBuffer. */
	void save(DataOutputStream out) throws IOException {
		OptimizedBitBuffer buf = new OptimizedBitBuffer();
		for (int i = 0; i < BINS; i++) {
			// Counts above 65535 are saved as 65535, and fractions are cut off by the char cast.
			buf.add((char) RoboMath.boundIt(longAllHits[i], 0, 65535), 16);
		}
		// Hits first and WSGraph second; load reads them in this same order.
		WSGraph.saveCompressed(buf);
		buf.saveTo(out);
	}

	/** Le o que save gravou; sem arquivo, ou ilegivel, nada e carregado. */
	public void load(String name) {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(AxeBot.getIt().getDataFile(name)));
			load(in);
			in.close();
		} catch (Exception e) {
			// sem dados salvos
		}
	}

	void load(DataInputStream in) throws IOException {
		OptimizedBitBuffer buf = new OptimizedBitBuffer();
		buf.loadFrom(in);
		double[] loaded = new double[BINS];
		for (int i = 0; i < BINS; i++) {
			loaded[i] = buf.get(16);
		}
		WSGraph.loadCompressed(buf);
		for (int i = 0; i < BINS; i++) {
			// Added only after the whole buffer has been read, so a failed read leaves longAllHits
			// untouched. Loading twice would double the counts.
			longAllHits[i] += loaded[i];
		}
	}
}
