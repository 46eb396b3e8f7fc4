/*
 * Models an enemy bullet as a circle growing from the shooter's position at fire time, and keeps
 * every live wave in one shared static list that the navigator and WSGraph query. The constructor
 * reads both robots' state at the fire tick, registers the wave as a Robocode custom event and
 * appends it to the list. Robocode then calls test() every tick, which moves the wave through its
 * danger-zone, middle-pass, passed and remove flags, and finally unregisters it. Static queries
 * pick waves by arrival time, power or flags, or weight them around the surfed wave. Guess-factor
 * helpers convert between positions, angles and bins measured from the original bearing to our
 * robot.
 */
package selvaRel.pilot.waves;

import selvaRel.AxeBot;
import selvaRel.SilverSurfer;
import selvaRel.data.SegmentedGFs;
import selvaRel.pilot.navigator.Course;
import selvaRel.pilot.navigator.WaveNavigator;
import selvaRel.silversurfer.AxeTarget;
import selvaRel.silversurfer.AxeVector;
import selvaRel.util.RoboMath;
import selvaRel.util.RollingAverage;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.Bullet;
import robocode.Condition;
import robocode.HitByBulletEvent;
import robocode.robocodeGL.EllipseGL;
import robocode.robocodeGL.system.GLRenderer;

public class EnemyWave extends Condition {
	 
	private boolean hit;
	private double bulletPower;
	private double bulletVel;
	private double fireTime;
	private double myAttackAngle;
	private Point2D.Double center;
	private Point2D.Double myOriginalPos;
	private AxeTarget him;
    private EllipseGL ellipse;
    private GLRenderer renderer;
	private boolean passMiddle=false;
    private boolean remove=false;
    private boolean done = false;
	/**
	 * Number of extra test() calls a removed wave stays registered; the short-circuit in test()
	 * decrements it only once remove is set, so the wave leaves on the fifth call after that.
	 */
	private int countdown = 4;
	private boolean dangerZone = false;
	private static double lowerPowerBullTillNow = 3;
	private static double lowestPowActiveBull = Double.NaN;
	private static double highestPowActiveBull = Double.NaN;
	private double distToMe=0; 
	
	/**
	 * Our movement direction at fire time; its sign mirrors every angular delta so that guess
	 * factors are measured along that direction.
	 */
	private int dir = -1, velocity, acceleration;
	/**
	 * Shared list of all registered waves in creation order; getLastWave relies on that order, and
	 * waves stay in it through their removal countdown.
	 */
	private static ArrayList radar = new ArrayList();

	private static final int TIME_FASE = 1;
	private Color hiliteCl = new Color(0,255,255);
	private Color normalCl = new Color(0, 64, 64);
	private Color hitCl = new Color(255, 0, 0);
	private Color bulHitBullCl = new Color(255, 255, 255);
	private boolean hitBull;
	private static int activeWavesCount;
	private boolean referenceWave=false;
	private int distToWall;
	private int lastArrivalEstimatedDelta=0;
	private double weight;
	private double[] resultGraph;
	private static EnemyWave newestWave = null;
	private boolean passed;
	private long surfingSince;
	/**
	 * Gets 1 for each hit() and 0 for each wave that leaves while neither hit nor stopped by a
	 * bullet, with our robot alive.
	 */
	private static RollingAverage hitsRA = new RollingAverage();
 
	public EnemyWave(double bulletPower, double fireTime, AxeTarget him) {
		// The wave is dated one tick before the given time, and every snapshot below is read at
		// that earlier tick.
		fireTime--;
		this.him = him;
		this.fireTime = fireTime;
		this.bulletPower = bulletPower;
		this.bulletVel = RoboMath.getBulletVelocity(this.bulletPower);
		this.center = him.getPos((int)this.fireTime);
		myOriginalPos = AxeBot.getIt().getPos((int)this.fireTime);
		this.velocity = AxeBot.getIt().getVelocity((int)fireTime);
		dir = AxeBot.getIt().getDirection((int)fireTime);
		this.acceleration = AxeBot.getIt().getAcceleration((int)fireTime);
		distToWall = RoboMath.getDistanceToWall(myOriginalPos);
		this.myAttackAngle = him.getBotData().getMyAttackAngle((int)fireTime);
		// Only ever lowered from its start value of 3, so it holds the weakest power seen since
		// class load.
		if(this.bulletPower < lowerPowerBullTillNow)lowerPowerBullTillNow = this.bulletPower;
		AxeBot.getIt().addCustomEvent(this);
		radar.add(this);
		distToMe = center.distance(myOriginalPos);
		
		// With multi-wave surfing on, a new wave that reaches our current spot at most 7 ticks
		// after the surfed one forces a new course; e.g. surfed arrives in 12 ticks and this one
		// in 18, so 6 <= 7 triggers it.
		EnemyWave surfed = WaveNavigator.getWave();
		if (Course.MULTI_WAVE_SURFING && surfed != null) {
			Point2D.Double myPos = AxeBot.getIt().pos();
			int arrivalSurfed = (int)bulletTime(myPos, surfed);
			int arrivalThis = (int)bulletTime(myPos, this);
			if (arrivalThis-arrivalSurfed <= 7)
				WaveNavigator.setRecalculate(true);
		}
		newestWave = this;
	}

	public boolean isActive(){
		return !remove;
	}
	
	private boolean powerIsEqual(double power){
		if(Math.abs(power - bulletPower) < 0.1)return true;
		return false;
	}
	
	/**
	 * Used only as a per-tick hook: both branches return false, so the custom event never fires
	 * and each registered wave just updates its own flags and the shared statistics.
	 */
	public boolean test() {

		Point2D.Double myPos = AxeBot.getIt().pos();
		distToMe = center.distance(myPos);

		if (remove && countdown-- == 0) {
			
			// A miss is recorded only here; hit() has already recorded a 1, and a bullet stopped
			// by our bullet records nothing.
			if (!hit && !hitBull && AxeBot.getIt().isAlive())
				hitsRA.add(0);

			AxeBot.getIt().removeCustomEvent(this);
			if (!radar.remove(this))
				System.out.println("************* NAO REMOVEU DO RADAR!!!");
			return false;
		
		} else {
			draw();
			// triggerTest(d) is true once the front has travelled our distance plus d, so a
			// negative d fires early: at 300 pixels and bullet velocity 14, a head-on shooter
			// marks the danger zone at 286 pixels travelled, any other at 280.
			if (triggerTest(him.isHeadOn() ? -bulletVel : -20)) {
				dangerZone = true;
			}
			// Runs once per wave, when the front reaches our center or we are hit, and logs the
			// guess factor we stood at into the enemy's visit history.
			if (!passMiddle && (triggerTest(0) || hit)) {// bullet just reached middle
				passMiddle = true;
				passed = true;
				
				int gf = getGF(myPos);
				him.getBotData().getGfHistory().updateVisit((int)distToMe, gf, 0);
			}
			if (!passed && (triggerTest(20) || hit)) {// 20 pixel more than just reached middle
				passed = true;
			}
			if (!remove && (triggerTest(60) || hit || hitBull)) {// 60 pixel more than just reached middle
				remove = true;
			}
			
			// Recomputed by each wave's test(), so the statistics include waves still in their
			// removal countdown and are NaN only while the list is empty.
			lowestPowActiveBull = Double.NaN;
			highestPowActiveBull = Double.NaN;
			activeWavesCount = radar.size();
			for(int i=0; i<radar.size();i++){
				EnemyWave w = (EnemyWave)radar.get(i);
				if(Double.isNaN(lowestPowActiveBull) || w.bulletPower < lowestPowActiveBull)lowestPowActiveBull = w.bulletPower;
				if(Double.isNaN(highestPowActiveBull) || w.bulletPower > highestPowActiveBull)highestPowActiveBull = w.bulletPower;
			}
			return false;
		}
	}

	
	/**
	 * Overwrites done on every wave, so waves outside the danger zone are cleared even if they
	 * were marked done before.
	 */
	public static void excludeDangerZoneBullets(){
		for(int i=0;i< radar.size();i++){
			EnemyWave ew = (EnemyWave) radar.get(i);
			ew.done = ew.dangerZone;
		}
	}
	public static void markWaveAsDone(EnemyWave wav){
		for(int i=0;i< radar.size();i++){
			EnemyWave ew = (EnemyWave) radar.get(i);
			if(ew == wav){
				ew.done = true;
				return;
			}
		}
	}

	/**
	 * @param mypos my cur pos
	 * @return number of wave slices covered by half of sz
	 */
	public int getConsecutives(Point2D.Double mypos, double sz){
		// The arc is cut into 96 slices: a 480-pixel arc gives 5-pixel slices, and sz 36 gives 18
		// / 5 = 3.6, rounded to 4.
		double arc = getArcLen(mypos);
		double slc =  arc / 96;
		return (int) Math.round(sz/2/slc);
	}
	
	public static void clear(){
		radar = new ArrayList();
	}


	// active wave of the given power whose bullet is nearest to point pt
	public static EnemyWave getWave(double pw, Point2D.Double pt){
		EnemyWave ret = null;
		for(int i=0; i<radar.size();i++){
			EnemyWave ew = (EnemyWave)radar.get(i);
			// Waves count as the same power within 0.1; passed waves still qualify, and on equal
			// distance the earlier wave in the list wins.
			if(ew.isActive() && ew.powerIsEqual(pw) && ( ret == null || bulletDist(pt, ew) < bulletDist(pt, ret)))ret = ew;
		}
		return ret;
	}
	
	public static EnemyWave getLastWave(){
 		return radar.isEmpty() ? null : (EnemyWave) radar.get(radar.size()-1);
	}
	public boolean incoming(boolean checkDangerZone){
		if(isActive() && !done && (!checkDangerZone || !dangerZone)&& !isPassed())return true;
		return false; 
	}
	public static EnemyWave getCurrentWave(Point2D.Double pt, boolean excludeDangerZone){
		EnemyWave ret = null;
		for(int i=0; i<radar.size();i++){
			EnemyWave ew = (EnemyWave)radar.get(i);
			// Since bulletTime is an absolute gap, a front just beyond pt but not yet flagged
			// passed still ranks as about to arrive.
			if(ew.isActive() && ! ew.done && (!excludeDangerZone || !ew.dangerZone) && !ew.isPassed())
				ret = compareWaves(ew, ret, pt);
		}
		return ret;
	}
	
	private static EnemyWave compareWaves(EnemyWave newWav, EnemyWave oldWav, Point2D.Double pt){
		if(oldWav == null)return newWav;
		double btNew = bulletTime(pt, newWav);
		double btOld = bulletTime(pt, oldWav);
		// On a tie the wave already chosen, the earlier one in the list, is kept.
		return btNew < btOld ? newWav : oldWav;
	}
	
	public static void fillInGraph(EnemyWave w){
		w.resultGraph = WSGraph.getGraph(w);
	}
	
	public static ArrayList getWavesWeightened(){
		SilverSurfer me = AxeBot.getIt();
		Point2D.Double myPos = me.pos();
		EnemyWave surfed = WaveNavigator.getWave();
		ArrayList waves = new ArrayList();
		// Requires the navigator to have a surfed wave, since it is dereferenced here; it always
		// gets full weight, raised to 1.5 above power 1.5.
		surfed.weight = 1 * (surfed.bulletPower > 1.5 ? 1.5 : 1);
		fillInGraph(surfed);
		double arriveSurfed = bulletTime(myPos, surfed);
		for(int i=0; i<radar.size();i++){
			EnemyWave ew = (EnemyWave)radar.get(i);
			if(ew != surfed && ew.isActive() && !ew.done && ew.getDistance(myPos) > 20 ){
				// Only ticks relative to the surfed wave matter, early or late alike: 5 ticks
				// gives 1 - 25/55, about 0.55, and beyond about 7.4 ticks the weight clips to 0
				// and the wave is left out.
				double arrive = bulletTime(myPos, ew) - arriveSurfed;
				double w = 1 - ((1/55D)*Math.pow(arrive, 2));
					// The 1.5 factor comes from the surfed wave's power, not from this wave's.
					ew.weight = RoboMath.boundIt(w, 0, 1) * (surfed.bulletPower > 1.5 ? 1.5 : 1);
				if(ew.weight > 0){
					waves.add(ew);
					fillInGraph(ew);
				}
			}
		}
		return waves;
	}
	public static void estimateArrivalDeltas(){
		SilverSurfer me = AxeBot.getIt();
		Point2D.Double myPos = me.pos();
		for(int i=0; i<radar.size();i++){
			EnemyWave ew = (EnemyWave)radar.get(i);
			ew.lastArrivalEstimatedDelta = (int)bulletTime(myPos, ew);
		}
	}
	public static EnemyWave getCurrentWave(Point2D.Double pt){
		EnemyWave ret = null;
		for(int i=0; i<radar.size();i++){
			EnemyWave ew = (EnemyWave)radar.get(i);
			if(ew.isActive() )ret = compareWaves(ew, ret, pt);
		}
		return ret;
	}
	public static ArrayList getAllActiveWaves(){
		ArrayList ret = new ArrayList();
		for(int i=0; i<radar.size();i++){
			EnemyWave ew = (EnemyWave)radar.get(i);
			if(ew.isActive() && !ew.isPassed() && !ew.done)ret.add(ew);
		}
		return ret;
	}
	
	public static ArrayList getAllWaves(){
		// Returns the shared list itself, not a copy, so any change a caller makes is seen by
		// every query.
		return radar;
	}
	private static double bulletDist(Point2D.Double pt, EnemyWave ew){
		return Math.abs(pt.distance(ew.center) - ew.bulletTravel()) ;
	}
	/**
	 * @return the time the bullet will take to get to pt
	 */
	public static double bulletTime(Point2D.Double pt, EnemyWave ew){
		// The gap is absolute, so the result is never negative: a front 200 pixels away at
		// velocity 11 gives about 18.2 ticks.
		return Math.abs(pt.distance(ew.center) - ew.bulletTravel()) / ew.bulletVel;
	}
	public int getArcLen(Point2D.Double pos){
	    double ray = pos.distance(center);
	    return SegmentedGFs.getArcLen(this.bulletPower, ray);
	}
	public int getWaveLinearGF(double arcLen,  double linearPos){
	    double slcLen = arcLen / SegmentedGFs.BINS;
	    // Linear position 0 is the middle of the arc: -arcLen/2 maps to bin 0 and +arcLen/2 to
	    // BINS, with no clamping.
	    return (int)((linearPos + (arcLen/2)) / slcLen);
	}
	
	public double getWaveLinearPos(Point2D.Double pos){
	    return (int)((getArcLen(pos) / 2) * getRealGF(pos));
	}

	public Point2D.Double getWaveGfPoint(Point2D.Double myPos, double gf){
		AxeVector ponteiro = new AxeVector(getCenter(), myPos);
		double mod = ponteiro.getModule();
		// Keeps the current radius but turns the vector to the original bearing, so GF MIDDLE
		// lands there and other factors rotate from it against dir.
		ponteiro.setEnd(myOriginalPos);
		ponteiro.setModule(mod);
		double arco = SegmentedGFs.getGFArcWdt(bulletPower, mod) / 2;
		double relativeGf = gf - SegmentedGFs.MIDDLE;
		double slice =  getDir() * -1 * (arco / SegmentedGFs.MIDDLE) * relativeGf;
		ponteiro.addTheta(slice);
		return ponteiro.getEndPoint();
	}
	public double gfToLinear(double gf, double arcLen){
	    double slcLen = arcLen / SegmentedGFs.BINS;
	    // Inverse of getWaveLinearGF, returning the center of the bin: bin 0 gives -arcLen/2 plus
	    // half a slice, truncated to an int.
	    return (int)((gf * slcLen) - (arcLen/2) + (slcLen/2));
	}
	
	/**
	 * The three danger times give the tick when the front is 20 pixels short of pos, on it, or 20
	 * pixels past it; with a 100-pixel gap at velocity 11 they are time plus 8, 10 and 11.
	 */
	public int getDangerStartTime(long time, Point2D.Double pos){
		double dim = 20.0;
	    double d = pos.distance(center) - bulletTravel() - dim;
	    return (int)(time + (int)Math.ceil(d / bulletVel));
	}
	public int getDangerEyeTime(long time, Point2D.Double pos){
	    double d = pos.distance(center) - bulletTravel();
	    return (int)(time + (int)Math.ceil(d / bulletVel));
	}
	public int getDangerEndTime(long time, Point2D.Double pos){
		 double dim = 20.0;
		    double d = pos.distance(center) - bulletTravel() + dim;
		    return (int)(time + (int)Math.ceil(d / bulletVel));
	}

	public void hit(){
		hit=true;
		hitsRA.add(1);
	}

	public void hitBull(){
		this.hitBull=true;
	}

	public double getOriginalDistance(){
		return center.distance(myOriginalPos);
	}
	/** getDistance
	 * @param p - position to get distance (thru bullet line of surface)
	 * @return distance from p
	 */
	public double getDistance(Point2D.Double p, double deltaTime){
		// Converts ticks from now into ticks since firing; the result is positive while the front
		// has not yet reached p.
		deltaTime+=AxeBot.getIt().getTime();
		deltaTime-=fireTime;
		double d = p.distance(center);
		return d-bulletTravel(deltaTime);
	}
	public double getDistance(Point2D.Double p){
		double deltaTime = AxeBot.getIt().getTime();
		deltaTime-=fireTime;
		double d = p.distance(center);
		return d-bulletTravel(deltaTime);
	}

	public int getGF(HitByBulletEvent e){
		return getGF (e.getBullet());
	}
	public int getGF(Bullet b){
		double dist = getOriginalDistance();
		AxeVector originalAngle = new AxeVector(center, myOriginalPos);
		AxeVector nowAngle = new AxeVector();
		nowAngle.setOrigin(center);
		nowAngle.setTheta(b.getHeading());
		double angularDelta = nowAngle.getDiffTheta(originalAngle);
		// The bullet's actual heading stands in for a position, so the guess factor of a real hit
		// is measured on the same scale as visits.
		angularDelta = dir * angularDelta < 0 ? -Math.abs(angularDelta) : Math.abs(angularDelta);
		return SegmentedGFs.getGF(bulletPower, angularDelta, dist);
	}
	public int getGF(Point2D.Double pos){
		double dist = getOriginalDistance();
		AxeVector originalAngle = new AxeVector(center, myOriginalPos);
		AxeVector nowAngle = new AxeVector(center, pos);
		double angularDelta = nowAngle.getDiffTheta(originalAngle);
		angularDelta = dir * angularDelta < 0 ? -Math.abs(angularDelta) : Math.abs(angularDelta);
		return SegmentedGFs.getGF(bulletPower, angularDelta, dist);
	}
	public double getMaxEscapeAngle(){
		// Fastest lateral escape for a robot at speed 8; a bullet velocity of 11 gives asin(8/11),
		// about 46.7 degrees.
		return Math.toDegrees(Math.asin(8/bulletVel));
	}
	public double getPreciseGF(Point2D.Double pos){
		AxeVector originalAngle = new AxeVector(center, myOriginalPos);
		AxeVector nowAngle = new AxeVector(center, pos);
		double angularDelta = nowAngle.getDiffTheta(originalAngle);
		angularDelta = dir * angularDelta < 0 ? -Math.abs(angularDelta) : Math.abs(angularDelta);
		double max = getMaxEscapeAngle();
		double slc = max / SegmentedGFs.MIDDLE;
		// Continuous factor: MIDDLE at the original bearing, with the maximum escape angle mapped
		// to MIDDLE plus or minus MIDDLE.
		return (angularDelta / slc) + SegmentedGFs.MIDDLE;
	}

	public double getRealGF(Point2D.Double pos){
		double dist = getOriginalDistance();
		AxeVector originalAngle = new AxeVector(center, myOriginalPos);
		AxeVector nowAngle = new AxeVector(center, pos);
		double angularDelta = nowAngle.getDiffTheta(originalAngle);
		angularDelta = dir * angularDelta < 0 ? -Math.abs(angularDelta) : Math.abs(angularDelta);
		return SegmentedGFs.getRealGF(bulletPower, angularDelta, dist);
	}

	private boolean triggerTest(double distanceDelta){
		if(bulletTravel() >= center.distance(AxeBot.getIt().pos()) + distanceDelta)return true;
		return false;
	}
	private double bulletTravel(){
		return bulletVel * (AxeBot.getIt().getTime() - fireTime);
	}
	private double bulletTravel(double delta){
		return bulletVel * delta;
	}
	
	private void draw(){
	}
	
	public String toString(){
		SilverSurfer me = AxeBot.getIt();
		Point2D.Double myPos = me.pos();
		return new StringBuffer("EnemyWave from ").append(him.getName())
		.append(" bulletPw:").append(bulletPower)
		.append(" fired:").append(fireTime)
		.append(" arrival:").append(bulletTime(myPos, this))
		.append(" lastArrival:").append(lastArrivalEstimatedDelta)
		.append(" active:").append(isActive())
		.append(" done:").append(done)
		.append(" dist:").append(bulletDist(myPos, this))
		.append(" traveled:").append(bulletTravel())
		.append(" surfingSince:").append(surfingSince)
		.toString();
	}

	public Point2D.Double getCenter() {
		return center;
	}
	public double getBulletVel() {
		return bulletVel;
	}
	public Point2D.Double getMyOriginalPos() {
		return myOriginalPos;
	}
	public int getDir() {
		return dir;
	}
	public int getMyGF() {
		return getGF(AxeBot.getIt().pos());
	}
	public double getBulletPower() {
		return bulletPower;
	}
	public AxeTarget getOwner() {
		return him;
	}
	public boolean isDangerZone() {
		return dangerZone;
	}
	public double getFireTime() {
		return fireTime;
	}
	public boolean isPassed() {
		return passed;
	}
	public int getAcceleration() {
		return acceleration;
	}
	public int getVelocity() {
		return velocity;
	}
	public static int getActiveWavesCount() {
		return activeWavesCount;
	}
	public static double getHighestPowActiveBull() {
		return highestPowActiveBull;
	}
	public static double getLowerPowerBullTillNow() {
		return lowerPowerBullTillNow;
	}
	public static double getLowestPowActiveBull() {
		return lowestPowActiveBull;
	}
	public boolean isReferenceWave() {
		return referenceWave;
	}

	public void setReferenceWave(boolean referenceWave) {
		// The time is stamped on every call, also when the flag is cleared.
		surfingSince = AxeBot.getIt().getTime();
		this.referenceWave = referenceWave;
	}
	public int getDistToWall() {
		return distToWall;
	}
	public int getLastArrivalEstimatedDelta() {
		return lastArrivalEstimatedDelta;
	}
	public double getWeight() {
		return weight;
	}

	public double[] getResultGraph() {
		return resultGraph;
	}
	
	public AxeVector rayToGF(double gf2, Point2D.Double pos){
		AxeVector gf = new AxeVector(getCenter(), getMyOriginalPos());

		AxeVector gf2v = new AxeVector(getCenter(), pos);
		
		double ray = pos.distance(getCenter());
		
		double arcWd = SegmentedGFs.getGFArcWdt(getBulletPower(), ray); 
		double sliceWd = SegmentedGFs.getGFSliceWdt(arcWd);

		// Turns the original bearing by dir times (half the arc minus half a slice minus gf2
		// slices), so gf2 0 is the center of the edge slice on the dir side; the radius is then
		// set to pos's distance.
		gf.addTheta((getDir() * (arcWd / 2))+ getDir() * -1 *(sliceWd / 2) + getDir() * -1 * (gf2 * sliceWd));
	
		gf.setModule(ray);
		return gf;
	}
	public static EnemyWave getNewestWave() {
		return newestWave;
	}
	public double getMyAttackAngle() {
		return myAttackAngle;
	}

	public static RollingAverage getHitsRA() {
		return hitsRA;
	}

}
