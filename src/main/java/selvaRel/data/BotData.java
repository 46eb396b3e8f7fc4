/*
 * Holds the movement history of one opponent, split into rounds. Each round owns one list in
 * interpolated, with a position for every tick, and one list in samplesList, with the
 * PatternSamples built from those positions; newRound appends both and the restrict methods trim
 * both, so one index means one round. add writes to the newest round, so newRound or reset must
 * run first: before that the round lists are empty and myAttackAngles is null.
 */
package selvaRel.data;

import selvaRel.AxeBot;
import selvaRel.AxeException;
import selvaRel.silversurfer.AxeVector;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public class BotData
{ 
  public static final char VERSION       = 'ç';
  private String           bot           = null;//inimigo
  public static final int MAX_SAMPLES=20000;
  public static final int RADAR=2000;
  public static final int HEADS=180;
  public static final int  MAX_TIME      = 200;
  private ArrayList        interpolated  = new ArrayList();
  //samplesList é um ArrayList de ArrayList de PatternSample.
  //dentro do ArrayList de amostras, as amostras são inseridas por rounds.
  private ArrayList        samplesList   = new ArrayList();
  private SegmentedGFs     gfHistory     = new SegmentedGFs();
  private BotScore         scorer        = null;
  private ArrayList        myAttackAngles= null;
  
  public BotData(String botName)
  { this.bot=botName;
    this.scorer=new BotScore(this.bot);
  }
  
  public void reset()
  { this.scorer       = new BotScore(bot);
    this.interpolated = new ArrayList();
    this.samplesList  = new ArrayList();
    this.newRound();
  }
  
  public int getSamplesListSize()
  { return this.samplesList.size();
  }
  
  public int getSamplesSize()
  { int sz=0;
    for(int i=0;i<this.samplesList.size();i++)
      sz+=((ArrayList)this.samplesList.get(i)).size();
    return sz;
  }
  
  public ArrayList getSamplesList()
  { return this.samplesList;
  }
  
  /**
   * Trims old rounds before appending the fresh lists, so the empty new round is never counted
   * against MAX_SAMPLES.
   */
  public void newRound()
  { AxeBot.getIt().out.println("BotData new round. samples size before:"+this.getSamplesSize());
    this.restrictSamples(BotData.MAX_SAMPLES);
    AxeBot.getIt().out.println("BotData new round. samples size after:"+this.getSamplesSize());
    this.samplesList.ensureCapacity(this.samplesList.size()+1000);
    this.interpolated.ensureCapacity(this.interpolated.size()+1000);
    this.samplesList.add(   new ArrayList() );
    this.interpolated.add(  new ArrayList() );
    this.scorer.newRound();
    this.gfHistory.newRound();
    this.myAttackAngles=new ArrayList();
    PatternSample.incSampCont(100);
  }
  
  /**
   * Walks back from the newest round adding sample counts until reaching to; the round whose count
   * reached it is dropped too. With sizes 5, 8, 7, 9 and to 15, the loop stops with c at 1 and
   * only the last round stays; with sizes 5, 20 nothing stays.
   */
  public void restrictSamples(int to)
  { int c=this.samplesList.size()-1;
    if(c<0) return;
    int samps = 0;
    do
    { samps+=((ArrayList)this.samplesList.get(c)).size();
      c--;
    }while(samps<to && c>=0);
    if(c>=0)
    { this.samplesList= new ArrayList(this.samplesList.subList(
        c+2,this.samplesList.size()));
      this.interpolated= new ArrayList(this.interpolated.subList(
          c+2,this.interpolated.size()));
    }
  }
  
  /**
   * Keeps only the newest to rounds, and leaves both lists as they are when fewer rounds exist.
   */
  public void restrictRounds(int to)
  { if(this.samplesList.size()<to) return;
    this.samplesList= new ArrayList(this.samplesList.subList(
        this.samplesList.size()-to,this.samplesList.size()));
    this.interpolated= new ArrayList(this.interpolated.subList(
        this.interpolated.size()-to,this.interpolated.size()));
  }
  
  /**
   * Same walk as restrictSamples but counting interpolated positions; both lists are still cut at
   * the same round.
   */
  public void restrictInterpolated(int to)
  { int c=this.interpolated.size()-1;
    if(c<0) return;
    int iters = 0;
    do
    { iters+=((ArrayList)this.interpolated.get(c)).size();
      c--;
    }while(iters<to && c>=0);
    if(c>=0)
    { this.samplesList= new ArrayList(this.samplesList.subList(
        c+2,this.samplesList.size()));
      this.interpolated= new ArrayList(this.interpolated.subList(
          c+2,this.interpolated.size()));
    }
  }

  /**
   * timesDelta is the number of ticks since the last stored position, and the gap is split into
   * equal steps: from (100,100) to (130,100) in 3 ticks it stores (110,100), (120,100) and
   * (130,100). The first scan of a round has no earlier point, so it stores timesDelta copies of
   * itself.
   */
  public void add(double x,
                  double y,
                  double time,
                  double timesDelta,
                  double distMe, 
                  double headToMe,
                  double myAttackAngle,
                  long timeSinceAcc, 
                  long timeSinceDeacc, 
                  long timeSinceFire)
  {
    ArrayList inter= (ArrayList)this.interpolated.get(this.interpolated.size()-1);
    AxeVector last;
    if(inter.size()==0)
      last=new AxeVector(x,y);
    else
      last=(AxeVector)inter.get(inter.size()-1);
    double x0=last.getX();
    double y0=last.getY();
    double Dx=x-x0;
    double Dy=y-y0;
    double dx=Dx/timesDelta;
    double dy=Dy/timesDelta;
    AxeVector interpol=null;
    for (int i = 0; i < timesDelta; i++ )
    { x0+=dx; 
      y0+=dy;
      interpol= new AxeVector(x0,y0);
      inter.add(interpol);
      // One angle per interpolated tick, so within a round its index matches the position index.
      this.myAttackAngles.add(new Double(myAttackAngle));
    }
    this.addSample( headToMe,
                    distMe, 
                    (int)timesDelta, 
                    timeSinceAcc, 
                    timeSinceDeacc, 
                    timeSinceFire,
                    myAttackAngle);
  }
  
  /**
   * atTime counts from 1: with 10 stored angles, 4 reads index 3 and anything past 10 reads the
   * last one.
   */
  public double getMyAttackAngle(long atTime)
  {						// avoid index out of bounds
    atTime = (atTime > this.myAttackAngles.size() - 1) ? this.myAttackAngles.size() - 1 : atTime-1;
		return( ((Double)this.myAttackAngles.get((int)atTime)).doubleValue() );
  }

  /**
   * Also counts from 1 and falls back to the newest position when atTime runs past the history,
   * printing a warning first.
   */
  public Point2D.Double getPos(int atTime)
  { ArrayList inter = (ArrayList)this.interpolated.get(this.interpolated.size()-1);
    if(inter.size()<atTime)
    { System.out.println(".................... "+this.bot+" HISTORY FORA DE FASE: atTime:"+atTime+" sz:"+inter.size()+" now:"+AxeBot.getIt().getTime());
    }
    atTime= (inter.size()<atTime) ? inter.size() : atTime; 
    return ((AxeVector)inter.get(atTime-1)).getEndPoint();
  }
    
  /**
   * Builds one sample for each of the deltatime newest ticks: with 10 positions and deltatime 3
   * these are indices 7, 8 and 9. Each pairs the position at that tick with the positions
   * GROUPS[i] ticks earlier; ticks up to maxwid are skipped, so a round yields nothing until it
   * holds maxwid+2 positions.
   */
  private void addSample( double headToMe, 
                          double distMe, 
                          int deltatime,
                          long timeSinceAcc, 
                          long timeSinceDeacc, 
                          long timeSinceFire,
                          double myAttackAngle)
  {
    ArrayList inter = (ArrayList)this.interpolated.get(this.interpolated.size()-1);
    ArrayList samples = (ArrayList)this.samplesList.get(this.samplesList.size()-1);
    int iSize = inter.size();
    int maxwid = PatternSample.getMaxWideness(); 
    if(iSize<=maxwid) return;
    //for deltatime each sample
    for(int j=deltatime;j>0;j--)
    { int now=iSize-j;
      if(now>maxwid)
      { Point2D.Double p0=((AxeVector)inter.get(now)).getEndPoint();
        AxeVector samps[]= new AxeVector[PatternSample.GROUPS.length];
        for(int i=0;i<samps.length;i++)
        { Point2D.Double pf =
            ((AxeVector)inter.get(now-PatternSample.GROUPS[i])).getEndPoint();
          samps[i]= new AxeVector(p0,pf);
        }
        // A failing constructor only prints its stack trace; that tick gets no sample and the loop
        // goes on.
        try
        {
          samples.add(new PatternSample(samps,now,distMe,headToMe,
                                        timeSinceAcc,timeSinceDeacc,
                                        timeSinceFire, myAttackAngle));
        }
        catch( AxeException e )
        { e.printStackTrace(); 
        }
      }  //now>maxwid
    }   //deltatime iteration
  }     //addSample
  
  public ArrayList getInterpolated()
  { return this.interpolated;
  }
  
  public BotScore getScorer()
  { return this.scorer;
  }
  
  public SegmentedGFs getGfHistory()
  { return this.gfHistory;
  }
}
