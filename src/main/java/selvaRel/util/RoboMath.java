package selvaRel.util;

import selvaRel.AxeBot;
import selvaRel.silversurfer.AxeVector;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RoboMath {

	/**/public static final int NONE=0;
	/**/public static final int NORTE=1;
	/**/public static final int SUL=2;
	/**/public static final int LESTE=4;
	/**/public static final int OESTE=8;
	/**/public static final int ALL=NORTE+SUL+LESTE+OESTE;
	/**/public static final int NW=1;
	/**/public static final int NE=2;
	/**/public static final int SW=3;
	/**/public static final int SE=4;
	/**/public static final double PI=Math.PI;

	/**
     * bound
     * 
     * This returns the bounded double as a value between bound1 and bound2
     * This has the effect of stopping a value from going to far up or down a scale.
     * 
     */
    public static double boundIt(double value, double bound1, double bound2){
    //---------------------------------------------------------------------------//
        double min = bound1 < bound2 ? bound1 : bound2;
        double max = (bound2 > bound1) ?  bound2 : bound1;
        
        return (value < min) ? min : (value > max ? max : value);
    }

	public static void printMem() {
		Runtime runtime;
		long free;
		long total;
		int usageK;
		int totalK;
		runtime = Runtime.getRuntime();
		total = runtime.totalMemory();
		totalK = (int) ((total + 1023) / 1024);
		free = runtime.freeMemory();
		total = total - free;
		usageK = (int) ((total + 1023) / 1024);
		System.out.println(new StringBuffer("Memory alocated by VM:").append(Integer.toString(usageK)).append(" Kb")
				.toString());
		System.out.println(new StringBuffer("Free memory in VM:").append(Integer.toString(totalK)).append(" Kb")
				.toString());
	}

	/**
	 * A null array gives 0. An empty array throws, because element 0 is read before the loop.
	 */
	public static double getMin(double[] array) {
		if (array == null)
			return 0D;
		double ret = array[0];
		for (int i = 1; i < array.length; i++)
			if (array[i] <= ret)
				ret = array[i];
		return ret;
	}

	public static int getMin(int[] array) {
		if (array == null)
			return 0;
		int ret = array[0];
		for (int i = 1; i < array.length; i++)
			if (array[i] < ret)
				ret = array[i];
		return ret;
	}

	public static double getMax(double[] array) {
		if (array == null)
			return 0.0D;
		double ret = array[0];
		for (int i = 1; i < array.length; i++)
			if (array[i] > ret)
				ret = array[i];
		return ret;
	}

	public static int getMax(int[] array) {
		if (array == null)
			return 0;
		int ret = array[0];
		for (int i = 1; i < array.length; i++)
			if (array[i] > ret)
				ret = array[i];
		return ret;
	}

	public static double[] smooth(double[] graph, double factor) {
		int sz = graph.length;
		double ret[] = new double[sz];
		for (int i = 0; i < sz; i++) {
			double rating = 0;
			for (int j = 0; j < sz; j++)
				rating += graph[j] / Math.pow((Math.abs(j - i)) + 1, factor);
			ret[i] = rating;
		}
		return ret;
	}

    /**
     * Returns the index of the Minimum value in an array of doubles.
     * <p>
     * NaN values are skipped.
     * <p>
     * Also note, that if the minimum value is numerically "equal" to
     * another value, the new value takes priority.
     * 
     * @param a the array which is being required
	 * @return the index of the minimum value in the array.  
     */
    public static int getMinIndex(double[] a)
    {
        // Null and empty arrays both give 0. If every element is NaN, 0 is also returned.
        if (a == null) {
            return 0;
        }
        int min = 0;
        for (int i = 1; i < a.length; i++) {
            if(!Double.isNaN(a[i])) {
                if((a[i] <= a[min]) || Double.isNaN(a[min])) {
                    min = i;
                }
            }
        }
        return min;
    }

    /**
     * Returns the index of the Maximum value in an array of doubles.
     * <p>
     * NaN values are skipped.
     * <p>
     * Also note, that if the maximum value is numerically "equal" to
     * another value, the new value takes priority.
     * 
     * @param a the array being queried
	 * @return the index to the max value in the array.  
     */
    public static int getMaxIndex(double[] a)
    {
        if (a == null) {
            return 0;
        }
        int max = 0;
        for (int i = 1; i < a.length; i++) {
            if(!Double.isNaN(a[i])) {
                if((a[i] >= a[max]) || Double.isNaN(a[max])) {
                    max = i;
                }
            }
        }
        return max;
    }

    /**
     * Takes an array of numbers and returns a 2 element array containing
     * the Minimum and Maximum of that array. 
     * <p>
     * 
     * @param a the array being inspected
     */
    public static double[] getMinMax(double[] a) {
        // A null array gives {0, 0}. An empty array throws on a[0].
        double[] minMax = new double[2];
        
        if (a == null) {
            return minMax;
        }
        
        // Both slots start from the same element, so a value below the minimum can never also be
        // above the maximum, and the else-if cannot miss one.
        minMax[0] = a[0];   // Min 
        minMax[1] = a[0];   // Max
        for(int i=1; i<a.length; i++) {
            if(a[i] < minMax[0]) {
                minMax[0] = a[i];
            } else if(a[i] > minMax[1]) {
                minMax[1] = a[i];
            }
        } 
        return minMax;
    }
    
    /**
     * A Quick implementation of summing an array.
     * 
     * @param a the array to sum
     * @return the sum of the array elements
     */
    public static double getSum(double[] a) {
        if (a == null) {
            return 0.0D;
        }
        double ret = 0.0D;
        for (int i = 0; i < a.length; i++) {
            ret += a[i];
        }
        
        return ret;
    }
    
    /**
     * A Quick implementation of summing an array.  
     * <p>
     * This implementation allows passing of an
     * start and end index range to sum over.
     * 
     * @param a the array to sum
     * @param start the start position of the summation
     * @param end the end position of the summation
     * @return the sum of the array
     */
    public static double getSum(double[] a, int start, int end) {
        if (a == null) {
            return 0.0D;
        }
        double ret = 0.0D;
        // Both start and end are inclusive, so getSum(a, 2, 4) adds three elements.
        for (int i = start; i <= end; i++) {
            ret += a[i];
        }
        
        return ret;
    }
    
    /**
     * A Quick implementation of summing an array.
     * 
     * @param a the array to sum
     * @return the sum of the array
     */
    public static int getSum(int[] a) {
        if (a == null) {
            return 0;
        }
        int ret = 0;
        for (int i = 0; i < a.length; i++) {
            ret += a[i];
        }
        
        return ret;
    }
    
    /**
     *  This returns a subset of an Integer Array
     * */
    public static int[]  arraySubSet(int[] values, int start, int end) {

        // Null is returned when start lies past the last index or after end. A negative start is
        // not checked.
        if(values == null || (values.length - 1) < start || start > end) {
            return null;
        }
        // An end beyond the array is clamped to the last index. For example, length 5 with start 2
        // and end 10 copies indices 2..4.
        end = (values.length - 1) < end ? (values.length - 1) : end; 
        int[] out = new int[end - start + 1]; 

        for(int i=0; i<out.length; i++)  {
            out[i] = values[i+start];
        }
        
        return out;
    }
    
    public static double roundToPrecision(double in, double precision) {
        // The int cast truncates toward zero. The remainder then decides whether to step one
        // precision away from zero. For 2.7 at 0.5, the truncated value is 2.5, the remainder is
        // 0.2, and 2.5 is kept. For -2.8, the truncated value is -2.5, the remainder is -0.3, and
        // the result is -3.0. An exact half stays toward zero.
        double result = ((int)(in / precision)) * precision;
        double lost = in - result;
        double out;
        if(Math.abs(lost) > (precision / 2)) {
            if(lost > 0) {
                out = result + precision;
            } else {
                out = result - precision;
            }
        } else {
            out = result;
        }
        
        return out;
    }
    
    public static double maxFromWalls(Point2D.Double p){
  		double maxX = AxeBot.getIt().getBattleFieldWidth();
		double maxY = AxeBot.getIt().getBattleFieldHeight();
		
    	// Each axis contributes its distance to the nearer wall, and the larger of the two is
    	// returned. A small result therefore means the point is near a wall on both axes.
    	return Math.max(
    			Math.min(p.x, maxX - p.x),
    			Math.min(p.y, maxY - p.y));
    }
    public static double minFromWalls(Point2D.Double p){
  		double maxX = AxeBot.getIt().getBattleFieldWidth();
		double maxY = AxeBot.getIt().getBattleFieldHeight();
    	
		return Math.min(
				Math.min(p.x, maxX - p.x),
				Math.min(p.y, maxY - p.y));
    }
    
    public static Point2D.Double distsToWalls(Point2D.Double p){
  		double maxX = AxeBot.getIt().getBattleFieldWidth();
		double maxY = AxeBot.getIt().getBattleFieldHeight();
		
		return new Point2D.Double(
				Math.min(p.x, maxX - p.x),
				Math.min(p.y, maxY - p.y));
    }

    
    
    public static boolean inCorner(Point2D.Double p){
      double range = 150D;
      // Below 150, the point is within 150 of two perpendicular walls at once.
      return maxFromWalls(p) < range;
    }

    /**
     * True when the two bots are within 200 of each other, this bot is within 200 of two walls,
     * and the other bot is no closer to the walls than this bot on either axis.
     */
    public static boolean drivenIntoCorner(Point2D.Double me, Point2D.Double him){
	   double cornerRange = 200D;
    	
    	if(me.distance(him) > cornerRange)
			return false;
			   
		if (maxFromWalls(me) > cornerRange)
		    return false;
			   
    	Point2D.Double myDists = distsToWalls(me);
    	Point2D.Double hisDists = distsToWalls(him);
		
    	if(hisDists.x < myDists.x ||
    		hisDists.y < myDists.y)
    		return false;
    	else
    		return true;    		
    			   
    }

    public static Point2D.Double lineIntersectsLine(Line2D.Double l1, Line2D.Double l2){ 
    	// Null is returned when the segments do not touch.
    	if (!l1.intersectsLine(l2)) return null; 
    	Point2D p11 = l1.getP1(); 
    	Point2D p12 = l1.getP2(); 
    	Point2D p21 = l2.getP1(); 
    	Point2D p22 = l2.getP2(); 
    	// Segments are put in slope-intercept form. A vertical segment gives an infinite slope, or
    	// NaN if both its points coincide, and it is handled below by its x coordinate.
    	double a1 = (p12.getY()-p11.getY())/(p12.getX()-p11.getX()); 
    	double b1 = p11.getY()-a1*p11.getX(); 
    	double a2 = (p22.getY()-p21.getY())/(p22.getX()-p21.getX()); 
    	double b2 = p21.getY()-a2*p21.getX(); 

    	// COMPUTE HERE X AND Y, THE POINT OF INTERSECTION 
    	double x,y; 
    	if (Double.isNaN(a1) || Double.isInfinite(a1)){ 
    		x = p11.getX(); 
    		y = a2*x+b2; 
    	}else 
    	if (Double.isNaN(a2) || Double.isInfinite(a2)){ 
    		x = p21.getX(); 
    		y = a1*x+b1; 
    	}else{ 
    		x = (b2-b1)/(a1-a2); 
    		y = a1*x+b1; 
    	} 
    	return new Point2D.Double(x,y);                	             	 	
    }

    /**
     * getBulletVelocity of a robocode bullet
     */
    public static double getBulletVelocity(double firePower)
    { return 20 - 3 * firePower; }

    /**
     * bulletDamageToEnergy of a robocode bullet
     */
    public static double bulletDamageToEnergy(double damage)
    {//-------------------------------------//
        // This inverts getBulletDamage. Firepower 3 gives damage 16, and (16+2)/6 = 3. Firepower 1
        // gives damage 4, and 4/4 = 1.
        double energy;

        if (damage <= 4.0D)
            energy = damage / 4;
        else
            energy = (damage + 2) / 6;
        return energy;
    }

    /**
     * getBulletDamage of a bullet fired with specified firepower
     */
    public static double getBulletDamage(double firePower)
    {//---------------------------------------------//
    // Firepower 3 gives 12 + 2*2 = 16 damage. For firepower 3, getBulletVelocity gives 20 - 9 =
    // 11.
    double damage = 4 * firePower;

    if (firePower > 1)
        damage += 2 * (firePower - 1);
    return damage;
}
    
    /**
     * normalabsoluteAngle(double)
     * Converts an angle (in degrees) to be inside the range 0..360
     * @param angle. The angle to normalize.
     * @return The normalized angle.
	 * !!!ATENÇÃO!!!: o método esta otimizado para qdo o valor do ANGULO JA' SEJA ABSOLUTO!
     */
     public static double normalAbsoluteAngle(double angle) {
            // Results fall in [0, 360). The fast path returns values already in range, and the
            // loops step 360 at a time for the rest.
            if (angle >= 0.0D && angle < 360.0D)
                return angle;
            double fixedAngle = angle;

            while (fixedAngle < 0) 
                    fixedAngle += 360.0D;              

		    while (fixedAngle >= 360.0D) 
                    fixedAngle -= 360.0D;
                    
            return fixedAngle;
    }
      
    /**
     * normalRelativeAngle(double)
     * Converts, for example: 
     * 350 -> -10
     * 480 -> 120
     * -10 -> -10
     * @param angle the angle to be normalized
     * @return the normalized angle
     */
    public static double normalRelativeAngle(double angle) {
         // Results fall in (-180, 180]. For example, 540 becomes 180 and -180 becomes 180.
         if (angle > -180.0D && angle <= 180.0D)
              return angle;
         double fixedAngle = angle;

         while (fixedAngle <= -180)
           fixedAngle += 360.0D;
         while (fixedAngle > 180)
           fixedAngle -= 360.0D;

         return fixedAngle;
    }
    
    /**
     * This gets the distance between 2 points
     *
     */
    public static double getrange(Point2D.Double p1, Point2D.Double p2)
    {
        return getrange(p1.x, p1.y, p2.x, p2.y);
    }
   
    /**
     * This gets the distance between 2 points
     *
     */
    public static double getrange(double x1,double y1, double x2, double y2)
    {
        double xo=x2-x1;
        double yo=y2-y1;
        return Math.sqrt(xo*xo+yo*yo);
    }
    
    /**
     * This gets the angle (in radians, 0 = north, clockwise) from point1 to point2
     *
     */
    public static double getang(Point2D.Double p1, Point2D.Double p2)
    {
        return getang(p1.x, p1.y, p2.x, p2.y);
    }
     
    /**
     * This gets the angle (in radians, 0 = north, clockwise) from point1 to point2
     *
     */
    public static double getang(double x1, double y1, double x2, double y2)
    {
        double xo=x2-x1;
        double yo=y2-y1;
        // This converts the math angle, measured counterclockwise from east, into a compass angle.
        // A point due east gives PI/2 and one due north gives 0. The result lies in [-PI/2, 3PI/2)
        // and is not normalized.
        return Math.PI / 2d - Math.atan2(yo, xo);
    }
  
    /**
     * This gets the distance to the bot walls from a point pt
     *
     */
    public static double distToWall(Point2D.Double pt) {
            Rectangle2D.Double field = AxeBot.getIt().getField();
            return Math.min(Math.min(pt.getX() -field.getMinX(),field.getMaxX() - pt.getX()),Math.min(pt.getY() -field.getMinY(),field.getMaxY() - pt.getY()));
    }
    
    public static int getDistanceToWall(Point2D.Double pt) {
    	int maxx = (int)AxeBot.getIt().getBattleFieldWidth();
        int maxy = (int)AxeBot.getIt().getBattleFieldHeight();
    	// The field is measured from the origin using its width and height. The result is
    	// truncated to int.
    	return (int)Math.min(Math.min(pt.getX() ,maxx - pt.getX()),Math.min(pt.getY() ,maxy - pt.getY())); 
    }


    
    /**
     * This gets the distance to the closest bot corner from a point pt
     *
     */
    public static double distToCorner(Point2D.Double pt) {
            Rectangle2D.Double field = AxeBot.getIt().getField();
            return Math.min( Math.min(pt.distance(field.getMinX(), field.getMinY()), pt.distance(field.getMinX(), field.getMaxY())),Math.min(pt.distance(field.getMaxX(), field.getMinY()), pt.distance(field.getMaxX(), field.getMaxY())));
    }
    
    public static int estimateBullTravelTime(double firePower, double range){
	    double lastBVel = getBulletVelocity(firePower);
	    double timeToHit = range / lastBVel;
	    // Range 400 at firepower 3 is 400/11 = 36.36, which rounds to 36 ticks.
	    return (int) Math.round(timeToHit);
    }

    public static double accelerateBotLinear(AxeVector vec, double head, double vel, double newVel, double timeEx){
    		
	    double newy;
    	double newx;
    	double diffVel = newVel - vel;
    	if(diffVel==0)return 0d;
    	double time =0.0D;
    	
    	Point2D.Double pos = vec.getEndPoint();  
    	newy = pos.getY() + Math.cos(head) * vel * time;
    	newx = pos.getX() + Math.sin(head) * vel * time;
    	pos.setLocation(newx,newy);
    	
    	return time;
    
    }
    
    
    /**
     * moveBotLinear
     * 
     * Returns a copy of pos moved along heading head at velocity vel for timeEx ticks.
     */
     
    public static Point2D.Double moveBotLinear(Point2D.Double pos, double head, double vel, double timeEx){
    	// Y uses cos and x uses sin because heading 0 points north. Heading 0 at velocity 8 for 2
    	// ticks adds 16 to y. The caller's point is left unchanged.
    	double newy = pos.getY() + Math.cos(head) * vel * timeEx;
    	double newx = pos.getX() + Math.sin(head) * vel * timeEx;
    	
    	pos = (Point2D.Double)pos.clone();  
    	pos.setLocation(newx,newy);
    	return pos;
    }
    
    public static Point2D.Double moveBotCircular(Point2D.Double pos, double head, double ttdelta, double tvel, double timeEx){
    	// A near-zero turn rate would make the radius blow up, so that case is treated as a
    	// straight line.
    	if (Math.abs(ttdelta) < 0.00001) {
            return moveBotLinear(pos, head, tvel, timeEx);
        }
        // Ttdelta is the heading change per tick in radians. For a quarter turn starting north
        // with radius r, the result ends r east and r north of the start.
        double radius = tvel / ttdelta;
        double tothead = timeEx * ttdelta;
        double newy = pos.getY() + Math.sin(head + tothead) * radius - Math.sin(head) * radius;
    	double newx = pos.getX() + Math.cos(head) * radius - Math.cos(head + tothead) * radius;
    	pos = (Point2D.Double)pos.clone();  
    	pos.setLocation(newx,newy);
    	return pos;
    }
    /**
     * Moves p back inside the battlefield when it lies outside; returns whether it was moved.
     *
     */    
    public static boolean restrictToField(Point2D.Double p , AxeBot me){
		double targetMiddle = Math.max( me.getWidth(),me.getHeight()) /2d;
		double maxX = me.getBattleFieldWidth();
		double maxY = me.getBattleFieldHeight();
		double minY = 0d;
		double minX = 0d;
		boolean restricted = false;
		if(p.x < minX){
				restricted = true;
				// Any coordinate past a border is placed half the bot's larger dimension inside
				// that border.
				p.x = minX + targetMiddle;
		}
		if(p.y < minY){
				restricted = true;
				p.y = minY + targetMiddle;
		}
		if(p.x > maxX){
				restricted = true;
				p.x = maxX - targetMiddle;
		}
		if(p.y > maxY){
				restricted = true;
				p.y = maxY - targetMiddle;
		}
		return restricted;		
    }

    
    public static double distanceToWall(Point2D.Double botPos, double heading, double vel){
    	Rectangle2D.Double field = AxeBot.getIt().getField();

    	if(vel != 0d){                                                                                          //não vai parado
    		// In degrees, with 0 north and positive toward east. Moving backwards flips the
    		// heading by 180 so the distance is measured in the direction of travel.
    		heading = normalRelativeAngle( (vel<0.0D)? (heading - 180.0D) : heading);
    		double absHeading = Math.abs(heading);
    		double vertD = (absHeading < 90D)? (field.getMaxY() - botPos.y): botPos.y;                         //associa a distancia vertical 
    		double horzD = (heading >0)? (field.getMaxX() - botPos.x): botPos.x;                              //           horizontal

    		double vertA = (absHeading > 90D)? (180D - absHeading ): absHeading;
    		double horzA = Math.abs(absHeading - 90D);
    		
    		// Each axis distance is divided by the cosine of the angle to that axis, giving the
    		// path length to that wall. At exactly 90 degrees the cosine is near zero, the value
    		// becomes huge, and min picks the other wall.
    		double d1 =vertD /(Math.cos(Math.toRadians(vertA)));                                              //até a parede
    		double d2 =horzD /(Math.cos(Math.toRadians(horzA)));
    		
    		return Math.min(d1,d2);
    	} else {
    		// When stopped, both directions along the heading line are considered, and the nearest
    		// of the four walls is taken.
    		heading = normalRelativeAngle(heading);
    		double absHeading = Math.abs(heading);
    		
    		double vertA = (absHeading > 90D)? (180D - absHeading ) : absHeading;
    		double horzA = Math.abs(absHeading - 90D);
    		
    		double toTop = field.getMaxY() - botPos.y ;
    		double toBottom = botPos.y ;
    		double toRight = field.getMaxX() - botPos.x ;
    		double toLeft = botPos.x ;
    		
    		double d1 =toTop /(Math.cos(Math.toRadians(vertA)));
    		double d2 =toBottom /(Math.cos(Math.toRadians(vertA)));
    		double d3 =toLeft /(Math.cos(Math.toRadians(horzA)));
    		double d4 =toRight /(Math.cos(Math.toRadians(horzA)));
    		
    		return Math.min(Math.min(d1,d2), Math.min(d3,d4));
    	
    	}
    }

    
    public static double getNRDegrees(Point2D.Double p1,Point2D.Double p2) {
    	return normalRelativeAngle(Math.toDegrees(getang(p1.x,p1.y,p2.x,p2.y)));
    }
    public static double NormaliseBearing(double ang) {
		// Only one 2*PI correction is applied, so the input must already lie within (-3PI, 3PI).
		if (ang > PI) ang -= 2*PI;
		if (ang < -PI) ang += 2*PI;
		return ang;
	}
    public static double NormaliseHeading(double ang) {
		if (ang > 2*PI) ang -= 2*PI;
		if (ang < 0) ang += 2*PI;
		return ang;
	}
    public static int countBits(int val) {
		// Val 8 gives ceil(log2 9) = 4, and val 0 gives 0.
		return (int) Math.ceil(log(val+1, 2));
	}
    public static double rollingAverage(double n, double oldval, double entry) {
		// N is the number of samples already averaged. With n 3, old 10 and entry 2, the result is
		// (30+2)/4 = 8.
		return ((n*oldval) + entry)/(n+1);
	}
    public static double strongAverage(double n, double oldVal, boolean mark) {
		// A mark resets the value to 1. Otherwise the old value decays by n/(n+1).
		return mark ? 1 : (n*oldVal)/(n+1); 
	}
	public static double log(double val, double base) {
		return Math.log(val) / Math.log(base); 
	}
   
	public static double getStandDeviation(double sum, double squaredSum, int samples){
	       return Math.sqrt((samples* squaredSum - Math.pow(sum, 2)) / (samples * (samples - 1)));
	   }
	//soma da pa: (p1 + pn) * (n / 2)
	public static int sumPA(int p1, int pn, int qtd){
		// Multiplying as a double keeps odd counts exact. For 1..5, (1+5)*2.5 = 15.
		return (int)((p1 + pn) * ((double)qtd / 2));
	}
	//montante: p1 * (1 + juro) ^ n
	public static double amtPG(double p1, double juro , int qtd){
		// 100 at 0.1 for 2 periods gives 121.
		return p1 * (Math.pow(1 + juro , qtd));
	}
	
}
