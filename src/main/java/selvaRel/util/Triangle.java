package selvaRel.util;

import java.util.zip.DataFormatException;

/**
 * Triangulo em graus: o lado i fica oposto ao angulo i; NaN marca o que nao se sabe.
 */
public class Triangle {
	private double[] angles;
	private double[] sides;

	public Triangle(double[] angles, double[] sides) {
		// Copies the arrays, so compute never changes the caller's arrays.
		this.angles = angles.clone();
		this.sides = sides.clone();
	}

	/**
	 * Completa o triangulo a partir de dois angulos e um lado (lei dos senos).
	 */
	public void compute() throws DataFormatException {
		int unknown = -1, known = -1;
		for (int i = 0; i < 3; i++) {
			if (Double.isNaN(angles[i])) {
				// Only the last NaN angle is filled; with two unknown angles one stays NaN and the
				// check below throws.
				unknown = i;
			}
			if (!Double.isNaN(sides[i])) {
				known = i;
			}
		}
		if (unknown >= 0) {
			// Example: 60 and 70 leave 50.
			angles[unknown] = 180 - angles[(unknown + 1) % 3] - angles[(unknown + 2) % 3];
		}
		for (int i = 0; i < 3; i++) {
			if (Double.isNaN(angles[i]) || angles[i] < 0) {
				throw new DataFormatException("angulos nao formam triangulo");
			}
		}
		// The last known side is used. Index 0 only stands in so the sine can be computed before
		// the check throws.
		double sin = Math.sin(Math.toRadians(angles[known < 0 ? 0 : known]));
		// An opposite angle of 0 or 180 makes the ratio undefined.
		if (known < 0 || sin <= 1e-9) {
			throw new DataFormatException("sem lado conhecido oposto a angulo valido");
		}
		// Law of sines: side 10 opposite 30 degrees gives ratio 20, so the side opposite 90
		// degrees is 20.
		double ratio = sides[known] / sin;
		for (int i = 0; i < 3; i++) {
			if (Double.isNaN(sides[i])) {
				sides[i] = ratio * Math.sin(Math.toRadians(angles[i]));
			}
		}
	}

	public double getSide(int i) {
		return sides[i];
	}
}
