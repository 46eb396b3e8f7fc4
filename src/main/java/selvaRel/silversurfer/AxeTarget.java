/*
 * Keeps the running record of one opponent robot and works out from it whether and how hard that
 * opponent fired. Each scan passed to setScanned computes deltas against the previous scan,
 * updates position, heading, speed, energy and timing fields, and appends a sample to the BotData
 * that StaticDataCenter returns for this name. A drop in energy, less our own bullet damage and
 * any expected wall damage, is read as a shot; it launches an EnemyWave and alerts the Stratego
 * and the pilot. Bullet outcomes pass through hit, missed and hitMe to the Stratego. setScanned,
 * terminate and toString use botData, which only the scan-event constructor assigns.
 */
package selvaRel.silversurfer;

import selvaRel.AxeBot;
import selvaRel.SilverSurfer;
import selvaRel.data.BotData;
import selvaRel.data.SegmentedGFs;
import selvaRel.data.StaticDataCenter;
import selvaRel.pilot.AntiMirrorPilot;
import selvaRel.pilot.waves.EnemyWave;
import selvaRel.util.RoboMath;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Vector;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;

public class AxeTarget implements Cloneable {
	private double heat;
	/**
	 * Ring buffer of the last 60 anti-mirror values; mirrorQt counts every write and, taken modulo
	 * this size, gives the next slot.
	 */
	public static final int MIRROR_LIST_MAX_SIZE = 60;
	private double[] mirrorList = new double[MIRROR_LIST_MAX_SIZE];
	private int mirrorQt;
	private double lastBulletPow;	
	private Shape botShape = null;
	private Stratego stratego = null;
	private String name;
	private String alvo = null;
	private double bearing, absbearing_rad;
	private int hitsOnARow = 0;
	private double x, y, distance;
	private boolean disabled; 
	private double phasis = 0;
	private double lastStop = 0;
	private double timeToHit, headsDelta;
	private long timesDelta;
	private double velsDelta, lifesDelta;
	private Point2D.Double botPos = new Point2D.Double();
	private double head;
	private long time;
	private double vel, life, headsSum, velsSum;
	private ArrayList pos = new ArrayList();
	private int amostras = 0;
	private boolean isAlive = true;
	private int hitMe = 0, damage = 0;
	private PrintStream log = null;
	private double  attackAngle;
	/**
	 * Set to the ticks between two forward stops, capped at maxHistMatch.
	 */
	private int historyMatch = 50;
	private double expectedLifeDiff = 0;
	private int maxHistMatch = 200;
	/**
	 * Two oscillating offsets stepped by fired(); mgun1 swings between -1 and 1, mgun2 between -2
	 * and 2.
	 */
	private int mgun2lim = 2, mgun2pos = 0, mgun2dir = 1;		
	private int mgun1lim = 1, mgun1pos = 0, mgun1dir = 1;
	/**
	 * Earliest predicted impact tick of a detected enemy shot; NaN until the first shot is seen.
	 */
	private double canHitMe = Double.NaN;
	private BulletTracker lastHit = null;
	private BotData botData = null; 
	private long lastAccTime, lastDeaccTime, lastInversionTime;
	private int velDir = 1;
	private boolean ramming, headOn;
	private double lastVel;
	/**
	 * Static, so scans and longRammCounter add up over every AxeTarget instance, and the ramming
	 * ratio mixes all opponents.
	 */
	private static double scans = 0;
	private static long longRammCounter = 0;
	private int shortRammCounter = 0;
	private AxeVector myHeading = new  AxeVector();
	private AxeVector meToHim = new  AxeVector();
	private double myAttackAngle;	
	private long lastVelChangedTime;
	
	/**
	 * mgun1 from 0 yields 1, 0, -1, 0, 1 and so on. mgun2 yields 1, 2, then holds at 2 for one
	 * call while its direction flips, then 1, 0, -1, -2, holds at -2, and climbs again.
	 */
	public void fired() {
		if (Math.abs(mgun1pos) >= mgun1lim) {
			mgun1dir *= -1;
		}

		mgun1pos += mgun1dir;
	
		if (mgun2dir < 0) {
			if (mgun2pos <= (mgun2lim * mgun2dir)) {
				mgun2dir *= -1;
			} else {
				mgun2pos += mgun2dir;
			}
		} else if (mgun2dir > 0) {
			if (mgun2pos >= (mgun2lim * mgun2dir)) {
				mgun2dir *= -1;
			} else {
				mgun2pos += mgun2dir;
			}
		}
	}

	public void setDuel(boolean d) {
		setAlvo(AxeBot.getIt().getName());
		stratego.setDuel(d);
	}	
	 
	/**
	 * damage is cast to int after each addition, so fractions drop on every call: 4 then 0.4
	 * leaves 4. Naming our bot as alvo marks us as this opponent's target.
	 */
	public void hitMe(double dam) {
		AxeBot me = AxeBot.getIt();
    	
		++hitMe;
		damage = (int) (damage + dam);
    	
		setAlvo(me.getName());
		    	
		stratego.setEnemyHitedMe(me.getMoveStrat(),dam);
	}
    
	/**
	 * Damage taken; hitMe counts the hits.
	 */
	public int getDamage() { return damage; }

	/**
	 * Creates one more wave, using the last detected power, at the tick the opponent is marked
	 * dead.
	 */
	public void loose() {
		isAlive = false; // don't receive data anymore
        new EnemyWave(lastBulletPow, AxeBot.getIt().getTime(), this);
	}
    
	public void win() {
	}
    	
	/**
	 * Counts a win only if this opponent is still alive at the end. The GF history is saved only
	 * in the final round, and only when more than 3000 bytes of data quota remain.
	 */
	public void terminate() {
		log.println("  Data size:" + botData.getSamplesSize());
		heat = 0;
		log.println((stratego.getPowerStats()));
		if (isAlive) {
			stratego.setScore(AxeBot.getIt().getTotBots());
			botData.getScorer().win();
		}
		log.println(botData.getScorer().toString());			
		if (AxeBot.getIt().getRoundNum() == AxeBot.getIt().getNumRounds() - 1) {
			long quota = AxeBot.getIt().getDataQuotaAvailable();
			if (quota > 3000) {
				botData.getGfHistory().save(getName());
			}
		}    	
	}
    
	public double getAttackAngle() {
		return attackAngle;
	}
    
	public double getDistance() {
		return distance;
	}
    
	public Shape getBotShape() {
		return botShape;
	}
    
	private void setBotShape() {		
		AxeBot me = AxeBot.getIt();
		double dx = me.getWidth();
		double dy = me.getHeight();
    	
		// Create a box around the center
		Rectangle2D.Double botRect = new Rectangle2D.Double(pos().x - dx / 2,
				pos().y - dy / 2, dx, dy);
		botShape = botRect; 
    	
		// Create the transform
		AffineTransform atx = AffineTransform
			.getRotateInstance(getHeading(), pos().x, pos().y);
    	
		// Transform the shape
		botShape = atx.createTransformedShape(botShape);
	}
    
	public double getBearing() {
		return bearing;
	}
    
	public double getHeading() {
		return head;
	}
    
	/**
	 * Degrees between his travel direction and the angle RoboMath.getang returns from his position
	 * to ours. When he reverses, his heading is turned 180 so that it follows his real motion.
	 */
	public double getHeadToMe() {
		double ret = Math.toDegrees(getHeading());
		ret = RoboMath.normalRelativeAngle(getVelocity() < 0 ? ret - 180 : ret);
		ret = RoboMath.normalRelativeAngle(ret - RoboMath.getang(pos(), AxeBot.getIt().pos()));
		return ret;
	}
    
	public double getHeadsDelta() {
		return headsDelta;
	}
    
	public double getAcceleration() {
		return velsDelta;
	}
    
	/**
	 * With no samples yet this is 0.0/0, which gives NaN; the same holds for getAvgHeads.
	 */
	public double getAvgVel() {
		return velsSum / amostras;
	}
    
	public double getAvgHeads() {
		return headsSum / amostras;
	}
    
	public double getAbsBearing() {
		return absbearing_rad;
	}
    
	public double getTimeToHit() {
		return timeToHit;
	}
    
	public boolean isAlive() {
		return isAlive;
	}
    
	public boolean isIn(Shape s) {
		if (s.contains(getX(), getY())) {
			return true;
		}
		return false;
	}
    
	public void dead(int pts) {
		stratego.setScore(pts);
		botData.getScorer().died();
		isAlive = false;
	}
    
	public void setTimeToHit(double novo) {
		timeToHit = novo;	
	}
    
	public void hit(BulletTracker bt) {
		lastHit = bt;
		incHitsOnARow();
        
		if (isAlive()) {
			stratego.hit(bt);
		}
	}
    
	public void missed(BulletTracker bt) {
		decHitsOnARow();
        
		if (isAlive()) {
			stratego.missed(bt);
		}
	}
    
	/**
	 * Returns a clone, so callers can't move botPos.
	 */
	public Point2D.Double pos() {
		return (Point2D.Double) botPos.clone();
	}
    
	public Point2D.Double getPos(int atTime) {
		return botData.getPos(atTime);
	}
    
	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
    
	public String getName() {
		return name;
	}
    
	public double getLife() {
		return life;
	}
    
	public double getVelocity() {
		return vel;
	}
    
	public double getScanTime() {
		return time;
	}
    
	public Vector getAllPos() {
		@SuppressWarnings("unchecked")
		Vector aux = new Vector(pos);
		return aux;
	}        
    
	public AxeTarget(String nome, PrintStream inlog) {
		name = nome;
		this.log = inlog;
		stratego = new Stratego(nome, log);
	}
    
	public AxeTarget(String nome) {
		this(nome, null);		
	}
    
	/**
	 * The delegated constructor builds a Stratego without this target; it is replaced here by one
	 * that gets this target as well. The scan is applied only when both the event and our robot
	 * are given.
	 */
	public AxeTarget(ScannedRobotEvent e, AdvancedRobot ft, PrintStream inlog) {
		this(e.getName(), inlog);
		botData = StaticDataCenter.logIn(name);
		stratego = new Stratego(name, log, this); //cria uma nova estrategia para esse oponente
		if ((ft != null) && ((e != null))) {			
			setScanned(e, ft);
		}		
	}
    
	/**
	 * Energy change since the previous scan, with the damage of our own bullet added back when it
	 * hit on this same tick. So that loss isn't taken for a shot: a bullet dealing 4 damage gives
	 * -4 + 4 = 0. Before two samples it returns 0.
	 */
	public double getLastLifeDiff() {
		if (amostras < 2) {
			return 0;
		}
		
		double sum = 0;
		if ((lastHit != null) && (!Double.isNaN(lastHit.getImpactTime()))) {
			if (lastHit.getImpactTime() == time) {
				sum = RoboMath.getBulletDamage(lastHit.getBullet().getPower());
			}
		}
		
		return  lifesDelta + sum;
	}    
    
	/**
	 * Walks back through the stored positions until it finds one that differs from the latest,
	 * since a robot standing still would give a false angle. Returns NaN with fewer than two
	 * positions, or when every earlier one equals the latest.
	 */
	public double getMoveAngle() {
		
		if (pos.size() < 2) {
			return Double.NaN;
		}
		
		AxeVector going = null;
		AxeVector now = (AxeVector) pos.get(pos.size() - 1);
		AxeVector test = null;
		double moveAngle = Double.NaN;
		double mod = 0;
		int cont = pos.size() - 1; 
		
		// Verifica se está em parada, pois pode ter efeito de distorção na medição do angulo
		while ((mod == 0) && (cont > 0)) {
			test = (AxeVector) pos.get(--cont);
			going = now.minus(test);
			mod = going.getRelativeModule();
		}
    	
		if (mod != 0) {
			moveAngle = RoboMath.normalRelativeAngle(going.getRelativeTheta());
		}
		return moveAngle;
	}
    
	public void setScanned(ScannedRobotEvent e, AdvancedRobot ft) {
		//apenas atualizamos os dados daqueles que estao vivos
		if (!isAlive()) { 
			return; 
		}
		
		scans++;
		
		// 0.1 or less counts as disabled.
		if (e.getEnergy() <= 0.1) {
			setDisabled(true);
		} else {
			setDisabled(false);
		}

		// Taken from a static SegmentedGFs value, so it is shared rather than per opponent.
		if (SegmentedGFs.getHeadOn() > 0.75) {
			headOn = true;
		} else {
			headOn = false;
		}

		amostras++; //guarda o total de amostras coletadas		
		// The deltas must be taken before the fields below overwrite the previous life, head, vel
		// and time.
		timesDelta = e.getTime() - time; //tempode entre uma amostra e outra
		headsDelta = RoboMath.NormaliseBearing(e.getHeadingRadians() - head); //diferenca entre o angulo recebido e o anterior
		velsDelta = e.getVelocity() - vel; //diferenca entre a velocidade recebida e a anterior
		lifesDelta = e.getEnergy() - life; //diferenca entre a energia recebida e a anterior
		
		    
		// The int cast truncates, so a change in speed under 1 counts as neither: 7.5 against 8.0
		// gives -0.5, which becomes 0.
		int absVelsDelta = (int) (Math.abs(e.getVelocity()) - Math.abs(vel));
		if (absVelsDelta > 0) {
			lastAccTime = e.getTime();
		} else if (absVelsDelta < 0) {
			lastDeaccTime = e.getTime();
		}

		life = e.getEnergy(); //atualiza o valor da energia do oponente
		head = e.getHeadingRadians();
		time = e.getTime();
		lastVel = vel;
		vel = e.getVelocity();
		headsSum += head;
		velsSum += Math.abs(vel);

		//guarda o tempo da ultima inversao de direcao do oponente
		if ((vel * velDir) < 0) {
			lastInversionTime = e.getTime();
			velDir = (vel < 0) ? -1 : 1;
		}

		if (vel != lastVel) {
			lastVelChangedTime = e.getTime();
		}

		//quando o oponente para, guarda o intervalo desde a parada anterior
		if ((velsDelta < 0) && (vel == 0)) {
			phasis = time - lastStop; 
		    lastStop = time; //hora da ultima parada
			historyMatch = (int) phasis;
			if (historyMatch > maxHistMatch) { //nao deixa passar do tamanho do historico
				historyMatch = maxHistMatch;
			}
		}
		
		//guarda o angulo absoluto do nosso oponente
		absbearing_rad = (ft.getHeadingRadians() + e.getBearingRadians()) % (2 * Math.PI);
    
		//guarda as coordenadas (x,y) do robo observado
		x = ft.getX() + Math.sin(absbearing_rad) * e.getDistance();
		y = ft.getY() + Math.cos(absbearing_rad) * e.getDistance();

		//guarda a posicao do robo observado
		botPos.setLocation(x, y);
		
		//Atualizando o angulo de ataque
		double tbear = RoboMath.normalRelativeAngle(RoboMath.normalRelativeAngle(e.getBearing()) + 
				RoboMath.normalRelativeAngle(ft.getHeading()) - 180);
		attackAngle = RoboMath.normalRelativeAngle(RoboMath.normalRelativeAngle(e.getHeading()) - 
				tbear - (vel < 0 ? 180 : 0));
    
		//guarda o angulo e a distancia que esta do nosso oponente
		bearing = e.getBearingRadians();
		distance = e.getDistance();

		//guarda o a posicao e angulo de ataque
		Point2D.Double hisPos = pos();
		Point2D.Double myPos = AxeBot.getIt().pos();
		// This local head shadows the field of the same name. The 180 flip depends on the
		// opponent's vel.
		double head = RoboMath.normalAbsoluteAngle(AxeBot.getIt().getHeading() - (vel < 0 ? 180 : 0));
		myHeading.set(myPos, head, 10);
		meToHim.set(myPos, hisPos);
		myAttackAngle = RoboMath.normalRelativeAngle(meToHim.getDiffTheta(myHeading));

		//guarda os dados no BotData
		botData.add(x, y, time, timesDelta, distance, getAttackAngle(), myAttackAngle,
				time - lastAccTime, time - lastDeaccTime, time - AxeBot.getIt().getLastFireTime()); 
		

		setBotShape();
    
		// The expected loss is never more than the actual drop. The reset below makes it count for
		// this scan only, since setExpectedLifeDiff adds to it.
		if (getLastLifeDiff() < 0) {
			setExpectedLifeDiff(Math.min(getLastLifeDiff() * -1, 
					getWallsDamage()));
		}
		
		double lifeDiff = getLastLifeDiff() - 
			getExpectedLifeDiff();
		
		expectedLifeDiff = 0;
	
		//verificando se ele atirou
		if ((lifeDiff < 0) && (((lifeDiff < -0.0999) && (lifeDiff > -3.0001)) || 
				((lifeDiff > -0.1) && (e.getEnergy() == 0)))) {
			heat = 0.92 + (0.2 * ((e.getEnergy() - lifeDiff - 0.1)));
				
			SilverSurfer me = AxeBot.getIt();
			double bullPow = Math.abs(lifeDiff);
			double bullVel = RoboMath.getBulletVelocity(bullPow);
			double dist = RoboMath.getrange(getX(), getY(), me.getX(), me.getY());
			// Absolute tick of impact if the bullet flew straight at our current position;
			// canHitMe keeps the earliest one.
			double timeToHit = me.getTime() + (dist / bullVel); 
		
			lastBulletPow = bullPow;
			
			if ((Double.isNaN(canHitMe)) || (timeToHit < canHitMe)) {
				setCanHitMe(timeToHit);			
			}
						
			stratego.setEnemyFired(me.getMoveStrat()); //verifica se estamos sob ataque
			if (me.getMyPilot() != null) {
				me.getMyPilot().enemyFired();
			}
		    //instancia a primeira wave de cada tiro
			new EnemyWave(bullPow, me.getTime(), this);
		} else if ((getLastLifeDiff() >= -3) && (getLastLifeDiff() < 0)) {
			System.out.println("DESPREZANDO" + ", GUN HEAT:" + heat);
		}

		//capturando rammer
		double aa = Math.abs(getAttackAngle());
		if (((aa < 30) && (distance < 80)) || 
				((getDistance() < 450) && (aa < 30) &&
				 (Math.abs(vel) > 4))) {
		 	shortRammCounter++;
		 	longRammCounter++;
		 	if ((shortRammCounter > 15) || ((longRammCounter / scans) > 0.2)) {
				ramming = true;
			}
		} else if ((longRammCounter / scans) > 0.5) {			
			shortRammCounter = 0;
			ramming = true;
		} else {
			shortRammCounter = 0;
			ramming = false;
		}


		// Anti mirror mover strategy
		doMirror();		
	}

	/**
	 * Estimates wall-hit energy loss when he stopped within 20 of a wall: |lastVel| * 0.5 - 1,
	 * floored at 0, so a speed of 8 gives 3.
	 */
	private double getWallsDamage() {
		Point2D.Double pos = pos();
		double dmg = 0;
		if ((vel == 0) && (RoboMath.minFromWalls(pos) < 20)) {
			dmg = Math.max(Math.abs(lastVel) * 0.5 - 1, 0);
		}
		return dmg;
	}
	
	private void doMirror() {
		double val = AntiMirrorPilot.getOpposite(this);
		mirrorList[mirrorQt % MIRROR_LIST_MAX_SIZE] = val;
		mirrorQt++;
	}

	/**
	 * NaN until the buffer has filled once. After that the inner test always picks 60, so the
	 * result is the sum divided by 60.
	 */
	public double getMirrorAvg() {
		return mirrorQt < 
			MIRROR_LIST_MAX_SIZE ? Double.NaN : RoboMath.getSum(mirrorList) / 
				(mirrorQt < MIRROR_LIST_MAX_SIZE ? 
				 mirrorQt : MIRROR_LIST_MAX_SIZE);
	}

	public String getAlvo() {
		return alvo;
	}
    
	/**
	 * Direction from him to us, relative to his movement angle. When no movement angle exists, his
	 * heading in degrees is used instead.
	 */
	public double getAngle() {
		AxeBot me = AxeBot.getIt();
		AxeVector av = new AxeVector(pos(), me.pos());
		double refAng = getMoveAngle();
		refAng = Double.isNaN(refAng) ? Math.toDegrees(getHeading()) : refAng;
		double ang = RoboMath.normalRelativeAngle(av.getRelativeTheta() - 
				refAng);
		return ang;
	}
    
	public void setAlvo(String target) {
		alvo = target;
	}
    
	public double getCanHitMe() {
		return canHitMe;
	}
    
	public void setCanHitMe(double d) {
		canHitMe = d;
	}

	public Stratego getStratego() {
		return stratego;
	}
    
	public int getHitsOnARow() {
		return hitsOnARow;
	}

	public void resetHitsOnARow() {
		hitsOnARow = 0;
	}

	public void incHitsOnARow() {
		++hitsOnARow;
	}

	public void decHitsOnARow() {
		hitsOnARow--;
	}
    
	public String toString() {
		return (getName() + " life:" + getLife() +
				" alive:" + isAlive() + " disabled:" + isDisabled() + " isRamming:" + isRamming() + " isHeadOn:" + isHeadOn() +
				" dist:" +  getDistance() + " myAttackAngle:" + botData.getMyAttackAngle(AxeBot.getIt().getTime()) + 
				" at:" + pos());
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean b) {
		disabled = b;
	}
	
	public double getLastBulletPow() {
		return lastBulletPow;
	}	

	public BotData getBotData() {
		return botData;
	}

	public double getExpectedLifeDiff() {
		return expectedLifeDiff;
	}

	/**
	 * Adds to the current value rather than replacing it.
	 */
	public void setExpectedLifeDiff(double diff) {
		this.expectedLifeDiff += diff; 
	}
	
	public long getLastAccTime() {
		return lastAccTime;
	}
	
	public long getLastDeaccTime() {
		return lastDeaccTime;
	}

	public boolean isRamming() {
		return ramming;
	}

	public boolean isHeadOn() {
		return headOn;
	}

	public double getMyAttackAngle() {
		return myAttackAngle;
	}

	public long getLastInversionTime() {
		return lastInversionTime;
	}

	/**
	 * Ultimo tempo de alteracao de velocidade do inimigo.
	 * @return Retorna o ultimo tempo de alteracao de velocidade do inimigo.
	 */
	public long getLastVelChangedTime() {
		return lastVelChangedTime;
	}

	/**
	 * Compares a hit ratio held statically by EnemyWave, not one kept for this opponent.
	 */
	public boolean isWeakGun() {
		if (EnemyWave.getHitsRA().getRa() < 0.07) {
			return true;
		}
		return false;
	}
}
