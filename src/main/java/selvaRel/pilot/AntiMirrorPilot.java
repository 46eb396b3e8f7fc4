package selvaRel.pilot;

import selvaRel.AxeBot;
import selvaRel.silversurfer.AxeTarget;

import java.awt.geom.Point2D;

/**
 * Contra robos que espelham o nosso movimento.
 */
public class AntiMirrorPilot {

	/**
	 * Distancia do alvo ate o ponto oposto a nossa posicao pelo centro do campo; um espelho a
	 * mantem pequena.
	 */
	public static double getOpposite(AxeTarget t) {
		AxeBot me = AxeBot.getIt();
		// Our position reflected through the field center: on 800x600, (100,150) maps to
		// (700,450).
		Point2D.Double opposite = new Point2D.Double(me.getBattleFieldWidth() - me.getX(),
				me.getBattleFieldHeight() - me.getY());
		return t.pos().distance(opposite);
	}
}
