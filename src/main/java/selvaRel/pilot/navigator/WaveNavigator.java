package selvaRel.pilot.navigator;

import selvaRel.AxeBot;
import selvaRel.pilot.FlatPilot;
import selvaRel.pilot.waves.EnemyWave;
import selvaRel.silversurfer.AxeTarget;

/**
 * Liga o piloto ao Course: guarda a onda surfada e traca a rota para ela.
 */
public class WaveNavigator {
	/**
	 * Static and shared; the constructor clears it so a new round starts with no wave.
	 */
	static EnemyWave wave = null;
	private static boolean recalculate = false;
	AxeBot me;
	AxeTarget enemy;
	private FlatPilot pilot;

	public WaveNavigator(FlatPilot pilot) {
		this.pilot = pilot;
		wave = null;
		recalculate = false;
	}

	public AxeTarget getEnemy() {
		return enemy;
	}

	public static EnemyWave getWave() {
		return wave;
	}

	public static void setRecalculate(boolean r) {
		recalculate = r;
	}

	/**
	 * Uma onda nova (ou um pedido de recalculo) traca a rota; sem rota, fica sem onda.
	 */
	public void setWave(EnemyWave w) {
		me = pilot.getMe();
		enemy = pilot.getHim();
		// Passing the same wave again without a recalculation request keeps the current route.
		if (w != wave || recalculate) {
			wave = w;
			recalculate = false;
			// Clearing the wave on failure makes the next call with the same wave try again.
			if (w != null && !Course.traceCourse(this)) {
				wave = null;
			}
		}
	}
}
