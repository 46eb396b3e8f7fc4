/*
 * Predicts a robot's path one tick at a time. reset copies position, heading, rounded velocity and
 * the re flag from an AxeBot. Each walkBot call then turns path toward a desired heading, speeds
 * up or brakes, and moves pos to the end of path. The heading and speed are held by path, the sign
 * of motion by velDir, and desloc sums the progress made along each desired heading.
 */
package selvaRel.pilot.navigator;

import selvaRel.AxeBot;
import selvaRel.silversurfer.AxeVector;
import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;

public class BotSimulator{

  public BotSimulator(){
    // do nothing!
  }

  public BotSimulator(AxeBot bot){
    it = bot;
    reset();
  }

  public void reset(){
    double heading = RoboMath.normalRelativeAngle(it.getHeading()),
           vel = (int) Math.round(it.getVelocity());
    desloc = 0.0;
    setRe(it.isRe());
    pos.setLocation(it.getX(), it.getY());
    path.set(pos, heading, 1.0);
    velDir = 1.0;
    setVel(vel);
  }

  private void setVel(double vel){
    // A speed of zero is stored as 0.1 so the path vector keeps a non-zero length.
    vel = (int) vel == 0 ? 0.1 : vel;
    int newVelDir = (vel < 0.0 ? -1 : 1);
    // The sign product is negative only when the direction of motion flips relative to the
    // previous velDir.
    path.setModule(newVelDir*velDir*Math.abs(vel));
    velDir = newVelDir;
  }

  private double getVel(){
    return velDir*Math.round(path.getModule());
  }

  private boolean isRe(){
    return re;
  }

  public void setRe(boolean re){
    this.re = re;
  }

  public Point2D.Double walkBot(double desiredHeading){
    int dir = getReDir();
    double vel = getVel();

    updateHeading(desiredHeading, vel);

    // Moving against the re direction brakes by 2 and is clamped at 0; otherwise speed grows by 1
    // up to 8. Example: velocity -3 going forward becomes -1, then 0.
    if (dir*vel < 0.0){
      if (vel < 0.0){
        vel += 2;
        vel = (vel > 0.0 ? 0.0 : vel);
      }else{
        vel -= 2;
        vel = (vel < 0.0 ? 0.0 : vel);
      }
    }else if (Math.abs(vel) < systemMaxVelocity) vel += (dir < 0 ? -1 : 1);
    setVel(vel);
    // dif is the angle between travel and the desired heading, so desloc gains the projected step:
    // speed 8 at 60 degrees adds 4.
    double dif = Math.toRadians(RoboMath.normalAbsoluteAngle((getReDir()*velDir < 0.0 ? 180 : 0) + path.getDiffTheta(desiredHeading)));
    desloc += (Math.cos(dif) * getVel() * getReDir());
    pos = path.getEndPoint();
    // The path is re-anchored at the new position, keeping its heading and speed.
    path.set(pos, path.getTheta(), path.getModule());
    return pos;
  }

  public Point2D.Double walkBot(){
    // Passes the current heading through the same 180 degree offset that updateHeading applies, so
    // no turn is made.
    return walkBot(RoboMath.normalRelativeAngle((getReDir()*velDir < 0.0 ? 180 : 0) + path.getTheta()));
  }

  private int getReDir(){
    return re ? -1 : 1;
  }

  private void updateHeading(double to, double vel){
    double dif = RoboMath.normalRelativeAngle((getReDir()*velDir < 0.0 ? 180 : 0) + path.getDiffTheta(to));
    // The turn limit is 10 - 0.75 times speed, the Robocode rule: at speed 4 it is 7 degrees, and
    // the turn never goes past the remaining difference.
    double turnRate = (dif < 0.0 ? -1 : 1)*Math.min(Math.abs(dif),
                                                    Math.min(systemMaxTurnRate, (.4+.6*(1.0-(Math.abs(vel)/systemMaxVelocity))) * 
                                                      systemMaxTurnRate));
    path.addTheta(turnRate);
  }

  public double getDesloc(){
    return desloc;
  }
  
  private AxeVector path = new AxeVector();
  private Point2D.Double pos = new Point2D.Double();
  private double velDir = 1.0,
                 systemMaxTurnRate = 4*2.5,
                 systemMaxVelocity = 8.0,
                 desloc;
  private boolean re = false;
  private AxeBot it = null;

  public String toString(){
    return (new StringBuffer(String.valueOf(it == null ? null : it.getName()))).append(" BotSimulator re:").
           append(re).
           append(" dirVel:").
           append(velDir).
           append(" desloc:").
           append(desloc).
           append(" path:").
           append(path).toString();
  }
  
}
