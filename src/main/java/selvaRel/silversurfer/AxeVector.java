package selvaRel.silversurfer;

import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;

/**
 * Vetor 2-D em forma polar: origem, theta em graus do robocode (0 = norte, sentido horario) e
 * modulo. Um vetor de modulo zero mantem sua direcao.
 */
public class AxeVector implements Cloneable {
	private Point2D.Double origin = new Point2D.Double();
	private double theta;
	private double module;

	public AxeVector() {
	}

	public AxeVector(double x, double y) {
		// Vector from (0,0) to (x,y).
		this(new Point2D.Double(), new Point2D.Double(x, y));
	}

	public AxeVector(Point2D.Double from, Point2D.Double to) {
		set(from, to);
	}

	public AxeVector clone() {
		AxeVector ret = new AxeVector();
		// set copies the origin, so the clone shares no point with this vector.
		ret.set(origin, theta, module);
		return ret;
	}

	public void set(Point2D.Double from, Point2D.Double to) {
		// Copies the points, so later changes to the caller's points do not move the vector.
		origin = new Point2D.Double(from.x, from.y);
		module = from.distance(to);
		// Sem comprimento nao ha direcao nova: fica a anterior
		if (module > 0) {
			theta = RoboMath.normalAbsoluteAngle(Math.toDegrees(RoboMath.getang(from, to)));
		}
	}

	public void set(Point2D.Double origin, double theta, double module) {
		this.origin = new Point2D.Double(origin.x, origin.y);
		setTheta(theta);
		setModule(module);
	}

	public void setOrigin(Point2D.Double p) {
		origin = new Point2D.Double(p.x, p.y);
	}

	public void setEnd(Point2D.Double p) {
		set(origin, p);
	}

	public void setTheta(double theta) {
		this.theta = RoboMath.normalAbsoluteAngle(theta);
	}

	public void addTheta(double delta) {
		setTheta(theta + delta);
	}

	/**
	 * Um modulo negativo inverte o vetor: theta + 180 e modulo positivo.
	 */
	public void setModule(double module) {
		if (module < 0) {
			// Example: module -5 at theta 30 becomes module 5 at theta 210.
			addTheta(180);
			module = -module;
		}
		this.module = module;
	}

	public void addModule(double delta) {
		setModule(module + delta);
	}

	public double getTheta() {
		return theta;
	}

	public double getModule() {
		return module;
	}

	public double getRelativeTheta() {
		return RoboMath.normalRelativeAngle(theta);
	}

	public double getRelativeModule() {
		return getStartPoint().distance(getEndPoint());
	}

	public Point2D.Double getStartPoint() {
		return new Point2D.Double(origin.x, origin.y);
	}

	public Point2D.Double getEndPoint() {
		double rad = Math.toRadians(theta);
		// Compass convention: sin goes to x and cos goes to y, so theta 90 points to +x.
		return new Point2D.Double(origin.x + Math.sin(rad) * module, origin.y + Math.cos(rad) * module);
	}

	public double getX() {
		return getEndPoint().x;
	}

	public double getY() {
		return getEndPoint().y;
	}

	/**
	 * Vetor da ponta de v ate a ponta deste, com origem em (0,0).
	 */
	public AxeVector minus(AxeVector v) {
		Point2D.Double a = getEndPoint(), b = v.getEndPoint();
		// Only the end points count; the result always starts at (0,0).
		return new AxeVector(a.x - b.x, a.y - b.y);
	}

	/**
	 * Giro deste vetor ate o outro, em (-180,180]; positivo e sentido horario.
	 */
	public double getDiffTheta(AxeVector other) {
		return getDiffTheta(other.theta);
	}

	public double getDiffTheta(double theta) {
		// Example: from 350 to 10 gives +20, not -340.
		return RoboMath.normalRelativeAngle(theta - this.theta);
	}

	public String toString() {
		return "AxeVector from:" + origin + " theta:" + theta + " module:" + module + " to:" + getEndPoint();
	}
}
