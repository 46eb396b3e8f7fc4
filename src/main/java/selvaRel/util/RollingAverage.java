package selvaRel.util;

/**
 * NOTE: RollingAverage takes an awfully long time to recover a mean after
 * it has been saturated (filled to the max value). A Weighted Average
 * may be more appropriate for long running averages.
*
*/
public class RollingAverage {
 private double ra;
 private int    entries;
 private int    maxEntries;
 
 public RollingAverage() {
    ra = 0;
    entries = 0;
    maxEntries = Integer.MAX_VALUE;
 }

 public RollingAverage(int maxEntries) {
    this();
    this.maxEntries = maxEntries;
 }
 		
 /**
  * Entries stop growing at maxEntries, so a new entry's weight never drops below 1/(maxEntries+1).
  * With a cap of 9 it is 1/10.
  */
 public void add(double entry) {
    ra = RoboMath.rollingAverage(entries, ra, entry);
    entries = (entries >= maxEntries) ? maxEntries : entries + 1 ;
 }
        
 public double getRa() { return ra; }
 public int getQtd() { return entries; }

 public String toString() {
    return new StringBuffer("RollingAverage:").append(ra).append(" entries:").append(entries)
           .toString();
 }
 
 /**
  * Replaces the state directly. Entries is not limited by maxEntries here.
  */
 public void set(double ra , int entries) {
	 this.ra = ra;
	 this.entries = entries; 
 } 
}
