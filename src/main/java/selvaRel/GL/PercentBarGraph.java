/*
 * Draws a row of vertical bars and a framed text label through the shared robocodeGL renderer. The
 * constructor stores position, column count and top value, then init creates one filled rectangle
 * per column plus a border and registers them all once; set later only resizes those rectangles.
 * Each bar height maps its value from the minY..maxY range onto 0..height pixels, and the label
 * shows the user text with that range.
 */
package selvaRel.GL;

import java.awt.Color;
import java.text.DecimalFormat;

import robocode.robocodeGL.LabelGL;
import robocode.robocodeGL.RectangleGL;
import robocode.robocodeGL.system.GLRenderer;

public class PercentBarGraph
{
  private int    width       ;
  private int    height = 50 ;
  private int    cols   = 65 ;
  private double maxY   = 1d ;
  private int    yDiv   = 10 ;
  private int x=0;
  private int y=0;
  private int xThickness=1;
  private int xInterval =0;
  private RectangleGL[] graph=null;
  private Color graphColor=new Color(0,64,0);
  private LabelGL label;
  private GLRenderer renderer;
  private RectangleGL border = null;
  private Color borderNrm    = new Color(20,20,20);
  private Color borderHilit  = new Color(64,64,64);
  private String userLabel ="";
  private double minY = 0d;
  
  private void init()
  { this.renderer=GLRenderer.getInstance();
    this.graph=new RectangleGL[this.cols];
    for(int i=0;i<this.graph.length;i++)
    { this.graph[i] = new RectangleGL();
      this.graph[i].setLineWidth(0.1);
      this.graph[i].setColor(this.graphColor);
      this.graph[i].setFilled(true);
      this.renderer.addRenderElement(this.graph[i]);
    }
    // Width is cols*(xThickness+xInterval); with the defaults of 1 and 0, 65 columns give 65
    // pixels. The border sits one pixel outside the bars on every side.
    this.width = this.cols*this.xThickness+this.cols*this.xInterval;
    this.border = new RectangleGL(this.x-1,this.y-1,
                                  this.width+2,this.height+2);
    this.border.setLineWidth(0.1);
    this.border.setColor(Color.darkGray);
    this.border.setFilled(false);
    this.renderer.addRenderElement(this.border);
    this.label= new LabelGL(this.userLabel);
    this.border.addLabel(this.label);
  }
  
  public void setHilit(boolean hlt)
  { this.border.setColor( hlt ? this.borderHilit :
                                this.borderNrm );
  }
  
  /**
   * vals needs at least cols entries. Only the top is clamped: with minY 0, maxY 1 and height 50,
   * a value of 0.4 gives a 20 pixel bar and 1.5 is cut to 1, giving 50.
   */
  private void draw(double[] vals)
  { int refX=this.x;
    int refY=this.y;
    double val     = 0d;
    for(int i=0;i<this.graph.length;i++)
    { refX=i*(xThickness+xInterval)+this.x;
      val = (vals[i] > maxY) ? maxY : vals[i];
      int sz = (int)Math.round((val-minY)/(maxY-minY)*height);
      refY=y;
      this.graph[i].setBounds(refX,refY,xThickness,sz);
      DecimalFormat f = new DecimalFormat("0.000");
      this.label.setString(this.userLabel +" lo:"+
                           f.format(this.minY)+" hi:"+ f.format(this.maxY));
      
    }
  }

  public PercentBarGraph(int x, int y, int cols, double maxY) 
  { this.x= x;
    this.y= y;
    this.cols= cols;
    this.maxY= maxY;
    this.init();
  }

  public void set(double[] vals)
  { this.draw(vals);
  }
  
  public void setColor(Color clr)
  { this.graphColor=clr;
    this.resetColors();
  }
  
  public void resetColors()
  {
    for(int i=0;i<this.graph.length;i++)
    {
      this.graph[i].setColor(this.graphColor);
    }
  }
  
  public void setColor(Color clr,int col)
  { this.graph[col].setColor(clr);
  }
  
  public int getYDiv() 
  {
    return this.yDiv;
  }
  
  public void setYDiv(int i) 
  {
    this.yDiv = i;
  }

  public void setLabel(String txt)
  {
    this.userLabel = txt;
  }

  public int getHeight()
  {
    return height;
  }

  public int getWidth()
  {
    return width;
  }

  public double getMaxY()
  {
    return maxY;
  }

  /**
   * Keeps maxY above minY so the division in draw never has a zero span; with minY 0, setMaxY(-2)
   * stores 1.
   */
  public void setMaxY(double maxY)
  { this.maxY=(maxY > this.minY) ? maxY : this.minY+1d;
  }

  /**
   * Same rule from the other side: with maxY 1, setMinY(3) stores 0.
   */
  public void setMinY( double minY )
  { this.minY = ( minY < this.maxY ) ? minY : this.maxY-1d;
  }
}
