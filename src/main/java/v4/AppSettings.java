package v4;

/**
 * The app settings the server sends: the tokens given out so far and the rules for spending them.
 */
public class AppSettings {
    public int buyerTokenCount;
    public int totalTokenCount;
    public int minSpendAmount = 100;
    public int referralReward;
}
