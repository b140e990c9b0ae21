/*
 * Reads gameSettings from the reply. difficultyLevel goes straight to BaseActivity, and the
 * mixAndMatchLevels array becomes a new set that replaces BaseActivity.selectedLevels.
 */
package w4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnodex.mehdi.leitner.Pages.BaseActivity;

import java.util.HashSet;

/** Takes the game settings of the login reply's "gameSettings". */
public class SyncGamesRunnable implements Runnable {
    public final JSONObject response;

    public SyncGamesRunnable(JSONObject response) {
        this.response = response;
    }

    @Override
    public void run() {
        try {
            JSONObject games = response.getJSONObject("gameSettings");
            BaseActivity.difficultyLevel = games.getInt("difficultyLevel");
            JSONArray levels = games.getJSONArray("mixAndMatchLevels");
            HashSet<Integer> selected = new HashSet<>();
            for (int i = 0; i < levels.length(); i++) {
                selected.add(levels.getInt(i));
            }
            // The set is swapped in only after it is fully built, so a bad entry keeps the old
            // levels, though difficultyLevel may already be changed.
            BaseActivity.selectedLevels = selected;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
