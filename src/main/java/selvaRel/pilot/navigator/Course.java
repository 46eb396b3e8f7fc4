package selvaRel.pilot.navigator;

import selvaRel.AxeBot;
import selvaRel.SilverSurfer;
import selvaRel.data.SegmentedGFs;
import selvaRel.pilot.waves.EnemyWave;
import selvaRel.silversurfer.AxeVector;
import selvaRel.util.RoboMath;
import selvaRel.util.Triangle;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

public class Course {
  public static boolean MULTI_WAVE_SURFING = true;
  
  protected int goodPoints;
  private static int consecutives; //quantidade de pontos seguidos q ele é confiável qnd é bom
  protected static double chosen;
  protected boolean re;
  protected boolean wallRestricted = false;

  
  private Point2D.Double pos;
  
  protected  int timeSlack;
  protected  int timeToEnd;
  protected int timeToWall;
  
  protected int travelTime;
  protected double desloc;

  
  protected double arc;
  protected double arcPos;
  protected double slc;
  
  protected double linGF;
  protected double maxLinGF;
  protected double endLinGF;
  
  protected int depth;
  
  private static Course courseRe = new Course(true);
  private static Course courseFt = new Course(false);
  private static Course course = null;
  
  private static long lastChangeTime = 0;
  
  
  
  private static WaveNavigator navigator = null;
  
  protected static Boolean []dangerPts = null;
  protected int toDngr = 0;
  
  private static EnemyWave wav ;
  private AxeVector route = new AxeVector();
  protected static AxeVector chosenRoute = null;
  
  private static BotSimulator sim = null;
  
  public boolean stop(double myGF) {
    // True once myGF has reached or passed chosen in the direction the route moves; false when
    // start and end GF are equal.
    if (linGF > maxLinGF && myGF <= chosen || linGF < maxLinGF && myGF >= chosen) return true;
    else return false;
  }
  
  public int dirToGf(AxeVector toMe, AxeVector toGf) {
    double dif = toMe.getDiffTheta(toGf);
    dif = dif < 0 ? -1:1;
    
    // Reverse routes flip the sign so the result is the drive direction, +1 or -1.
    dif *= re?1:-1;
    
    return (int) dif;
  }
  
  /**DEVE TER SIDO COMPUTADO INTEIRAMENTE ANTES!
   * REtorna 'true' se o valor está compreendido entre o inicio e o fim da rota*/
  public boolean containsGF(double gf) {
    if (route == null) return false;
    
    // Start and end may be in either order, so the range test is flipped to match the direction of
    // travel.
    if (maxLinGF < linGF) { //ta indo para -1 em direcao a posicao zero  
      if (gf <= linGF && gf >= maxLinGF) return true;
      else return false;
    }
    else {  //vindo da posicao zero aumentando p 1 e +
      if (gf >= linGF && gf <= maxLinGF) return true;
      else return false;
    }
    
    
  }
  
  private void compute(boolean wall) {
    pos = navigator.me.pos();
    
   
    double dist = WaveNavigator.wave.getCenter().distance(pos);
    // Wider initial angle (more toward the wave) when close or facing head-on targeting away from
    // walls.
    double ang = navigator.getEnemy().isHeadOn() && ! navigator.me.getWallAlert().test() ? 120: 
      dist < 150 ? 120:
      dist < 200 ? 105:
        90;
      
    if (route == null) route = new AxeVector();
    double tm = findWallSmoothRoute(route, re, ang);

    AxeVector radial = new AxeVector(WaveNavigator.wave.getMyOriginalPos(), WaveNavigator.wave.getCenter());
    if (re) radial.addTheta(-90); else radial.addTheta(90);
    
    // A NaN time means no wall-safe line was found; a route more than 90 degrees off the
    // perpendicular to the wave radial is dropped too, leaving start and end GF equal.
    if (Double.isNaN(tm) || Math.abs(radial.getDiffTheta(route)) > 90) {
      System.out.println("route:NULL "+re+" route "+route);
      route = null;
      linGF = WaveNavigator.wave.getPreciseGF(pos);
      maxLinGF = linGF;
      
      return;
    }
    
    
    
    linGF = WaveNavigator.wave.getPreciseGF(pos);
    maxLinGF = WaveNavigator.wave.getPreciseGF(route.getEndPoint());

    
    
    arc = WaveNavigator.wave.getArcLen(pos);

    // The arc is split into 96 slices, matching the 0..96 GF bins.
    slc = arc / 96; //  slice  angular
  }
  
  /**Executa Calculos de melhor posicao para achar o valor chosen
   * 
   * 
   * @param nav
   * @return true se encheu o vetor corretamente
   */

  public static boolean traceCourse(WaveNavigator nav) {
    if (sim == null)sim = new BotSimulator(AxeBot.getIt()) ;
    
    
    navigator = nav;
    wav = WaveNavigator.getWave();

    courseFt.compute(true); 
    courseRe.compute(true); 
    
    int gfMenosMeio = 30;
    int gfMaisMeio = 66;
    
    boolean headOnRange = false;

    int floorGF =  headOnRange? gfMenosMeio : 0; 
    int ceilGF = headOnRange? gfMaisMeio : 96;
    
    
    // Whichever route ends at the higher GF bounds the top of the range; chosen is later clamped
    // between the two route ends.
    boolean ftUp = courseRe.maxLinGF < courseFt.maxLinGF ;
    double maxGF = ftUp ? courseFt.maxLinGF : courseRe.maxLinGF;
    double minGF =  ! ftUp ? courseFt.maxLinGF : courseRe.maxLinGF;
    double myGF = courseFt.linGF;
    
    int myPos = (int) RoboMath.boundIt(Math.round(courseFt.linGF), floorGF, ceilGF) ;
    // The far end is rounded outward, ceil on the upper side and floor on the lower, so the
    // integer range never falls short of the route.
    int maxFt = (int) RoboMath.boundIt(ftUp ? Math.ceil(courseFt.maxLinGF): Math.floor(courseFt.maxLinGF), floorGF, ceilGF) ;
    int maxRe = (int) RoboMath.boundIt(ftUp? Math.floor(courseRe.maxLinGF): Math.ceil(courseRe.maxLinGF), floorGF, ceilGF) ;
    
    
    
    int from = 0;
    int to = 0;
    
    Course lastCourse = course;
    
    if (courseFt.route == null && courseRe.route == null) {
      course = null;
      from = myPos;
      to = myPos;
      return false;
    }
    
    if (courseRe.route == null) {
      from = myPos > maxFt? maxFt: myPos;
      to =   myPos > maxFt?  myPos : maxFt;
      course = courseFt;
      
    }
    else if (courseFt.route == null) {
      from = myPos > maxRe? maxRe: myPos;
      to =  myPos > maxRe?  myPos : maxRe;
      course = courseRe;
    }
    else {
      course = null;
      if (maxRe > maxFt) {
        from = maxFt;
        to = maxRe;
      }
      else {
        from = maxRe;
        to = maxFt;
      }
    }

    // Number of slices covering 30 units of arc; with slc 6 this gives 5.
    consecutives = (int) Math.ceil(30/courseFt.slc);
    
    //acha melhor GF (em passos inteiros)
    chosen = allWavesChooseFuture(wav, from, to, new double[] {});
    
    //ambas as rotas definidas: escolhe a que contem o chosen
    if (course == null) {
      boolean inFt = courseFt.containsGF(chosen);
      boolean inRe = courseRe.containsGF(chosen);
      
      // If both routes hold chosen, the previous course is kept when it still has a route, which
      // avoids flipping direction between ticks.
      course = inFt && inRe ?  (lastCourse != null && lastCourse.route != null? lastCourse : courseFt):
        inFt ? courseFt: courseRe;
    }
    
    //sistema para nao ficar em zigs ou zags simetricos
    
    if (! navigator.enemy.isHeadOn() && ! navigator.enemy.isWeakGun()) {
      // Jitter of up to half a GF either way, so with chosen 40 the target lands in [39.5, 40.5);
      // skipped against head-on or weak guns.
      double min = chosen - .5;
      
      chosen = min + Math.random();
      
    }
    
    AxeVector rt = course.getRoute();
    
   
    
    chosen = RoboMath.boundIt(chosen, minGF, maxGF);
    chosenRoute = getVectorToGF(wav, chosen, rt, course);
    
    
    // Records the tick when the slack no longer exceeds time to the wall.
    if (course.timeSlack <= course.timeToWall) {
      lastChangeTime = AxeBot.getIt().getTime();
    }
    
    return true;
  }
  
  private static AxeVector getVectorToGF(EnemyWave w, double gf, AxeVector route, Course course) {
    //01 - angulo maximo de escape em unidades de gf
    double escapeAng =  w.getMaxEscapeAngle();

    //02 - angulo em unidades de gf
    double slice = escapeAng / SegmentedGFs.MIDDLE;

    //03 - qtd unidades gf de diferença entre o meu gf atual e o melhor ponto
    double gfAngDiff = Math.abs(course.linGF - gf) * slice;
    
    //04 - diferenca entre angulo da origem da wave ao centro e origem a destino
    AxeVector ref = new AxeVector(route.getStartPoint(), w.getCenter());
    double rtAngDiff = Math.abs(ref.getDiffTheta(route));
    
    //05 triangulo formado por diferenca de gf e angulo da rota até o centro da wave
    Triangle t = new Triangle(
        new double[] {gfAngDiff, rtAngDiff, Double.NaN},
        new double[] {Double.NaN, Double.NaN  , ref.getModule() }
    );
    
    // On a failed solve the stack trace is printed and the route keeps its whole length.
    try {
      t.compute();
    } catch (DataFormatException e) {
      e.printStackTrace();
    }
    
    double module =  Double.isNaN(t.getSide(0)) ? route.getModule() : t.getSide(0);
    ref.setTheta(route.getTheta());
    ref.setModule (module);
    
    return ref;
  }
  
  public String toString() {
    return "> Course."+ 
    "  re:"+ re+
    " linGF:"+ linGF+
    " maxLinGF:"+ maxLinGF+
    " chosen:"+ chosen+
    " consecutives:"+ consecutives+
    " arc:"+ arc+
    " arcPos:"+ arcPos+
    " slc:"+ slc;
  }
  
  public Course(boolean re) {
    this.re = re;
  }

  /**
   * Calcula a média las hist_gfs de float a teto
   */
  protected static double avgHits(double[]hits, int from, int to ) {
    double tot = 0;
    
    for (int i=from; i<= to; i++) {
      tot += hits[i];
    }
    
    // Mean over the inclusive range; from greater than to divides by zero or less.
    return tot / (to - from + 1);
  }
  
  /**Procura o melhor gf futuro : tem kalc de histo gf passado garantido*/
  protected static double allWavesChooseFuture(EnemyWave w, int from, int to, double[]extras) {
    // One slot per integer GF from from to to inclusive, plus one per extra GF; a NaN slot marks a
    // GF no route reaches or a NaN extra.
    double []futureRates = new double[to - from + 1 + extras.length];
    int c = 0;
    Course thisCourse = null;
    
    if (! MULTI_WAVE_SURFING) EnemyWave.fillInGraph(w);

    
    
    ArrayList allWaves = null;
    
    if (MULTI_WAVE_SURFING) allWaves = EnemyWave.getWavesWeightened();
    
    for (int j=from; j <= to+extras.length; j++) {
      //j = i: deslocamento em relação à menor distancia axeGf em relação aa wave
      //  adiciona-se j para evitar paredes
      
      double gf = Double.NaN;
      
      if (j<=to) {
        gf = j;

      }
      else {
        if (Double.isNaN(extras[j-to-1])) {
          futureRates[c++] = Double.NaN;
          continue;
        }
        
        gf= extras[j-to-1];
      }
      

      int wavgf = 0;
      Point2D.Double p = null;
      
      // When only one route exists it serves every GF; when both exist the first whose span holds
      // the GF is used.
      if (courseFt.getRoute() == null) thisCourse = courseRe;
      else if (courseRe.getRoute() == null) thisCourse = courseFt;
      else if (courseFt.containsGF(gf)) thisCourse = courseFt;
      else if (courseRe.containsGF(gf)) thisCourse = courseRe;
      else {futureRates[c++] = Double.NaN; continue;}
      
      
      if (MULTI_WAVE_SURFING) {
        p = getVectorToGF(w, gf, thisCourse.getRoute(), thisCourse).getEndPoint(); //dh: determina o df do vento atual:gf --> pos no vento
      
        wavgf = w.getGF(p);  //qual gf deve ser consultado no histograma    
        
      }
      
      else wavgf = (int) gf;
      
      // Histogram lookups are clamped to the 0..96 bins so a projected point outside the wave arc
      // still reads a valid entry.
      wavgf = (int) RoboMath.boundIt(wavgf, 0, 96);
      
      futureRates[c] = w.getResultGraph()[wavgf];

      //pondera pelo poder das waves
      if (MULTI_WAVE_SURFING) {
        // In multi-wave mode the wave's own rate is scaled by its weight and each listed wave adds
        // its weighted rate at the same projected point.
        futureRates[c] *= w.getWeight();
        for(int i=0; i< allWaves.size(); i++) {
          EnemyWave ew = (EnemyWave) allWaves.get(i);
          
          wavgf = ew.getGF(p);
          wavgf = (int)RoboMath.boundIt(wavgf, 0, 96);
  
          futureRates[c] += (ew.getResultGraph()[wavgf] * ew.getWeight());
        }
      }
      
      c++;
    }
    // The first-blood wave picks the highest weighted rate, all others the lowest; NaN slots are
    // passed along as computed.
    int ret = AxeBot.getIt().isFirstBlood(w) ?  RoboMath.getMaxIndex(futureRates) :RoboMath.getMinIndex(futureRates);
    // An index past the integer range maps back to the extras entry it came from; otherwise it is
    // offset by from, so with from=20 a best index of 5 becomes GF 25.
    ret =  (int) (ret <= to ? ret +from: extras[ret-to-1]);
    
    return  ret;
  }
  
 
  private static double interceptBullet(AxeVector rt, boolean re, EnemyWave w) {
    //1 - verifica onde a rota cruza a onda
    double dist =  w.getDistance(rt.getStartPoint(), 0);
    
    int time = 0;
    Point2D.Double pos = null;
    //simulador
    // simulando o deslocamento ateh a wave
    sim.reset();
    sim.setRe(re);
    double teta = rt.getTheta();
    double slack =  navigator.enemy.isHeadOn() ? 20: 0; 
    // Steps the simulator one tick at a time until the wave front is within slack of the bot; the
    // route length becomes the simulated travel, at least 1.
    while(dist > slack) {
      time++;      
      pos = sim.walkBot(teta);
      dist = w.getDistance(pos, time);
    }
    
    int acumul = (int)sim.getDesloc();
    rt.setModule(acumul > 0? acumul : 1);
    
    return time;
    
  }
  
  /**
   * OBS: é preciso haver coerencia entre a senanti do slack do sim e dessa funcao. 
   * 		o ideal é usar a mesma!
   * OBS: valor correto so se a velocidade já estiver gravada no AXEBOT!
   * */
  public static int getMinTimeTo(Point2D.Double from, Point2D.Double to){
    SilverSurfer me = AxeBot.getIt();
    
    double dist = from.distance(to);
    int dir = me.isRe() ? -1: 1;
    
    int ticks = 0; 
    int tot = 0;
    int vel = (int) navigator.me.getVelocity();
    
    // Simulates Robocode motion: decelerate 2 per tick when moving against dir, otherwise
    // accelerate 1 per tick up to 8.
    while(dist-tot > 1) {
      if (dir * vel < 0) {
        if (vel < 0){
          vel += 2;          
          vel = vel > 0? 0: vel;
        }
        else {
          vel -= 2;
          vel = vel < 0? 0: vel;

        }

        

      }
      else {
        if ( Math.abs(vel) < 8) {
          if (dir < 0)
            vel = --vel < -8 ? -8: vel;
          else
            vel = ++vel > 8 ? 8: vel;
        }
      }
      
      
      tot += vel * dir; 
      ticks++;
      
    }
    
    // The tick that reached the target is not counted.
    return ticks -1;
    
  }
  
  
  private static double findWallSmoothRoute(AxeVector rt, boolean re, double initAng) {
    double head = navigator.me.getHeading();
    head = RoboMath.normalRelativeAngle(re ? head - 180 : head);
    
    Point2D.Double mypos = navigator.me.pos();
    Point2D.Double hispos = navigator.enemy.pos();

    AxeVector meToHim = new AxeVector(mypos, hispos);
    double angDiff =  Math.abs(meToHim.getDiffTheta(head));
    boolean almostDead = navigator.enemy.getLife() <= .2;

    
    //SE houver uma 'wave' criada entao verifica se o inimigo está próximo 
    double waveLimitAng = navigator.enemy.getDistance() < 200 || 
      3 * navigator.me.getLife() < 2 * navigator.enemy.getLife() ?
        
        RoboMath.drivenIntoCorner(mypos, hispos) ? 30: 80 : 30;
    double enemyLimitAng = 20;
      
      double wallSlack = 120;
      double ret = 0;
      int dir = re ? -1 : 1; //nao é uma trajet de menor curv ( direita ou esquerda). é wsf ou wsfre
      
      double d = 18;
      double h = navigator.me.getBattleFieldHeight() -  2*d;
      double w = navigator.me.getBattleFieldWidth() - 2*d;
      
      // Battlefield shrunk by 18 on each side, the half width of a bot, so route ends keep the bot
      // off walls.
      Rectangle2D.Double bf = new Rectangle2D.Double(d,d,w,h);
      boolean found = false;
      

      Point2D.Double wavcenter = WaveNavigator.wave.getCenter();

      //converte o init ang em direcao ao wavCenter
      rt.set(mypos,  wavcenter);
      
      //o angulo será em sentido antihorario qnd for wsfre (axeGf vê anti-horário)
      double ang = initAng * dir;
      
      //var é a variacao de angulo do proximo
      double var = 5 * dir;
      
      //tenta ateh achar uma boa linha ou esgotar o limite de angulo da onda
      do {
        ang = initAng * dir;
        
        //segue a rota reta ateh limitar a onda. tenta de 5 em 5 graus
        do {
          rt.set(mypos, wavcenter);
          // The route is probed with wallSlack extra length so the end point check keeps that
          // margin from walls; it is removed before returning.
          rt.setModule(wallSlack);
          rt.addTheta(ang);
          
          ret = interceptBullet(rt, re, WaveNavigator.wave);

          rt.addModule(wallSlack);
          
          found = bf.contains(rt.getEndPoint());
          if (found) break;
          
          // Turn 5 degrees toward the wave centre each try; stop at the wave limit or when heading
          // within 20 degrees of the enemy.
          ang -= var;
          if (Math.abs(ang) <= waveLimitAng ) break; //nao atacou o vento!

          angDiff =  Math.abs(meToHim.getDiffTheta(rt));

          if (angDiff <=enemyLimitAng) break;
          
        }while (!found);

          
        //se ainda nao achou um caminho (fez um caracol de rosa até escapar parede)
        //reduz o margem de capacidade de aumento do caminho (engorda a curva)
        while(!found) {
          found = bf.contains(rt.getEndPoint());
          if (found) break;
          if (rt.getModule() <=150) break;

          rt.addModule(-20);
          
        }
        
        initAng =90 ;
    } while (!found && (waveLimitAng-=20) >= 0);
      
    rt.addModule(-wallSlack);
    
    if (! found) ret = Double.NaN;
    return ret;
  }

  /**
   * @return the dangerPts
   */
  public static Boolean[] getDangerPts() {
    return dangerPts;
  }
  /**
   * @return the course
   */
  public static Course getCourse() {
    return course;
  }
  public static void hitByBullet() {
    lastChangeTime = 0;
  }
  /**
   * @return the lastChangeTime
   */
  public static long getLastChangeTime() {
    return lastChangeTime;
  }
  
  /**
   * @param lastChangeTime the lastChangeTime to set
   */
  public static void setLastChangeTime(long lastChangeTime) {
    Course.lastChangeTime = lastChangeTime;
  }
  
  /**
   * @return the courseFt
   */
  public static Course getCourseFt() {
    return courseFt;
  }
  /**
   * @return the courseRe
   */
  public static Course getCourseRe() {
    return courseRe;
  }

  
  
  /**
   * @return the route
   */
  public AxeVector getRoute() {
    return route;
  }
  /**
   * @return the chosenRoute
   */
  public static AxeVector getChosenRoute() {
    return chosenRoute;
  }
  /**
   * @return the chosen
   */
  public static double getChosen() {
    return chosen;
  }
  /**
   * @return the sim
   */
  public static BotSimulator getSim() {
    if (sim == null) sim = new BotSimulator(AxeBot.getIt()) ;
    return sim;
  }
}
