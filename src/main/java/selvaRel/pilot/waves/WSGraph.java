/*
 * Builds the danger graph for surfing a wave by combining SegmentedGFs hit and visit counts in
 * three ways, one per instance in a fixed static array. getGraph picks an instance from the
 * current target's traits and counts its use. updateHit scores every instance on the bin where a
 * bullet really hit, feeding short and long rolling averages of how often that bin stood above the
 * graph's mean. Short averages are written to and read from a bit buffer in array order, so saving
 * and loading need the same instances in the same order.
 */
package selvaRel.pilot.waves;

import selvaRel.AxeBot;
import selvaRel.data.OptimizedBitBuffer;
import selvaRel.data.SegmentedGFs;
import selvaRel.silversurfer.AxeTarget;
import selvaRel.util.RoboMath;
import selvaRel.util.RollingAverage;

public abstract class WSGraph {


	/**
	 * The short average covers 20 entries, and the count is stored with enough bits for 20; a
	 * saved average is scaled by 10000 and capped at 9999.
	 */
	private static final int SHORT_AVG_QT = 20, RA_SAVING_PRECISION = 9999;
	private static WSGraph[] instances = {new WSGraph(){
		double make(int j) {
			return longAllHits[j] + allHits[j];
		}
		public String toString(){return "ALLHITS+LONGALLHITS";}
	}, new WSGraph(){
		double make(int j) {
			return hits[j] + allHits[j];
		}
		  																							
		public String toString(){return "SEGMENTED+ALLHITS";}
	}, new WSGraph(){
		double make(int j) {
			return hits[j] + allHits[j] + (0.5 * visits[j]);
		}
		  																							
		public String toString(){return "SEGMENTED+ALLHITS+FLATTENER";}
	}};
	private int used;

	public static void updateHit(EnemyWave wave, int at){
		for(int i=0; i < instances.length;i++){
			instances[i].hit(wave, at);
		}
	}
	
	public static double[] getGraph(EnemyWave wave){
		AxeTarget he = AxeBot.getIt().getMyTarget();
		// Head-on wins over weak gun when both hold.
		if(he.isHeadOn()){
			instances[0].used++;
			return instances[0].makeIt(wave);
		}else if(he.isWeakGun()){
			instances[1].used++;
			return instances[1].makeIt(wave);
		}else{
			instances[2].used++;
			return instances[2].makeIt(wave);
		}
	}
	public static String debug(){
		String ret = "\r\nWSGraph instances and RAs:\r\n";
		for(int i=0; i < instances.length;i++){
			ret += i+") "+instances[i]+" short["+instances[i].shortRA+"] long["+instances[i].longRA+"] used:"+instances[i].used+"\r\n";
		}
		return ret;
	}
	
		public static void saveCompressed(OptimizedBitBuffer buf){
			System.out.println("Saving WSGraph..."+debug());
			int raLen = RoboMath.countBits(WSGraph.RA_SAVING_PRECISION);
			int qtLen = RoboMath.countBits(WSGraph.SHORT_AVG_QT);
			
			
			for(int i=0; i < instances.length;i++){
				// An average of 0.6234 is stored as 6234, and 1.0 is capped to 9999, which loads
				// back as 0.9999.
				char ra = (char)RoboMath.boundIt(instances[i].shortRA.getRa() * 10000, 0, WSGraph.RA_SAVING_PRECISION);
				char qt = (char)RoboMath.boundIt(instances[i].shortRA.getQtd(), 0, WSGraph.SHORT_AVG_QT);
				
				buf.add(ra, raLen);
				buf.add(qt, qtLen);
			}
		}
		
		public static void loadCompressed(OptimizedBitBuffer buf){
			int raLen = RoboMath.countBits(WSGraph.RA_SAVING_PRECISION);
			int qtLen = RoboMath.countBits(WSGraph.SHORT_AVG_QT);
			
			
			for(int i=0; i < instances.length;i++){
				double ra = buf.get(raLen) / 10000.0;
				int qt = (int)buf.get(qtLen);
				instances[i].shortRA.set(ra, qt);
			}
			System.out.println("Loading WSGraph..."+debug());
		}

	private static WSGraph getBest(){
		WSGraph ret = instances[0];
		for(int i=1; i < instances.length;i++){
			// Strictly greater, so a tie keeps the lower index.
			if(instances[i].shortRA.getRa() > ret.shortRA.getRa())ret = instances[i];
		}
		return ret;
	}

	/**
	 * Shared working arrays that each makeIt call overwrites and make(j) reads, so make is valid
	 * only right after makeIt has filled them.
	 */
	double []  allHits = null, longAllHits = null, hits = null,  visits=null, mRvisits = null, lRvisits = null;
	private RollingAverage longRA = new RollingAverage();
	private RollingAverage shortRA = new RollingAverage(SHORT_AVG_QT);
	 
	private double[] makeIt(EnemyWave wave){
		double [] result = new double[SegmentedGFs.BINS];
 
		allHits = SegmentedGFs.getAllHits();
		longAllHits = SegmentedGFs.getLongAllHits();
		hits = SegmentedGFs.getNotEmptyHits(wave);
		// With no usable segmented hits, the overall hits stand in.
		hits = hits == null ? allHits : hits;
		visits = SegmentedGFs.getVisits(wave);

		for(int j =0; j< SegmentedGFs.BINS ; j++){
			result[j] = make(j);
		}
		return RoboMath.smooth(result, 1);
	}
	
	abstract double make(int j);

	private void hit(EnemyWave wave, int at){
		double []  graph = makeIt(wave);
		double sum = RoboMath.getSum(graph);
		double mid = sum / graph.length;
		double val = graph[at];
		// An empty graph records nothing; otherwise the entry is 1 only when the hit bin is above
		// the mean.
		if(sum ==0)return;
		double entry = val > mid ? 1 : 0;
		longRA.add(entry);
		shortRA.add(entry);
	}

}
