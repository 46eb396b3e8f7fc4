/*
 * Tests EnemyWave.rayToGF on a partial mock that runs the real methods. Only the center, our
 * original position, the bullet power and the direction are stubbed. The ray starts at the wave
 * center, turns by whole bins away from head-on, and is as long as the distance to the given
 * position.
 */
package selvaRel.pilot.waves;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;

import java.awt.geom.Point2D;

import org.junit.Test;

import selvaRel.data.SegmentedGFs;

public class EnemyWaveTest {

	@Test
	public void theRayToAGuessFactorTurnsByItsSlices() {
		EnemyWave w = mock(EnemyWave.class, CALLS_REAL_METHODS);
		doReturn(new Point2D.Double(400, 400)).when(w).getCenter();
		doReturn(new Point2D.Double(400, 100)).when(w).getMyOriginalPos(); // south of him
		doReturn(2.0).when(w).getBulletPower();
		doReturn(1).when(w).getDir();
		Point2D.Double pos = new Point2D.Double(500, 300);
		// One bin's angular width at power 2, taken from the arc width computed for distance 0.
		double slice = SegmentedGFs.getGFSliceWdt(SegmentedGFs.getGFArcWdt(2, 0));

		assertEquals("head-on", 180, w.rayToGF(48, pos).getTheta(), 1e-9);
		// Bin 72 is 24 bins above head-on bin 48. With direction 1, the angle drops from 180 by 24
		// slices.
		assertEquals(180 - 24 * slice, w.rayToGF(72, pos).getTheta(), 1e-9);
		assertEquals(pos.distance(400, 400), w.rayToGF(72, pos).getModule(), 1e-9);
	}
}
