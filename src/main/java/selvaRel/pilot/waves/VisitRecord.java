/*
 * Pairs each recorded GF value with its visit time, made unique across rounds, so getLastGFs can
 * return the values recorded up to a given time, assuming visits arrive in time order.
 */
package selvaRel.pilot.waves;

import selvaRel.AxeBot;

import java.util.ArrayList;

public class VisitRecord {
	private ArrayList gfs = new ArrayList();
	private ArrayList times = new ArrayList();

	public ArrayList getLastGFs(int until) {
		
		until = putRound(until);
							
		if(times.isEmpty())
			return gfs;
		int last = times.size();
		// Scans from the newest visit back to the first time at or before until; with times 5, 8,
		// 12 and until 9, last ends at 2, giving the first two GFs.
		for (int i=times.size()-1; i>=0; i--){
			int now = ((Integer)times.get(i)).intValue();
			if (now <= until)
				break;
			last = i;						
		}
		
		ArrayList ret = new ArrayList(gfs.subList(0,last));		
		
		return ret;
	}

	/**
	 * Makes a time unique across rounds by adding the round number.
	 */
	private int putRound(int time) {
		return AxeBot.getIt().getRoundNum()*1000000+time;
	}
		
	public void setVisit(int gf, int atTime){		
		gfs.add(new Integer(gf));
		times.add(new Integer(putRound(atTime)));
	}
}
