package selvaRel.data;

import selvaRel.AxeException;
import selvaRel.util.RoboMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Esta classe otimiza os espaços ocupados em strings usados
 * na persistência por caractere. 
 * Requer um DataInput/OutputStream correspondente ao lado writer/reader.
 */
public class OptimizedBitBuffer
{
  private StringBuffer      bitBuffer=new StringBuffer();
  private long   size       = 0;
  
  private long   readIndex  = 0;
  
  private int    tail       = 0;
  
  public void clear()
  { this.bitBuffer    = new StringBuffer();
    this.size         = 0; 
    this.readIndex    = 0;
    this.tail         = 0;
  }
  
  public double getCoded(int bits,double divs,double min,double max) throws 
                                                                     AxeException
  {
    if(bits>32 || bits==0)
      throw new AxeException("parametro divs invalido!");
    if(min>=max)
      throw new AxeException("parametro min >= max");
    // Reverses addCoded: the stored integer is multiplied by the step size and then shifted back
    // by min.
    double deslocamento0=0d-min;
    double ret=this.get(bits);
    //delta=1 -(-1)= 2
    double delta=max-min;
    //x = 2/65.536 = 3,0517578125*10^-5
    double x=delta/divs;
    //ret*3,05..-> de 0 a 2 (como mínimo e máximo em delta)
    ret*=x;             
    //deslocamento0=-(-1)=1       
    //ret-=-1 ou ret = ret + 1 = de -1 a +1
    ret-=deslocamento0; 
    return ret;
  }
  
  /**
   * val entre min e max, divs divisões inteiras numa sequência de bits
   * @param bits numero de bits
   * @param val valor a ser colocado no buffer
   * @param divs número de divisões. exemplo: divs=65536; bits=16;
   * @param min valor mínimo esperado
   * @param max valor máximo esperado
   * @throws AxeException
   */
  public void addCoded(int bits,double val, double divs, double min, double max) throws 
                                                                         AxeException
  { if(bits>32 || bits==0)
      throw new AxeException("parametro divs invalido!");
    if(min>=max)
      throw new AxeException("parametro min >= max");
    // Example with min=-1, max=1, divs=65536: the step is 2/65536. A value of 0 is shifted to 1
    // and coded as 32768.
    double desloc=0d-min;
    val = (val<min) ? min : (val>max) ? max : val;
    double delta=max-min;
    double x=delta/divs;
    val=RoboMath.roundToPrecision(val,x);
    val+=desloc;
    // max itself codes as divs, which may not fit in bits (65536 in 16): it is kept to the top code.
    char out=(char)Math.min(Math.round(val/x), this.getMask(bits));
    this.add(out,bits);
  }
  
  /**
   * Pending bits are packed from the top of the upper 16 bits of tail. A write that crosses a char
   * boundary spills into the lower half.
   */
  public void add(char val, int bits)
  { int tam=bits;
    int resto=(int)( this.size % 16 );
    //resto indica a posição dentro do charAt atual em que estamos agora
    int mask = this.getMask(bits);
    val&=mask;                             //filtra os bits mais à direita
    // Shifting by 16+(16-bits-resto) places the value right after the resto bits already used in
    // the current char.
    int intVal = (val << ( 16 + (16 - tam - resto )));
    mask       = mask << ( 16 + (16 - tam - resto ));
    this.tail |= intVal;
    this.size += bits;
    tam    = (int)( this.size/16 );
    resto  = (int)( this.size % 16 );
    // Flushes at most one char per call, which matches a char value of 16 bits or fewer.
    if(tam > this.bitBuffer.length()) this.grow();
  }
  
  /**
   * Reads may straddle two chars, so the next char (or 0 at the end) is joined below the current
   * one before masking.
   */
  public char get(int bits)
  { int pos    = (int)( this.readIndex/16 );
    int resto  = (int)( this.readIndex % 16 );
    int ahd = ( pos+1 < this.bitBuffer.length() ) ?
                (int)this.bitBuffer.charAt( pos+1 ) : 0;
    int zoom = ( this.bitBuffer.charAt(pos) << 16 ) + ahd; 
    int mask = this.getMask(bits);
    mask  = mask << ( 16 + (16 - resto - bits) );
    int ret = zoom & mask;
    ret >>>= ( 16 + (16 - resto - bits));
    this.readIndex+=bits; //atualiza o marcador de leitura.
    return (char) ret;
  }
  
  public void setBuffer(String buf)
  { this.bitBuffer = new StringBuffer(buf);
    this.size      = this.bitBuffer.length() * 16L;
    this.readIndex = 0;
    this.tail      = 0;
  }
  
  public String getBuffer()
  { StringBuffer ret=new StringBuffer(this.bitBuffer.toString());
    // The partially filled tail char is appended, so unflushed bits are included in the output.
    ret.append( (char)(this.tail >>> 16) );
    return ret.toString();
  }
  
  public void saveTo(DataOutputStream w) throws IOException
  { String out = this.getBuffer();
    w.writeInt(out.length());
    for(int k=0;k<out.length();k++)
      w.writeChar(out.charAt(k));
  }

  /**
   * Expects the exact layout written by saveTo: an int length followed by that many chars.
   */
  public void loadFrom(DataInputStream r) throws IOException
  { int strSz=r.readInt();
    StringBuffer inbuf = new StringBuffer(strSz);
    for(int k=0;k<strSz;k++)
    {
      char in = r.readChar();
      inbuf.append(in);
    }
    this.setBuffer(inbuf.toString());
  }
  
  private int getMask(int bits)
  { return (int)( Math.pow(2d,bits) -1d );
  }
  
  private void grow()
  { this.bitBuffer.append((char)(this.tail>>>16));
    this.tail = (this.tail <<16);
  }
}
