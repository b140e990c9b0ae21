/*
 * Handles the server's reply to each splash-screen request, and picks the branch from the
 * request's "task" parameter. On a successful "loginWithToken" reply it stores the user's words
 * and profile in shared static state and starts seven sync threads, which join the startup threads
 * already in the activity's list. A background thread waits for every thread in that list. It then
 * goes back to the UI thread to pick the active words, save the new token and open the main
 * screen. Other login statuses, version checks, crash reports and backups each get their own
 * branch.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v4.IntentHelper;
import v4.RealmHelper;
import v4.Word;
import v4.AppSettingsParser;

import w4.SyncBooksRunnable;
import w4.SyncCleanupRunnable;
import w4.SyncGamesRunnable;
import w4.SyncLevelsRunnable;
import w4.SyncProductsRunnable;
import w4.SyncSettingsRunnable;
import w4.SyncStatisticsRunnable;
import w4.SyncUserWordsRunnable;
import w4.WrongMacContinueListener;

import x4.Preferences;

public final class ResponseHandler implements Response.Listener {
  private final SplashScreenActivity splashActivity;
  /**
   * The same map that was sent as the request's parameters, kept so the reply can be routed by its
   * "task" entry.
   */
  private final Map params;

  public ResponseHandler(SplashScreenActivity splashActivity, HashMap map) {
    this.splashActivity = splashActivity;
    this.params = map;
  }

  @Override
  public void onResponse(Object result) {
    // Volley hands the listener an Object, and this handler expects the raw body as a String.
    String response = (String)result;
    if (this.params.get("task").equals("loginWithToken")) {
      this.splashActivity.progressBar.setVisibility(View.INVISIBLE);
      // An empty body skips all handling, and the progress bar stays hidden with no retry shown.
      if (!response.equals("")) {
        try {
          JSONObject responseJSON = new JSONObject(response);
          int status = responseJSON.getInt("status");
          if (status == 200) {
            JSONArray userWordsJSON = responseJSON.getJSONArray("userWords");
            ArrayList wordsList = RealmHelper.parseWords(userWordsJSON);
            RealmHelper.saveWords(this.splashActivity.realm, wordsList);
            BaseActivity.userName = responseJSON.getString("user_name");
            BaseActivity.userId = responseJSON.getInt("user_id");
              BaseActivity.userTokens = responseJSON.getInt("user_tokens");
            JSONArray removedBookIds = responseJSON.getJSONArray("to_remove_book_ids_from_games");
              for(int i = 0; i < removedBookIds.length(); ++i) {
                  // Concatenating with "" turns each id into a String, whether the JSON holds it
                  // as a number or as text.
                  String bookId = "" + removedBookIds.get(i);
                  BaseActivity.booksToRemoveFromGames.add(bookId);
              }
              BaseActivity.appSettings = AppSettingsParser.parse(responseJSON.getJSONObject("appSettings"));
              BaseActivity.isAiipmEnabled = (responseJSON.getInt("AIIPM") != 0);
              BaseActivity.canUseLeitner = (responseJSON.getInt("canUseLeitner") != 0);
              // Every sync thread gets the whole login JSON and is added to the activity's shared
              // thread list before it starts, so the joining thread below waits for it.
              Thread syncThread = new Thread(new SyncUserWordsRunnable(responseJSON));
              this.splashActivity.threads.add(syncThread);
              syncThread.start();
              syncThread = new Thread(new SyncBooksRunnable(responseJSON));
              this.splashActivity.threads.add(syncThread);
              syncThread.start();
              syncThread = new Thread(new SyncSettingsRunnable(responseJSON));
              this.splashActivity.threads.add(syncThread);
              syncThread.start();
              syncThread = new Thread(new SyncStatisticsRunnable(responseJSON));
              this.splashActivity.threads.add(syncThread);
              syncThread.start();
              syncThread = new Thread(new SyncProductsRunnable(responseJSON));
              this.splashActivity.threads.add(syncThread);
              syncThread.start();
              syncThread = new Thread(new SyncLevelsRunnable(responseJSON));
              this.splashActivity.threads.add(syncThread);
              syncThread.start();
              syncThread = new Thread(new SyncGamesRunnable(responseJSON));
              this.splashActivity.threads.add(syncThread);
              syncThread.start();

              // Wait for every startup and sync thread, off the main thread, before leaving the
              // splash screen on it
              new Thread(new Runnable() {
                @Override
                public void run() {
                  try {
                      // The list also holds the two threads onCreate started, so the main screen
                      // opens only after those threads and all seven sync threads have ended.
                      for (Thread thread : splashActivity.threads) {
                          thread.join();
                      }
                  } catch (InterruptedException e) {
                      e.printStackTrace();
                  }
                  splashActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      try {
                        new Thread(new SyncCleanupRunnable()).start();
                        // Active words are those due before the app's start time, with a Leitner
                        // level above -1 and below 8. For example, a word at level 0 that is due
                        // counts, and one at level 8 does not.
                        RealmQuery query = splashActivity.realm.where(Word.class);
                        query.lessThan("reviewTime", G.startTimeMillis);
                        query.greaterThan("leitnerLevel", -1);
                        query.lessThan("leitnerLevel", 8);
                        RealmHelper.activeWords = query.findAll();
                        // The new token and the words date are saved only after every sync thread
                        // has finished, and commit writes them to preferences at once.
                        BaseActivity.token = responseJSON.getString("token");
                        Preferences.wordsLastUpdateDate = responseJSON.getString("wordsLastUpdateDate");
                        BaseActivity.preferencesEditor.putString("RefWordLastUpdateDate", responseJSON.getString("wordsLastUpdateDate"));
                        BaseActivity.preferencesEditor.putString("RefLoginToken", BaseActivity.token);
                        BaseActivity.preferencesEditor.commit();
                        Intent intent = IntentHelper.getInstance().getMainIntent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        splashActivity.startActivity(intent);
                        splashActivity.finish();
                      } catch (JSONException e) {
                        e.printStackTrace();
                      }
                    }
                  });
                }
              }).start();
          } else {
            // A reply carries a single status, so at most one of these three branches runs. Any
            // other non-200 status does nothing beyond hiding the progress bar.
            if (status == 490) {
                AlertDialog mobileTokenErrorDialog = new AlertDialog.Builder(this.splashActivity).create();
                mobileTokenErrorDialog.setTitle(BaseActivity.getLocalizedString(this.splashActivity, R.string.dialog_login_failed_title));
                mobileTokenErrorDialog.setMessage(BaseActivity.getLocalizedString(this.splashActivity, R.string.dialog_mobile_with_wrong_mac_address_desc));
                mobileTokenErrorDialog.setButton(AlertDialog.BUTTON_NEUTRAL, BaseActivity.getLocalizedString(this.splashActivity, R.string.btn_continue_text), new WrongMacContinueListener(this.splashActivity));
                mobileTokenErrorDialog.show();
            }

            if (status == 480) {
                // Status 480 means an update is required, and the activity's version handler shows
                // the update layout and dialog.
                this.splashActivity.handleVersionResponse(response);
            }

            if (status == 400) {
                // Status 400 reports an expired token, and the splash sends the user to log in
                // again and closes itself.
                Toast.makeText(this.splashActivity, BaseActivity.getLocalizedString(this.splashActivity, R.string.toast_token_expired), Toast.LENGTH_SHORT).show();
                this.splashActivity.startActivity(new Intent(this.splashActivity, LoginActivity.class));
                this.splashActivity.finish();
            }
          }
        } catch (JSONException e) {
            // Any JSON that is malformed or has a missing key lands here and shows the retry
            // layout in place of the progress bar.
            this.splashActivity.tryAgainLayout.setVisibility(View.VISIBLE);
            this.splashActivity.progressBar.setVisibility(View.GONE);
            e.printStackTrace();
          }
      }
    }

    if (params.get("task").equals("checkVersion")) {
        this.splashActivity.handleVersionResponse(response);
    }

    if (params.get("task").equals("reportCrash")) {
    // Clearing the stored report and the crash flag keeps onCreate from sending the same report on
    // the next launch.
    BaseActivity.preferencesEditor.putString("RefCrashReport", "");
      BaseActivity.preferencesEditor.putBoolean("RefAppCrashed", false);
      BaseActivity.preferencesEditor.commit();
  }

    if (this.params.get("task") == "backupUserWords") {
        BaseActivity.handleBackupResponse(response);
        // The backup, restore and sync buttons are re-enabled once the backup reply has been
        // handled.
        BaseActivity.backupButton.setEnabled(true);
        BaseActivity.restoreButton.setEnabled(true);
        BaseActivity.syncButton.setEnabled(true);
  }

  }
}
