package selvaRel;

/**
 * Erro dos dados do robo (parametros invalidos, amostras fora do formato).
 */
public class AxeException extends Exception {

	/**
	 * Carries only a message, with no cause.
	 */
	public AxeException(String msg) {
		super(msg);
	}
}
