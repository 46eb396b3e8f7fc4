package selvaRel.data;

import selvaRel.util.RoboMath;

import java.util.ArrayList;

/**
 * Esta classe se destina a escolher uma direção de tiro dentre as possibilidades
 * retornadas por uma amostragem baseada em um robô normalizado.
 */
public class PMShootingData
{
  /**
   * All bucket arrays are built in rateAngs. hit needs an earlier rateAngs call that got past its
   * early returns.
   */
  private double[] bukmax;  //amotragem máxima de cada linha
  private double[] bukmin;  //amotragem mínima de cada linha
  private double[] bukAmt;  //peso acumulado em cada linha
  private ArrayList[] bukPS;//Array de linhas com o conjunto de ps de cada linha
  private int    bestBuk;   //indice da linha com maior peso
  private double refAng;    //referência para usar como ângulo de tiro
  private int    buks;      //resolução da amostragem: número de linhas no histograma
  
  /**
   * Distribui os ângulos previstos por cada amostra num histograma,
   * pesando cada amostra por 1/(getItsRate()+1), e escolhe a amostra
   * mais próxima do meio da linha de maior peso.
   * O parâmetro angs tem cada uma das amostras utilizadas para traçar a
   * linha  de tiro até cada uma das predições. O raciocínio é este:
   * como a amostra considera o movimento de nosso robô, então
   * baseada nos angulos de danos posteriores, o ângulo dela será o mesmo
   * em relação ao posicionamento *normalizado* de nosso robô em 0,0.
   * 
   * @param ps Amostras "giradas" como se nosso robô estivesse a 0,0
   * @param angs resultados preditivos de cada uma das amostras 
   * @param refAng ângulo de referência, usado depois em hit()
   * @param dist distancia a que estão os amostrados
   * @param precision tamanho da perna do arco de 1 grau 
   * @return índice da amostra escolhida
   */
  public int rateAngs(PatternSample[] ps,double[] angs, double refAng,
                      double dist, double precision)
  {
    if(angs.length<1)
    //saiu pela tangente: nenhum acerto previsto
      return 0;
    this.refAng=refAng;
    //Ang mais à esquerda no histograma
    double min= 400d ;
    //Ang mais à direita no histograma
    double max=-400d ;
    //contador de quantas amostras não são NaN
    int cnt=0;
    
    for(int i=0;i<angs.length;i++)
    //limites mínimo e máximo dos angs
    {
        if(!Double.isNaN(angs[i]))
        { min=(angs[i]<min) ? angs[i]-0.001 : min;
          max=(angs[i]>max) ? angs[i]+0.001 : max;
          cnt++;
        }
    }
    if(cnt==0)
      return 0; //todas as amostras retornaram NaN
    double diff=Math.abs(max-min);
    // The span is at least one degree.
    diff = (diff < 1d ) ? 1d : diff;
    
    double desloc=2d * Math.PI * dist * (diff/360);
                         //perimetro de uma circunferência
    this.buks= (int)Math.ceil(desloc/precision);
    double bukSz=diff/this.buks;
    this.bukmax = new double[this.buks];
    this.bukmin = new double[this.buks];
    this.bukAmt = new double[this.buks];
    this.bukPS  = new ArrayList[this.buks];
    for(int i=0;i<this.buks;i++)
    { this.bukmin[i] = min + i*bukSz;
      this.bukmax[i] = this.bukmin[i] + bukSz;
      this.bukPS[i]  = new ArrayList(); //usado em hit()
    }
    // ps and angs are parallel arrays indexed by the same j.
    for(int j=0;j<angs.length;j++)
      if(!Double.isNaN(angs[j]))
      {
        for(int i=0;i<this.buks;i++)
          if(angs[j]>=this.bukmin[i] && angs[j]<=this.bukmax[i])
          {
            // Lower rates weigh more: rate 0 adds 1 and rate 3 adds 0.25.
            this.bukAmt[i]+= 1d / (ps[j].getItsRate()+1d);
            this.bukPS[i].add(ps[j]);
            ps[j].setBucket(i);
            break;
          }
       }
    
    this.bukAmt = RoboMath.smooth(this.bukAmt, 2d);
    this.bestBuk = RoboMath.getMaxIndex(this.bukAmt);
    
    double menorDiff = Double.POSITIVE_INFINITY;
    double mid = (this.bukmax[this.bestBuk] + this.bukmin[this.bestBuk]) / 2d;
    int choosed=0;
    // Among the samples in the winning bucket, picks the angle nearest its centre. If none
    // qualify, index 0 is returned.
    for(int j=0;j<angs.length;j++)
      if(!Double.isNaN(angs[j]))
      {
        if(ps[j].getBucket()==this.bestBuk) 
        { double dif = Math.abs(angs[j] - mid);
          if(dif < menorDiff)
          { menorDiff = dif;
            choosed = j;
          }
        }
      }
    return choosed;
  }
  
  /**
   * Com o parametro 'ang', faz um hit() em todas as amostras
   * das linhas que acertaram (valor de ang acertado) 
   * @param ang SubAngulo de tiro em relação ao refAngulo desta branch
   * @param dist distancia do inimigo, usada para estreitar as amostras
   */
  public void hit(double ang, double dist)
  { double tol = 7200 / ( 2d * Math.PI * dist );
    for(int i=0;i<this.buks;i++)
    { double mid = (this.bukmax[i] + this.bukmin[i]) / 2d + this.refAng;
      if(Math.abs(mid - ang) <= tol)
        for(int j=0;j<this.bukPS[i].size();j++)
        { ((PatternSample)this.bukPS[i].get(j)).hit();
        }
    }
  }
}
