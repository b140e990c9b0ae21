package com.selnodex.mehdi.leitner.Pages;

import android.view.View;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import w4.BookSelectedListener;

/**
 * Parses the high-score response into the activity's maps, then builds the tabs.
 */
public final class ScoresResponseListener implements Response.Listener {
    public final String requestType;
    public final HighScoresActivity activity;

    public ScoresResponseListener(HighScoresActivity activity, final String requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public final void onResponse(Object response) {
        String result = (String) response;
        // Only "getHighScores" is handled. Any other type leaves the progress bar showing.
        if (requestType.equals("getHighScores")) {
            activity.progressBar.setVisibility(View.INVISIBLE);
            // An empty body hides the bar and shows no dialog.
            if (!result.equals("")) {
                try {
                    JSONObject js = new JSONObject(result);
                    // Any status other than 200 falls through to the error dialog below.
                    if (js.getInt("status") == 200) {
                        int w, h;
                        ArrayList entries;
                        JSONObject js2;
                        String k;
                        // Both maps are replaced on every response. gameIds and bookGameIds are
                        // appended to instead.
                        activity.scoresByGame = new HashMap();
                        activity.userScoreByGame = new HashMap();
                        js2 = js.getJSONObject("user_total_score");
                        w = js2.getInt("total_score");
                        h = js2.getInt("user_id");
                        k = js2.getString("user_name");
                        v4.ScoreEntry s = new v4.ScoreEntry(k, w, h);
                        // Key "0" holds the user's overall total, shown when no game or book is
                        // selected.
                        activity.userScoreByGame.put("0", s);

                        JSONArray js1 = js.getJSONArray("total_scores");
                        entries = new ArrayList();
                        // With an empty array key "0" is never put, so the first tab gets a null
                        // list.
                        if (js1.length() > 0) {
                            for (int i = 0; i < js1.length(); i++) {
                                JSONObject js3 = (JSONObject) js1.get(i);
                                h = js3.getInt("user_id");
                                k = js3.getString("user_name");
                                // Keyed by the integer user id.
                                activity.userNames.put(h, k);
                                w = js3.getInt("total_score");
                                h = js3.getInt("user_id");
                                k = js3.getString("user_name");
                                s = new v4.ScoreEntry(k, w, h);
                                entries.add(s);
                            }
                            activity.scoresByGame.put("0", entries);
                        }
                        JSONObject groups = js.getJSONObject("game_scores");
                        Iterator<String> iterator = groups.keys();
                        String idd1;
                        while (iterator.hasNext()) {
                            idd1 = iterator.next();
                            activity.gameIds.add(idd1);
                            JSONObject js4 = groups.getJSONObject(idd1);
                            JSONArray js3 = js4.getJSONArray("best_game_scores");
                            entries = new ArrayList();
                            for (int i = 0; i < js3.length(); i++) {
                                JSONObject js5 = js3.getJSONObject(i);
                                w = js5.getInt("total_score");
                                h = js5.getInt("user_id");
                                k = js5.getString("user_name");
                                s = new v4.ScoreEntry(k, w, h);
                                entries.add(s);
                            }
                            activity.scoresByGame.put(idd1, entries);
                            w = js4.getInt("user_game_score");
                            activity.userScoreByGame.put(idd1,
                                    new v4.ScoreEntry(BaseActivity.userName, w, 1));
                        }
                        // Book scores share the same maps as game scores, so their keys must not
                        // collide with game ids: they are stored as "-<bookId>", as updateScoreText
                        // looks them up.
                        groups = js.getJSONObject("book_scores");
                        iterator = groups.keys();
                        while (iterator.hasNext()) {
                            String bookId = iterator.next();
                            idd1 = "-" + bookId;
                            activity.gameIds.add(idd1);
                            JSONObject js4 = groups.getJSONObject(bookId);
                            JSONArray js3 = js4.getJSONArray("best_game_scores");
                            entries = new ArrayList();
                            for (int i = 0; i < js3.length(); i++) {
                                JSONObject js5 = js3.getJSONObject(i);
                                w = js5.getInt("total_score");
                                h = js5.getInt("user_id");
                                k = js5.getString("user_name");
                                s = new v4.ScoreEntry(k, w, h);
                                entries.add(s);
                            }
                            activity.scoresByGame.put(idd1, entries);
                            w = js4.getInt("user_game_score");
                            activity.userScoreByGame.put(idd1,
                                    new v4.ScoreEntry(BaseActivity.userName, w, 1));
                        }
                        // Each object has numbered entries plus one "userScore". With 4 keys the
                        // loop reads "0", "1" and "2".
                        groups = js.getJSONObject("game_book_scores");
                        iterator = groups.keys();
                        while (iterator.hasNext()) {
                            idd1 = iterator.next();
                            activity.bookGameIds.add(idd1);
                            JSONObject js4 = groups.getJSONObject(idd1);
                            JSONObject js5;
                            entries = new ArrayList();
                            // entries are keyed "0", "1", ...; the last key is "userScore"
                            for (int i = 0; i < js4.length() - 1; i++) {
                                js5 = js4.getJSONObject(i + "");
                                w = js5.getInt("score");
                                h = js5.getInt("user_id");
                                k = js5.getString("user_name");
                                s = new v4.ScoreEntry(k, w, h);
                                entries.add(s);
                            }
                            activity.scoresByGame.put(idd1, entries);
                            js5 = js4.getJSONObject("userScore");
                            w = js5.getInt("score");
                            activity.userScoreByGame.put(idd1,
                                    new v4.ScoreEntry(BaseActivity.userName, w, 1));
                        }
                        // The selection listener is attached in the same block as setupTabs, so
                        // book changes are handled only once scores are loaded.
                        synchronized (activity.viewPager) {
                            activity.bookSelector.setOnItemSelectedListener(new BookSelectedListener(activity));
                            activity.setupTabs();
                        }
                        return;
                    }
                    BaseActivity.showMessageDialog(BaseActivity.getLocalizedString(activity, R.string.dialog_login_failed_title),
                            BaseActivity.getLocalizedString(activity, R.string.dialog_something_went_wrong_desc));
                } catch (JSONException e) {
                    BaseActivity.showMessageDialog(BaseActivity.getLocalizedString(activity, R.string.dialog_login_failed_title),
                            BaseActivity.getLocalizedString(activity, R.string.dialog_something_went_wrong_desc));
                    e.printStackTrace();
                }
            }
        }
    }
}
