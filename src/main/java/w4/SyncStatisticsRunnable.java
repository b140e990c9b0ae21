/*
 * Merges every key of the reply's categoryProgress object into the Preferences.categoryProgress
 * map as a string, then saves the whole map through BaseActivity.saveProgress.
 */
package w4;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnodex.mehdi.leitner.Pages.BaseActivity;

import x4.Preferences;

/** Stores the lesson progress of the login reply's "categoryProgress". */
public class SyncStatisticsRunnable implements Runnable {
    public final JSONObject response;

    public SyncStatisticsRunnable(JSONObject response) {
        this.response = response;
    }

    @Override
    public void run() {
        try {
            JSONObject progress = response.getJSONObject("categoryProgress");
            for (Iterator<String> keys = progress.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Keys already present are overwritten and keys absent from the reply are kept,
                // and getString turns a number such as 40 into "40".
                Preferences.categoryProgress.put(key, progress.getString(key));
            }
            BaseActivity.saveProgress(Preferences.categoryProgress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
