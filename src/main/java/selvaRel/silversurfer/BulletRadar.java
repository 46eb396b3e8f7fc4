/*
 * Attributes a target's life change to an earlier-recorded bullet of matching damage fired by
 * someone else, returning that shooter's name; unmatched changes are stored as new bullets fired
 * by the target.
 */
package selvaRel.silversurfer;

import selvaRel.AxeBot;

import java.awt.geom.Point2D;
import java.util.Vector;

public class BulletRadar {

	private Vector bullets = new Vector();
	
	public BulletRadar() {
	}
	
	public String test(AxeTarget target) {
		String ret = null;
		double dmg = Math.abs(target.getLastLifeDiff());
		
		if (dmg == 0.0)
			return null;
		Point2D.Double p = new Point2D.Double(target.getX(),target.getY());
		String name = target.getName();
				
		boolean found = false;
		for (int i=0; i< bullets.size(); i++){				    
		    BulletUnit bu = (BulletUnit)bullets.elementAt(i);
		    if (bu.isExpired()) {
		        // Stepping the index back keeps the element that shifts into this slot from being
		        // skipped.
		        bullets.removeElementAt(i);
		        i--;
		    } else if (!found){
		        String possible = bu.getShooter();
		        if (bu.canBe(dmg) && possible != null && !name.equals(possible)) {
		            found = true;
					ret = possible;
		        }
		    }
		}
		
		if (!found) {
			// A change outside the 0.1 to 3 power range makes BulletUnit throw, so nothing is
			// stored and null is returned.
			try {
				bullets.addElement(new BulletUnit(name, p, AxeBot.getIt().getTime(), dmg));
			} catch (NumberFormatException nfe){
				ret=null;
			}
		}
		
		return ret;
	}
}
