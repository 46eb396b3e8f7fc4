/*
 * Tests SegmentedGFs. It turns firing angles into guess-factor bins and records hits per round,
 * per distance segment and over the whole battle. Waves are Mockito mocks that stub only the
 * owner's BotData and the original distance. The hit arrays are read through static methods, so
 * state carries across rounds and tests. For that reason the checks compare against clones taken
 * beforehand instead of expecting empty arrays.
 */
package selvaRel.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import selvaRel.FakeBot;
import selvaRel.pilot.waves.EnemyWave;
import selvaRel.pilot.waves.WSGraph;
import selvaRel.silversurfer.AxeTarget;

public class SegmentedGFsTest {

	/**
	 * Builds a wave from a mocked enemy that owns the given BotData, fired at the given original
	 * distance. Nothing else on the wave is stubbed.
	 */
	static EnemyWave waveAt(BotData owner, double dist) {
		AxeTarget him = mock(AxeTarget.class);
		when(him.getBotData()).thenReturn(owner);
		EnemyWave w = mock(EnemyWave.class);
		when(w.getOwner()).thenReturn(him);
		when(w.getOriginalDistance()).thenReturn(dist);
		return w;
	}

	@Test
	public void gfGeometryFollowsTheMaxEscapeAngleAndClamps() {
		// At power 2 the bullet speed is 20 - 3*2 = 14, so the escape angle is asin(8/14), about
		// 34.85 degrees.
		double mea = Math.toDegrees(Math.asin(8 / 14.0)); // power 2
		assertEquals(1, SegmentedGFs.getRealGF(2, mea, 300), 1e-9);
		assertEquals(-0.5, SegmentedGFs.getRealGF(2, -mea / 2, 300), 1e-9);
		assertEquals(1, SegmentedGFs.getRealGF(2, 2 * mea, 300), 0);
		// Bins run from 0 to 96. GF 1 lands in bin 96, GF 0 in bin 48 and GF -1 in bin 0. Angles
		// past the escape angle clamp to the end bins.
		assertEquals(96, SegmentedGFs.getGF(2, mea, 300));
		assertEquals(96, SegmentedGFs.getGF(2, 90, 300));
		assertEquals(0, SegmentedGFs.getGF(2, -3 * mea, 300));
		assertEquals(48, SegmentedGFs.getGF(2, 0, 300));
		// The arc spans both sides, so it is twice the escape angle. Its length in pixels is that
		// arc in radians times the distance, rounded.
		assertEquals(2 * mea, SegmentedGFs.getGFArcWdt(2, 300), 1e-9);
		assertEquals(Math.round(Math.toRadians(2 * mea) * 300), SegmentedGFs.getArcLen(2, 300));
	}

	@Test
	public void aHitShowsInTheRoundItsSegmentAndHeadOn() {
		BotData data = new BotData("x");
		SegmentedGFs gfs = data.getGfHistory();
		EnemyWave near = waveAt(data, 250), far = waveAt(data, 650);
		// Long-term hits outlive rounds and tests, so the expected head-on share is built from
		// this clone taken before the new hit.
		double[] longBefore = SegmentedGFs.getLongAllHits().clone();
		gfs.newRound();
		// A segment with no hits yet gives null rather than an array of zeros.
		assertNull(SegmentedGFs.getNotEmptyHits(near));

		gfs.updateHit((int) near.getOriginalDistance(), 48);
		assertEquals(1, SegmentedGFs.getAllHits()[48], 0);
		assertEquals(1, SegmentedGFs.getNotEmptyHits(near)[48], 0);
		assertNull(SegmentedGFs.getNotEmptyHits(far));
		// Head-on is the share of long-term hits in bins 47 to 49. The new hit adds 1 to both the
		// part and the whole, which is why both sums start at 1.
		double sum = 1, head = 1;
		for (int i = 0; i < longBefore.length; i++) {
			sum += longBefore[i];
			head += i >= 47 && i <= 49 ? longBefore[i] : 0;
		}
		assertEquals(head / sum, SegmentedGFs.getHeadOn(), 1e-9);

		gfs.newRound();
		assertEquals("a new round clears the round's hits", 0, SegmentedGFs.getAllHits()[48], 0);
		assertEquals("but not the segment's", 1, SegmentedGFs.getNotEmptyHits(near)[48], 0);
	}

	/**
	 * Captures each short rolling average's value and entry count from the WSGraph.debug text. The
	 * value may be in scientific notation.
	 */
	static final Pattern SHORT_RA = Pattern.compile("short\\[RollingAverage:([0-9.E-]+) entries:(\\d+)\\]");

	@Test
	public void saveThenLoadGivesBackLongHitsAndRollingAverages() throws Exception {
		FakeBot.install();
		BotData data = new BotData("x");
		SegmentedGFs gfs = data.getGfHistory();
		EnemyWave wave = waveAt(data, 300);
		// The same hit goes into both SegmentedGFs and WSGraph, and both are snapshotted before
		// saving.
		gfs.updateHit(300, 60);
		WSGraph.updateHit(wave, 60);
		double[] longSaved = SegmentedGFs.getLongAllHits().clone();
		String saved = WSGraph.debug();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		gfs.save(new DataOutputStream(bytes));

		// These extra hits move the rolling averages after the save, so matching the snapshot
		// later shows that load restores the saved values.
		WSGraph.updateHit(wave, 10);
		WSGraph.updateHit(wave, 60);
		gfs.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

		for (int i = 0; i < longSaved.length; i++) {
			longSaved[i] *= 2; // loaded hits add to the battle's
		}
		assertArrayEquals(longSaved, SegmentedGFs.getLongAllHits(), 0);
		Matcher before = SHORT_RA.matcher(saved), after = SHORT_RA.matcher(WSGraph.debug());
		// Only the first three short rolling averages are compared: values within 1e-4, entry
		// counts exactly.
		for (int i = 0; i < 3; i++) {
			before.find();
			after.find();
			assertEquals(Double.parseDouble(before.group(1)), Double.parseDouble(after.group(1)), 1e-4);
			assertEquals(before.group(2), after.group(2));
		}
	}
}
