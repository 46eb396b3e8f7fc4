/*
 * Tests OptimizedBitBuffer round trips. Doubles coded at chosen bit widths must survive saveTo and
 * loadFrom. A full-width code at its top value must read back as the top. A char array from
 * getBuffer, passed to setBuffer, is read from its start, while bits added afterwards go after the
 * loaded chars.
 */
package selvaRel.data;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class OptimizedBitBufferTest {

	@Test
	public void codedValuesStraddlingCharsSurviveSaveAndLoad() throws Exception {
		// 10 + 13 + 16 + 7 bits: the second and third values cross the 16-bit char boundaries
		int[] bits = {10, 13, 16, 7};
		double[] vals = {0.25, -0.7, 0.123456, 1};
		OptimizedBitBuffer out = new OptimizedBitBuffer();
		for (int i = 0; i < bits.length; i++) {
			out.addCoded(bits[i], vals[i], Math.pow(2, bits[i]) - 1, -1, 1);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out.saveTo(new DataOutputStream(bytes));

		OptimizedBitBuffer in = new OptimizedBitBuffer();
		in.loadFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		for (int i = 0; i < bits.length; i++) {
			// The tolerance is one coding step: the range -1..1 over 2^bits - 1 levels. For 10
			// bits that is 2/1023, about 0.00196.
			double step = 2 / (Math.pow(2, bits[i]) - 1);
			assertEquals(vals[i], in.getCoded(bits[i], Math.pow(2, bits[i]) - 1, -1, 1), step);
		}
	}

	@Test
	public void theTopOfAFullWidthCodeStaysTheTop() throws Exception {
		OptimizedBitBuffer buf = new OptimizedBitBuffer();
		// The scale 65536 is above the largest 16-bit code, 65535, yet the value 1 must still read
		// back as 1 within one step.
		buf.addCoded(16, 1, 65536, -1, 1);
		buf.addCoded(16, 1, 65536, -1, 1); // the first code is flushed when the second fills a char
		assertEquals(1, buf.getCoded(16, 65536, -1, 1), 2 / 65536d);
	}

	@Test
	public void aLoadedBufferGrowsAfterItsBitsAndIsReadFromTheStartAgain() {
		OptimizedBitBuffer out = new OptimizedBitBuffer();
		out.add((char) 5, 16);
		OptimizedBitBuffer more = new OptimizedBitBuffer();
		more.setBuffer(out.getBuffer()); // 5, then the empty tail char
		more.add((char) 9, 7);
		OptimizedBitBuffer back = new OptimizedBitBuffer();
		back.setBuffer(more.getBuffer());
		assertEquals(5, back.get(16));
		// This reads 0 because the 9 was appended after the loaded tail char, not packed into it.
		assertEquals(0, back.get(16));
		assertEquals(9, back.get(7));

		// Loading a buffer again resets the read position, so reading restarts at the 5.
		back.setBuffer(out.getBuffer());
		assertEquals(5, back.get(16));
		// After clear, both adding and reading start over from the beginning.
		back.clear();
		back.add((char) 7, 16);
		assertEquals(7, back.get(16));
	}
}
