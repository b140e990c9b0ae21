/*
 * Copies four values from the reply's userSettings into static fields on BaseActivity and
 * Preferences. It then writes the same values to shared preferences under Ref-prefixed keys.
 */
package w4;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnodex.mehdi.leitner.Pages.BaseActivity;

import x4.Preferences;

/** Stores the user's settings of the login reply's "userSettings". */
public class SyncSettingsRunnable implements Runnable {
    public final JSONObject response;

    public SyncSettingsRunnable(JSONObject response) {
        this.response = response;
    }

    @Override
    public void run() {
        try {
            JSONObject settings = response.getJSONObject("userSettings");
            // The fields are set one by one, so a key missing part way through leaves the earlier
            // fields changed and nothing saved.
            BaseActivity.userType = settings.getInt("userType");
            BaseActivity.referralCode = settings.getString("referralCode");
            Preferences.mixAndMatchTestWordsCount = settings.getInt("mixAndMatchTestWordsCount");
            Preferences.autoAdvance = settings.getBoolean("autoAdvance");
            // commit writes synchronously, unlike apply, so the values are stored by the time run
            // returns.
            BaseActivity.preferencesEditor.putInt("RefUserType", BaseActivity.userType)
                    .putString("RefReferralCode", BaseActivity.referralCode)
                    .putInt("RefMixAndMatchTestWordsCount", Preferences.mixAndMatchTestWordsCount)
                    .putBoolean("RefAutoAdvance", Preferences.autoAdvance)
                    .commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
