package selvaRel.data;

/**
 * Placar de um inimigo na batalha: rounds, vitorias dele e mortes dele.
 */
public class BotScore {
	private String bot;
	private int rounds, wins, deaths;

	public BotScore(String bot) {
		this.bot = bot;
	}

	/**
	 * Rounds are counted apart, so wins plus deaths need not equal rounds.
	 */
	public void newRound() {
		rounds++;
	}

	public void win() {
		wins++;
	}

	public void died() {
		deaths++;
	}

	public String toString() {
		return "BotScore " + bot + " rounds:" + rounds + " wins:" + wins + " deaths:" + deaths;
	}
}
