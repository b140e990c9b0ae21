/*
 * Parses the leaderboard JSON sent back to HighScoresActivity.sendRequest and writes it into the
 * activity's shared maps before the tabs are built. Only the "getHighScores" request type is
 * handled, and an empty body only hides the progress bar. On status 200 it rebuilds scoresByGame
 * and userScoreByGame from four sections (overall, per game, per book, per game and book), then
 * attaches the book listener and calls setupTabs. Any other status, or a JSONException from a
 * missing or mistyped field, shows the generic error dialog and leaves the tabs unbuilt.
 */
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

public final class ScoresResponseListener implements Response.Listener {
    public final String requestType;
    public final HighScoresActivity activity;

    public ScoresResponseListener(HighScoresActivity activity, final String requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public final void onResponse(Object response) {
        // The cast assumes the request delivers its body as a String.
        String result = (String) response;
        if (requestType.equals("getHighScores")) {
            activity.progressBar.setVisibility(View.INVISIBLE);
            if (!result.equals("")) {
                try {
                    JSONObject js = new JSONObject(result);
                    if (js.getInt("status") == 200) {
                        int score, userId;
                        ArrayList entries;
                        JSONObject js2;
                        String name;
                        // Fresh maps on each call, so entries from an earlier response do not
                        // survive.
                        activity.scoresByGame = new HashMap();
                        activity.userScoreByGame = new HashMap();
                        js2 = js.getJSONObject("user_total_score");
                        score = js2.getInt("total_score");
                        userId = js2.getInt("user_id");
                        name = js2.getString("user_name");
                        v4.ScoreEntry entry = new v4.ScoreEntry(name, score, userId);
                        // Key "0" holds the user's overall total, which matches updateScoreText's
                        // key when both game and book are 0.
                        activity.userScoreByGame.put("0", entry);

                        JSONArray js1 = js.getJSONArray("total_scores");
                        entries = new ArrayList();
                        // With an empty total_scores array, key "0" is never set, so the first
                        // page gets null.
                        if (js1.length() > 0) {
                            for (int i = 0; i < js1.length(); i++) {
                                JSONObject js3 = (JSONObject) js1.get(i);
                                userId = js3.getInt("user_id");
                                name = js3.getString("user_name");
                                // userNames maps each user id to a name, filled only from the
                                // overall list.
                                activity.userNames.put(userId, name);
                                score = js3.getInt("total_score");
                                userId = js3.getInt("user_id");
                                name = js3.getString("user_name");
                                entry = new v4.ScoreEntry(name, score, userId);
                                entries.add(entry);
                            }
                            activity.scoresByGame.put("0", entries);
                        }
                        JSONObject groups = js.getJSONObject("game_scores");
                        // game_scores keys are used directly as map keys, for example "2", which
                        // setupTabs and updateScoreText read.
                        Iterator<String> iterator = groups.keys();
                        String key;
                        while (iterator.hasNext()) {
                            key = iterator.next();
                            activity.gameIds.add(key);
                            JSONObject js4 = groups.getJSONObject(key);
                            JSONArray js3 = js4.getJSONArray("best_game_scores");
                            entries = new ArrayList();
                            for (int i = 0; i < js3.length(); i++) {
                                JSONObject js5 = js3.getJSONObject(i);
                                score = js5.getInt("total_score");
                                userId = js5.getInt("user_id");
                                name = js5.getString("user_name");
                                entry = new v4.ScoreEntry(name, score, userId);
                                entries.add(entry);
                            }
                            activity.scoresByGame.put(key, entries);
                            // The user's own entry for each game takes its name from
                            // BaseActivity.userName, not from the payload.
                            score = js4.getInt("user_game_score");
                            activity.userScoreByGame.put(key,
                                    new v4.ScoreEntry(BaseActivity.userName, score, 1));
                        }
                        // Book scores share the same maps as game scores, so their keys must not
                        // collide with game ids: they are stored as "-<bookId>", as updateScoreText
                        // looks them up.
                        groups = js.getJSONObject("book_scores");
                        iterator = groups.keys();
                        while (iterator.hasNext()) {
                            String bookId = iterator.next();
                            key = "-" + bookId;
                            activity.gameIds.add(key);
                            JSONObject js4 = groups.getJSONObject(bookId);
                            JSONArray js3 = js4.getJSONArray("best_game_scores");
                            entries = new ArrayList();
                            for (int i = 0; i < js3.length(); i++) {
                                JSONObject js5 = js3.getJSONObject(i);
                                score = js5.getInt("total_score");
                                userId = js5.getInt("user_id");
                                name = js5.getString("user_name");
                                entry = new v4.ScoreEntry(name, score, userId);
                                entries.add(entry);
                            }
                            activity.scoresByGame.put(key, entries);
                            score = js4.getInt("user_game_score");
                            activity.userScoreByGame.put(key,
                                    new v4.ScoreEntry(BaseActivity.userName, score, 1));
                        }
                        // game_book_scores keys are stored unchanged, so they must already have
                        // the "<gameId>-<bookId>" form that updateScoreText builds.
                        groups = js.getJSONObject("game_book_scores");
                        iterator = groups.keys();
                        while (iterator.hasNext()) {
                            key = iterator.next();
                            activity.bookGameIds.add(key);
                            JSONObject js4 = groups.getJSONObject(key);
                            JSONObject js5;
                            entries = new ArrayList();
                            // entries are keyed "0", "1", ...; the last key is "userScore"
                            for (int i = 0; i < js4.length() - 1; i++) {
                                // With 4 keys, i runs from 0 to 2 and reads "0", "1" and "2"; any
                                // key beyond "userScore" makes it ask for a missing index and
                                // throw JSONException.
                                js5 = js4.getJSONObject(i + "");
                                score = js5.getInt("score");
                                userId = js5.getInt("user_id");
                                name = js5.getString("user_name");
                                entry = new v4.ScoreEntry(name, score, userId);
                                entries.add(entry);
                            }
                            activity.scoresByGame.put(key, entries);
                            // This section uses "score", unlike "total_score" in the other
                            // sections.
                            js5 = js4.getJSONObject("userScore");
                            score = js5.getInt("score");
                            activity.userScoreByGame.put(key,
                                    new v4.ScoreEntry(BaseActivity.userName, score, 1));
                        }
                        // The book listener and tabs are set up only after all maps are filled,
                        // because the pages take their lists from scoresByGame when they are
                        // created.
                        synchronized (activity.viewPager) {
                            activity.bookSelector.setOnItemSelectedListener(new BookSelectedListener(activity));
                            activity.setupTabs();
                        }
                        // Returns so that a successful parse skips the error dialog below.
                        return;
                    }
                    // Reached when status is not 200.
                    BaseActivity.showMessageDialog(BaseActivity.getLocalizedString(activity, R.string.dialog_login_failed_title),
                            BaseActivity.getLocalizedString(activity, R.string.dialog_something_went_wrong_desc));
                } catch (JSONException e) {
                    // A missing or mistyped field anywhere stops the whole parse; maps assigned so
                    // far stay partly filled and no tabs are built.
                    BaseActivity.showMessageDialog(BaseActivity.getLocalizedString(activity, R.string.dialog_login_failed_title),
                            BaseActivity.getLocalizedString(activity, R.string.dialog_something_went_wrong_desc));
                    e.printStackTrace();
                }
            }
        }
    }
}
