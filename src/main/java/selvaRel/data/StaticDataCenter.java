package selvaRel.data;

import java.util.HashMap;

/**
 * Um BotData por inimigo durante toda a batalha.
 */
public class StaticDataCenter {
	/**
	 * Static, so each enemy's data lasts across all rounds of the battle.
	 */
	private static HashMap bots = new HashMap();

	/**
	 * O primeiro log-in de um nome cria seus dados e carrega o arquivo salvo; os seguintes (um a
	 * cada round) abrem um round novo.
	 */
	public static BotData logIn(String name) {
		BotData data = (BotData) bots.get(name);
		if (data == null) {
			data = new BotData(name);
			bots.put(name, data);
			// reset runs before load, so the loaded hits are not wiped.
			data.reset();
			data.getGfHistory().load(name);
		} else {
			data.newRound();
		}
		return data;
	}
}
