/*
 * Turns a settings reply into an AppSettings object.
 */
package v4;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSettingsParser {
    public static AppSettings parse(JSONObject json) throws JSONException {
        AppSettings settings = new AppSettings();
        settings.buyerTokenCount = json.getInt("buyerTokenCount");
        settings.totalTokenCount = json.getInt("totalTokenCount");
        // getInt throws when a key is missing, so the default of 100 never survives a parse; only
        // a reply holding all four keys gives settings.
        settings.minSpendAmount = json.getInt("minSpendAmount");
        settings.referralReward = json.getInt("referralReward");
        return settings;
    }
}
