/*
 * Keeps at most max PatternSamples with the lowest getItsRate values: while slots are free each
 * item is stored, and afterwards an item replaces the current worst, highest-rated, entry only
 * when its rate() is lower.
 */
package selvaRel.data;

public class Bests
{
  private PatternSample[] bests = null;
  private int             max   = 0;
  private int             worst = 0;
  private int             qtd   = 0;
  
  public Bests(int qtd)
  {
    this.max  = qtd;
    this.bests=new PatternSample[this.max];
  }
  
  public void add(PatternSample item)
  { double rate = item.rate();
    
    if(this.qtd < this.max)
    {
      this.bests[this.qtd]=item;
      this.qtd++;
      this.setWorst();
    }
    else
      if(rate<this.bests[worst].getItsRate())
      { this.bests[this.worst]=item;
        this.setWorst();
      }
  }
  
  private void setWorst()
  {
    for(int i=0;i<this.qtd;i++)
    { this.worst=
      (this.bests[i].getItsRate()>this.bests[this.worst].getItsRate()) ?
          i : this.worst;
    }
  }
  
  /**
   * Slots past the filled count stay null.
   */
  public PatternSample[] getArray()
  { return this.bests;
  }
}
