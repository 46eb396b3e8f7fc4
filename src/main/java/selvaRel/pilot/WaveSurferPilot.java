/*
 * Drives the robot each tick by surfing enemy waves. move picks which wave to react to, hands it
 * to a WaveNavigator, then turns toward the route chosen by Course and walks a distance taken from
 * the wave's guess-factor point. When there is no wave yet, the pilot is still starting, the enemy
 * is ramming, or it is closer than RUN_DIST, move instead orbits or dodges at fixed angles around
 * the target. The wave, mod and starting fields carry state from one tick to the next, and walk
 * flips every distance when the robot drives in reverse.
 */
package selvaRel.pilot;

import selvaRel.pilot.navigator.Course;
import selvaRel.pilot.navigator.WaveNavigator;
import selvaRel.pilot.waves.EnemyWave;
import selvaRel.silversurfer.AxeVector;
import selvaRel.util.RoboMath;

import java.awt.Color;
import java.awt.geom.Point2D;

import robocode.robocodeGL.EllipseGL;
import robocode.robocodeGL.LabelGL;
import robocode.robocodeGL.LineGL;
import robocode.robocodeGL.PointGL;
import robocode.robocodeGL.RectangleGL;
import robocode.robocodeGL.system.GLRenderer;

/**
 * Pilot that surfs the enemy waves.
 */
public class WaveSurferPilot extends FlatPilot{

  public static final double MIN_DIST = 200.0;
  public static final double RUN_DIST = 150.0;

  public static final double[] DIST_SEG_FLAT_FACTORS = new double[]{2.5, 1.25, 2.25, 4.0, 4.0};

/**
 * Cria uma novo Surfer
 */
  public WaveSurferPilot() {
    super();
    // The navigator is tied to this pilot, and starting stays true until a first wave is found, so
    // the early ticks use the fixed-angle movement.
    navigator = new WaveNavigator(this);
    starting = true;
  }

  public void invert(){
    super.invert(); // just to warn!
  }
  private boolean firstDirChoose = true;
  public void move(){
    super.setHim(getMe().getMyTarget());
    if (getHim() == null) return; // there's no target

    Point2D.Double myPos = super.getMe().pos();
    Point2D.Double hisPos = getHim().pos();

    meToHimVec.set(myPos, hisPos);
    // Runs once: each perpendicular to the line to the enemy is probed 20 pixels out, and re is
    // set when the side turned by -90 degrees has more room to the wall.
    if (firstDirChoose){
      firstDirChoose = false;
      AxeVector reVec = meToHimVec.clone(),
                fwdVec = meToHimVec.clone();
      reVec.addTheta(-90.0);
      fwdVec.addTheta(90.0);
      reVec.setModule(20.0);
      fwdVec.setModule(20.0);
      
      int reDistToWall = RoboMath.getDistanceToWall(reVec.getEndPoint()),
          fwdDistToWall = RoboMath.getDistanceToWall(fwdVec.getEndPoint());
      if (reDistToWall > fwdDistToWall){
        getMe().doRe(true);
      }else{
        getMe().doRe(false);
      }
    }
    // mod still holds last tick's distance to the target point, so readiness means being within 3
    // pixels of it and either almost stopped or closer to the enemy than MIN_DIST.
    boolean readyToGo = (Math.abs(getMe().getVelocity()) <= 1.0) && (Math.abs(mod) <= 3) ||
                        (getHim().getDistance() < MIN_DIST) && (Math.abs(mod) <= 3);

    boolean doneThisWave = wave == null ? false : !wave.incoming(readyToGo);
    if (wave == null || doneThisWave){
      EnemyWave newWave = null;
      if ((wave != null) && doneThisWave){
        EnemyWave.markWaveAsDone(wave);
        // Keeps marking waves done while the returned wave is no longer incoming, and stops at an
        // incoming wave or at null.
        do{
          newWave = EnemyWave.getCurrentWave(myPos, readyToGo);
          doneThisWave = newWave == null ? false : !newWave.incoming(readyToGo);
          if (doneThisWave){
            EnemyWave.markWaveAsDone(newWave);
          }
        }while(doneThisWave && (newWave != null));
      }
      // If nothing was found, it retries with readiness false and then with the one-argument
      // lookup.
      if (newWave == null){
        newWave = EnemyWave.getCurrentWave(myPos, false);
        if (newWave == null){
          newWave = EnemyWave.getCurrentWave(myPos);
        }
      }
      // The reference flag is moved so that it follows whichever wave becomes current.
      if (wave != null){
        wave.setReferenceWave(false);
      }
      wave = newWave;
      if (wave != null){
        wave.setReferenceWave(true);
      }
      if (wave != null){
        this.starting = false;
      }
    }
    
    // While being rammed from beyond 100 pixels, there is a 2% chance each tick of switching the
    // dodge side.
    if (getHim().isRamming() && 
        (getHim().getDistance() > 100.0) &&
        Math.random() < 0.02) ramDodgeDir *= -1;
    if (!getHim().isRamming()){
      navigator.setWave(wave);
    }
    // The wave is read back from the navigator, so during ramming, when setWave is skipped, the
    // navigator's own wave is kept.
    wave = WaveNavigator.getWave();
    super.setFlat(false);
    super.setUseSynchro(false);
    super.setWallsFear(true);
    if (wave == null || starting || getHim().isRamming() || (getHim().getDistance() < RUN_DIST)){
      int meToWall = RoboMath.getDistanceToWall(myPos);
      int heToWall = RoboMath.getDistanceToWall(hisPos);
      // Wall avoidance is skipped when the enemy is within MIN_DIST and this robot is farther from
      // a wall than the enemy is.
      boolean wallAvoiding = ((getHim().getDistance() < MIN_DIST) && (meToWall > heToWall)) ? false : getMe().getWallAlert().test();
      if (getHim().isRamming()){
        wallAvoiding = getMe().getWallAlert().test();
        // Example: with ramDodgeDir 1 at a distance of 70, the heading is set 155 degrees off the
        // line to the enemy. A wall alert replaces this with a plain 90 degree orbit.
        double dodgeAmt = getHim().getDistance() < 80.0 ? ramDodgeDir * 155 : ramDodgeDir * 140;
        double t = wallAvoiding ? 90.0 : dodgeAmt;
        meToHimVec.addTheta(getMe().isRe() ? -t : t);
      }else if (getHim().getDistance() < RUN_DIST){
        double t = wallAvoiding ? 90 : 130;
        meToHimVec.addTheta(getMe().isRe() ? -t : t);
      }else{
        meToHimVec.addTheta(getMe().isRe() ? -90 : 90);
      }
      // 180 degrees is taken off when driving in reverse so that the back of the robot points
      // along the route; diff is the turn still needed.
      double ang = RoboMath.normalRelativeAngle(meToHimVec.getTheta() - (getMe().isRe() ? 180 : 0)),
             diff = RoboMath.normalRelativeAngle(getMe().getHeading()-ang);
      getMe().setTurnLeft(diff);

      // While starting, the robot stands still until it is within 50 degrees of the wanted
      // heading.
      if ((Math.abs(diff) > 50.0) && starting){
        super.walk(0);
      }else{
        super.walk(50);
      }
      return;
    }
    
    double mygf = wave.getPreciseGF(myPos);
    Point2D.Double gfPt = wave.getWaveGfPoint(myPos, Course.getChosen());
    
    trace.set(myPos, gfPt);
    // mod is the rounded number of pixels to the guess-factor point on the chosen course.
    mod = (int) Math.round(trace.getModule());
    double timeToEye = getHim().isHeadOn() ? wave.getDangerStartTime(0l, myPos) :  wave.getDangerEyeTime(0l, myPos);
    int distLeft = mod;
    double vel = Math.abs(getMe().getVelocity());
    // Braking is simulated at 2 per tick against the time left. Example: speed 8, mod 20, time 2
    // gives speed 6 with 14 left, then speed 4 with 10 left and time 0.
    while((vel > 0.0) && (distLeft > 0) && (timeToEye > 0.0)){
      vel -= 2.0;
      timeToEye -= 1.0;
      distLeft = (int) (distLeft - vel);
    }

    // A stop at the current guess factor negates mod so the robot backs up. Otherwise, if time ran
    // out, the leftover distance is added: in the example mod becomes 20 + 10 = 30.
    if (Course.getCourse().stop(mygf)){
      mod *= -1;
    }else if (timeToEye == 0.0){
      mod += distLeft;
    }
    // Both branches turn toward the chosen route; a zero mod only stops the robot.
    if (Math.abs(mod) > 0){
      double ang = RoboMath.normalRelativeAngle(Course.getChosenRoute().getTheta() - (getMe().isRe() ? 180 : 0)),
             diff = RoboMath.normalRelativeAngle(getMe().getHeading()-ang);
      getMe().setTurnLeft(diff);
      walk(mod);
    }else{
      double ang = RoboMath.normalRelativeAngle(Course.getChosenRoute().getTheta() - (getMe().isRe() ? 180 : 0)),
             diff = RoboMath.normalRelativeAngle(getMe().getHeading()-ang);
      getMe().setTurnLeft(diff);
      walk(0);
    }
    
    draw();
  }

  public void walk(double dist){
    double walkAmt = dist;
    // When re is set, positive distances become negative so the robot travels backwards.
    walkAmt *= (getMe().isRe() ? -1 : 1);
    getMe().setAhead(walkAmt);
  }

  public void hitByBullet(double pw){
    // faz nada!
  }

  private void draw(){
  }

  public EnemyWave getWave(){
    return wave;
  }

  public String toString(){
    return "WaveSuffererPilot";
  }

  private EllipseGL ellipse, re;
  private PointGL centerPt, wallPt;
  private LineGL routeFwd, routeRe, traceRt;
  private PointGL testpt;
  private EllipseGL myGF, desiredGF;
  private LabelGL myGFlabel, desiredGFlabel;
  private PointGL moveAmtPt;
  private LabelGL moveAmt;
  private PointGL[] gfPts = null;
  private RectangleGL wall;
  private GLRenderer renderer;

  private Color centerCl = new Color(255, 0, 0),
                wallPtCl = new Color(255, 255, 0),
                wallCl = new Color(64, 64, 0),
                trajCl = new Color(0, 64, 0),
                gfOK = Color.green;

  private EnemyWave wave = null;
  private WaveNavigator navigator;
  private boolean starting;
  private PointGL mostVisitedPt;
  private LabelGL mostVisited;
  private AxeVector trace = new AxeVector();
  private int ramDodgeDir = 1; // -1 rt; 1 left;
  /**
   * Kept between ticks; move reads it for readiness before it is updated.
   */
  private int mod;
  
  private AxeVector meToHimVec = new AxeVector(),
                    wavToMe = new AxeVector(),
                    wavToGf = new AxeVector();
  
}
