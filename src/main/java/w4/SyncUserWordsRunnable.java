package w4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v4.RealmHelper;

/** Puts each of the user's words in its Leitner box, as the login reply's "userWords" has it. */
public class SyncUserWordsRunnable implements Runnable {
    public final JSONObject response;

    public SyncUserWordsRunnable(JSONObject response) {
        this.response = response;
    }

    @Override
    public void run() {
        try {
            JSONArray userWords = response.getJSONArray("userWords");
            synchronized (RealmHelper.class) {
                for (int i = 0; i < userWords.length(); i++) {
                    JSONObject word = userWords.getJSONObject(i);
                    RealmHelper.wordBoxes.put(word.getInt("id"), word.optInt("leitnerLevel", -1));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
