/*
 * These tests run real Robocode battles against sample.TrackFire on an 800 by 600 field. Run
 * collects our robot's printed output every turn and our entry in the final results. The test
 * checks that no exception was printed, that we scored, that the Stratego stats text shows enemy
 * shots and our power 2.0 shots, and that the data file was saved. A second battle must then load
 * that file.
 */
package selvaRel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Battles through Robocode's own engine, in the home that the build lays out.
 */
public class BattleTest {
	static final File HOME = new File(System.getProperty("robocode.home", "target/robocode"));

	static class Run extends BattleAdaptor {
		StringBuilder out = new StringBuilder();
		BattleResults ours;

		public void onTurnEnded(TurnEndedEvent e) {
			for (IRobotSnapshot r : e.getTurnSnapshot().getRobots()) {
				// The name is matched by prefix, because the engine's robot name can carry more
				// than the class name.
				if (r.getName().startsWith("selvaRel.SilverSurfer")) {
					out.append(r.getOutputStreamSnapshot());
				}
			}
		}

		public void onBattleCompleted(BattleCompletedEvent e) {
			for (BattleResults r : e.getIndexedResults()) {
				if (r.getTeamLeaderName().startsWith("selvaRel.SilverSurfer")) {
					ours = r;
				}
			}
		}
	}

	static Run battle(String opponent, int rounds) {
		RobocodeEngine engine = new RobocodeEngine(HOME);
		Run run = new Run();
		engine.addBattleListener(run);
		BattleSpecification spec = new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository("selvaRel.SilverSurfer*," + opponent));
		// Passing true waits until the battle finishes, so run holds the results when this
		// returns.
		engine.runBattle(spec, true);
		engine.close();
		return run;
	}

	@Test
	public void surfsFightsAndKeepsItsDataAcrossBattles() {
		File saved = new File(HOME, "robots/selvaRel/SilverSurfer.data/sample.TrackFire");
		// The file is deleted first, so any file found afterwards can only come from this battle.
		saved.delete();

		Run first = battle("sample.TrackFire", 3);
		assertFalse(first.out.toString(), first.out.toString().contains("Exception"));
		assertTrue("robot scored", first.ours.getScore() > 0);
		assertTrue("enemy shots became waves", first.out.toString().matches("(?s).*enemy shots:[1-9].*"));
		// (?s) lets the dot match across lines. 2.0 is FIRE_POWER printed as the Double key that
		// Stratego uses.
		assertTrue("we fired", first.out.toString().matches("(?s).*power 2\\.0 hits:\\d+ misses:\\d+.*"));
		assertTrue("last round saved", saved.length() > 0);

		Run second = battle("sample.TrackFire", 1);
		assertTrue(second.out.toString(), second.out.toString().contains("Loading WSGraph..."));
	}
}
