/*
 * Checks a code sent by SMS and, on success, logs the user in and syncs their data before opening
 * the main screen. onCreate reads the operation from the intent, starts a 120-second countdown
 * that closes the screen, and registers a receiver that pulls the digits from an incoming SMS and
 * submits them. The Continue button submits a typed code instead. submitCode posts the code to a
 * login or reset endpoint depending on the operation, and ResponseListener passes the reply to
 * onSubmitVerificationCodeResponse. A 200 status leads to handleLoginResponse, which saves words
 * and user fields, runs seven sync threads, then stores the token and restarts the main task; a
 * network error sends the user back to LoginActivity.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;

import io.realm.RealmQuery;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v4.AppSettingsParser;
import v4.IntentHelper;
import v4.RealmHelper;
import v4.Word;

import w4.SyncBooksRunnable;
import w4.SyncCleanupRunnable;
import w4.SyncGamesRunnable;
import w4.SyncLevelsRunnable;
import w4.SyncProductsRunnable;
import w4.SyncSettingsRunnable;
import w4.SyncStatisticsRunnable;
import w4.SyncUserWordsRunnable;

import x4.Preferences;

public class SubmitVerificationCodeActivity extends BaseActivity {

    public EditText codeInput;
    public BroadcastReceiver smsReceiver;
    public CountDownTimer countdownTimer;
    public TextView counterText;
    public Realm realm;
    public String operation; // ATTENTION, there are two possible values for this "login, changeMobile"
    /**
     * Used when operation is "login".
     */
    public String submitLoginUrl = G.apiBaseUrl + "/submitVerificationCodeLogin";
    /**
     * Used when operation is "changeMobile"; the request body is the same as for login.
     */
    public String submitResetUrl = G.apiBaseUrl + "/submitVerificationCodeResetMacAddressAndLogin";
    public static final int defaultStatus = 0;
    /**
     * verificationCode is shared by the SMS receiver, onContinueClicked and submitCode, and is
     * saved to preferences after a 200 reply.
     */
    public String mobileNumber, verificationCode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_verification_code);
        initialize();
        // Overwrites the stored word update date with a fixed value each time this screen is
        // created.
        preferencesEditor.putString("RefWordLastUpdateDate", "2024-02-29 15:53:27").commit();
        // This instance serves the word saves and the active-word query in handleLoginResponse.
        realm = Realm.getDefaultInstance();

        Intent intent = getIntent();
        operation = intent.getStringExtra("operation"); // login, changeMobile

        bottomNavigation.setVisibility(View.GONE);
        // An empty string is used when no number was saved.
        mobileNumber = sharedPreferences.getString("RefMobileNumber", "");

        codeInput = findViewById(R.id.edt_verificationCode);
        counterText = findViewById(R.id.txt_counter);


        // The screen closes itself after 120 s and updates the counter once a second. For example,
        // 95400 ms left shows "95". onDestroy cancels it.
        countdownTimer = new CountDownTimer(120000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                long remainingSec = millisUntilFinished / 1000;
                counterText.setText("" + remainingSec);
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();


        BroadcastReceiver br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Only SMS_RECEIVED broadcasts are handled; any other action is ignored.
                if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                    Bundle bundle = intent.getExtras();        //---get the SMS message passed in---
                    SmsMessage[] msgs = null;
                    if (bundle != null) {
                        //---retrieve the SMS message received---
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        msgs = new SmsMessage[pdus.length];

                        String allSMSbody = "";

                        for (int i = 0; i < msgs.length; i++) {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                            // The bodies of all parts are joined in order, so a split message is
                            // read as one text.
                            allSMSbody = new StringBuilder(allSMSbody).append(msgs[i].getMessageBody().toString()).toString();
                        }
                        // Every non-digit character is removed, e.g. "Code: 4821" becomes "4821";
                        // digits anywhere else in the text are kept too.
                        verificationCode = allSMSbody.replaceAll("[^0-9]", "");
                        // A message with no digits leaves the field untouched and sends nothing.
                        if (!verificationCode.equals("")) {
                            codeInput.setText(verificationCode);
                            hideKeyboard(SubmitVerificationCodeActivity.this);
                            submitCode();
                        }
                    }
                }
            }
        };
        smsReceiver = br;
        registerReceiver(br, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; cancelling the timer keeps its onFinish from
        // calling finish after the screen is gone.
        unregisterReceiver(smsReceiver);
        countdownTimer.cancel();
    }


    public void onBackClicked(View view) {
        finish();
    }

    public void onContinueClicked(View view) {
        String errors = "";
        // The typed text replaces any code filled in from an SMS.
        verificationCode = codeInput.getText().toString();
        if (verificationCode.equals(""))
            errors += "\n" + getLocalizedString(G.appContext, R.string.error_enter_verification_code);
        // Each error is added as a newline-led line; any error shows the dialog and skips the
        // request.
        if (!errors.equals("")) {
            String title = getLocalizedString(G.appContext, R.string.error_resolve_these_errors);
            showMessageDialog(title, errors);
        } else {
            submitCode();
        }
    }

    public final void submitCode() {
        Map<String, String> params = new HashMap();
        // The number is sent with "@" and the package name appended.
        params.put("mobile_number", mobileNumber + "@" + G.packageName);
        params.put("code", verificationCode);
        params.put("task", "submitVerificationCode");
        params.put("app_package_name", G.packageName);
        // Any operation other than these two cases sends no request.
        switch (operation) {
            case "login":
                params.put("mac_address", macAddress);
                params.put("word_last_update_date", Preferences.wordsLastUpdateDate);
                params.put("new_content_update_date", Preferences.newContentUpdateDate);
                postRequest(params, submitLoginUrl);
                break;
            case "changeMobile":
                params.put("mac_address", macAddress);
                params.put("word_last_update_date", Preferences.wordsLastUpdateDate);
                params.put("new_content_update_date", Preferences.newContentUpdateDate);
                postRequest(params, submitResetUrl);
                break;
        }
    }

    public final void postRequest(Map<String, String> params, String url) {
        try {
            // A failure to show the progress dialog is ignored, so the request still goes out.
            progressDialog.show();
        } catch (Exception e) {
        }
        // The same params map goes to the request and to ResponseListener, which reads its task
        // entry to route the reply.
        ParamsRequest postRequest = new ParamsRequest(url, new ResponseListener(this, (HashMap) params), new ErrorListener(this), (HashMap) params);
        addToRequestQueue(postRequest);
    }


    public ArrayList threads = new ArrayList();




    /**
     * The seven sync threads are all joined, on a thread of their own, before the token and dates
     * are saved and the main screen starts on the main thread, so those later steps see the synced
     * data. If the wait is interrupted, the remaining steps run anyway.
     */
    public final void handleLoginResponse(final JSONObject response) {
        try {
            // The current time is stored both in Preferences.lastBackUpDataDate and under
            // RefLastBackUpDataDate.
            preferencesEditor.putLong("RefLastBackUpDataDate", Preferences.lastBackUpDataDate = System.currentTimeMillis());
            preferencesEditor.commit();
            RealmHelper.saveWords(realm, RealmHelper.parseWords(response.getJSONArray("userWords")));


            // Any non-zero AIIPM value turns the flag on.
            isAiipmEnabled = response.getInt("AIIPM") != 0;
            // Boolean.parseBoolean gives true only for the text "true" in any letter case;
            // anything else is false.
            canUseLeitner = Boolean.parseBoolean(response.getString("canUseLeitner"));
            userName = response.getString("user_name");
            userId = response.getInt("user_id");
            userTokens = response.getInt("user_tokens");

            JSONArray booksToRemoveFromGames = response.getJSONArray("to_remove_book_ids_from_games");
            // Each id is turned into a string before it is added to BaseActivity's shared
            // collection.
            for (int i = 0; i < booksToRemoveFromGames.length(); ++i) {
                final String bookId = "" + booksToRemoveFromGames.get(i);
                BaseActivity.booksToRemoveFromGames.add(bookId);
            }
            appSettings = AppSettingsParser.parse(response.getJSONObject("appSettings"));
            // Each of the seven sync runnables gets the same response object and runs on its own
            // thread, in parallel with the others.
            Thread booksThread = new Thread(new SyncBooksRunnable(response));
            threads.add(booksThread);
            booksThread.start();

            Thread lessonsThread = new Thread(new SyncLevelsRunnable(response));
            threads.add(lessonsThread);
            lessonsThread.start();

            Thread leitnerThread = new Thread(new SyncUserWordsRunnable(response));
            threads.add(leitnerThread);
            leitnerThread.start();

            Thread gamesThread = new Thread(new SyncGamesRunnable(response));
            threads.add(gamesThread);
            gamesThread.start();

            Thread productsThread = new Thread(new SyncProductsRunnable(response));
            threads.add(productsThread);
            productsThread.start();

            Thread progressThread = new Thread(new SyncStatisticsRunnable(response));
            threads.add(progressThread);
            progressThread.start();

            Thread settingsThread = new Thread(new SyncSettingsRunnable(response));
            threads.add(settingsThread);
            settingsThread.start();

            //wait for all threads to be done, off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Joining a thread that has already ended returns at once, so the loop
                        // waits only as long as the slowest sync.
                        for (Object t : threads)
                            ((Thread) t).join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The remaining steps touch views and start an activity, so they run on the
                    // main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The cleanup starts only after every sync thread has ended, and
                                // nothing waits for it.
                                new Thread(new SyncCleanupRunnable()).start();

                                token = response.getString("token");
                                Preferences.wordsLastUpdateDate = response.getString("wordsLastUpdateDate");
                                // Both update-date keys take the wordsLastUpdateDate value from
                                // the response.
                                preferencesEditor.putString("RefWordLastUpdateDate", response.getString("wordsLastUpdateDate"));
                                preferencesEditor.putString("RefNewlyPublishedBookCategoriesUpdateDate", response.getString("wordsLastUpdateDate"));
                                codeInput.computeScroll();
                                preferencesEditor.putString("RefLoginToken", token);
                                // The token and dates are committed before the main screen starts.
                                preferencesEditor.commit();


                                RealmHelper.saveResponseData(response);

                                // Active words are those due before G.startTimeMillis with a level
                                // from 0 to 7; levels -1 and 8 are left out.
                                final RealmQuery<Word> query = realm.where(Word.class);
                                query.lessThan("reviewTime", G.startTimeMillis);
                                query.greaterThan("leitnerLevel", -1);
                                query.lessThan("leitnerLevel", 8);
                                RealmHelper.activeWords = query.findAll();

                                Intent intent = IntentHelper.getInstance().getMainIntent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // setFlags replaces the flag added on the line above, leaving
                                // CLEAR_TOP and CLEAR_TASK, so the new task holds only the main
                                // screen and back does not return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // inner class of SubmitVerificationCodeActivity
    public final class ResponseListener implements Response.Listener {

        public final Map params;
        public final SubmitVerificationCodeActivity submitActivity;

        ResponseListener(SubmitVerificationCodeActivity submitActivity, HashMap params) {
            this.submitActivity = submitActivity;
            this.params = params;
        }

        @Override
        public final void onResponse(Object o) {
            String response = (String) o;
            // Only replies whose request carried the task submitVerificationCode are passed on;
            // other replies are dropped.
            if (this.params.get("task") == "submitVerificationCode") {
                submitActivity.onSubmitVerificationCodeResponse(response);
            }
        }

    }

    // inner class of SubmitVerificationCodeActivity
    public final class ErrorListener implements Response.ErrorListener {
        public final SubmitVerificationCodeActivity submitActivity;

        ErrorListener(SubmitVerificationCodeActivity submitActivity) {

            this.submitActivity = submitActivity;
        }

        /**
         * Any Volley error shows a toast and returns to LoginActivity, closing this screen.
         */
        @Override
        public final void onErrorResponse(VolleyError error) {
            Context context=G.appContext;
            Toast.makeText(context, BaseActivity.getLocalizedString(context,R.string.toast_something_went_wrong),Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(G.appContext, LoginActivity.class);
            submitActivity.startActivity(intent);

            submitActivity.finish();
        }
    }


    /**
     * An empty reply is ignored and the progress dialog is left as it is.
     */
    private void onSubmitVerificationCodeResponse(String response) {
        if (!response.equals("")) {
            JSONObject json;
            try {
                json = new JSONObject(response);
                // Statuses other than 200, 404 and 401 get no response.
                int status = json.getInt("status");
                // On 200 the code is saved and, for changeMobile, a toast confirms the update
                // before the login data is handled; the progress dialog is not cancelled on this
                // path.
                if (status == 200) {
                    preferencesEditor.putString("RefVerificationCode", verificationCode).commit();
                    if (operation.equals("changeMobile"))
                        Toast.makeText(SubmitVerificationCodeActivity.this,
                                BaseActivity.getLocalizedString(G.appContext,R.string.toast_mac_address_updated),
                                Toast.LENGTH_SHORT).show();
                    handleLoginResponse(json);
                }
                // 404 marks a wrong code: a dialog explains it and the user can try again while
                // the countdown keeps running.
                if (status == 404) {
                    String title = BaseActivity.getLocalizedString(G.appContext,R.string.dialog_submit_wrong_code_title);
                    String desc = BaseActivity.getLocalizedString(G.appContext,R.string.dialog_submit_wrong_code_desc);
                    showMessageDialog(title, "\n" + desc);
                    this.progressDialog.cancel();
                }
                // 401 marks an expired code, so the screen closes.
                if (status == 401) {
                    this.progressDialog.cancel();
                    Toast.makeText(SubmitVerificationCodeActivity.this,
                            BaseActivity.getLocalizedString(G.appContext,R.string.toast_code_expired),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON only closes the progress dialog.
                this.progressDialog.cancel();
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
