/*
 * Base activity that every screen extends, holding app-wide state in static fields shared across
 * screens. attachBaseContext calls initialize, which reloads stored preferences, the login token
 * and the device id, then applies the chosen language to the screen's context. onCreate records
 * the screen as currentActivity, prepares a progress dialog and calls the loadWords and
 * loadWordsByLevel hooks before the subclass builds its views. setContentView puts each layout
 * inside a shared frame. While a screen is resumed, a broadcast receiver passes connectivity
 * changes to checkNetwork, whose callbacks subclasses may override.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.data.PieEntry;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;

import i0.TimeoutRetryPolicy;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import v4.AppSettings;

import w4.PlaySoundRunnable;

import x4.Preferences;

/**
 * Base of the app's screens: the shared state of the signed-in user, the stored preferences, the
 * localized texts, the frame with the header and the bottom navigation, the network state and the
 * speech, game and lesson state the screens share.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate and again in onResume, so it names the screen most recently shown.
     * showMessageDialog and the download listener use it as their context.
     */
    public static BaseActivity currentActivity;
    public static SharedPreferences sharedPreferences;
    /**
     * A single editor, created in initialize. Every write through it calls commit at once.
     */
    public static SharedPreferences.Editor preferencesEditor;

    /**
     * Read from "RefLoginToken"; an empty string sends no token header.
     */
    public static String token = "";
    /**
     * Filled with a random UUID the first time initialize finds none stored.
     */
    public static String macAddress = "";
    public static String userName = "";
    public static int userId;
    public static int userTokens;
    public static int userType;
    public static String referralCode = "";
    public static boolean isAiipmEnabled, canUseLeitner;
    public static ArrayList<String> booksToRemoveFromGames = new ArrayList<>();
    public static AppSettings appSettings = new AppSettings();
    /**
     * Milliseconds, given to TimeoutRetryPolicy for every request sent through addToRequestQueue.
     */
    public static int requestTimeout = 20000;
    public static int showcasePadding = 20;

    public static boolean updateRequired, isCrucialUpdate;
    public static String updateDescription = "", downloadPageUrl = "", serverAppVersion = "";
    public static Button backupButton, restoreButton, syncButton;

    /** How a game was opened: 0 from a lesson, Book.PRACTICE_MODE, or 1 from the main screen. */
    public static int activityType = 1;
    /** The scoring level of a game: 1 or 2. */
    public static int gameLevel = 1;
    public static int selectedGame;
    public static int difficultyLevel = 3;
    /**
     * Starts with level 1 alone selected.
     */
    public static HashSet<Integer> selectedLevels = new HashSet<>(Arrays.asList(1));
    public static String currentGuess = "0";
    public static int guessCount;
    public static boolean guessCompleted, isGamePage;
    public static ArrayList<PieEntry> pieEntries = new ArrayList<>();
    public static ArrayList<Integer> pieColors = new ArrayList<>();
    public static String chartTitle = "", chartResultText = "";

    public static int lessonType;
    public static boolean micEnabled, dataChanged;
    public static String mediaBaseUrl = "";
    public static PlaySoundRunnable soundHolder;
    public static Handler delayHandler;
    /** Endings tried, in this order, when a selected word is not found as it is. */
    public static String[] wordSuffixes = {"ing", "ed", "es", "s", "ly", "er", "est", "d"};
    public static TextToSpeech textToSpeech;

    public View headerView;
    public View bottomNavigation;
    public ProgressDialog progressDialog;
    public boolean isConnected, networkLost;
    /**
     * Null until the first check, so the first checkNetwork on a screen always counts as a change.
     */
    private Boolean lastConnected;
    /**
     * Registered in onResume and unregistered in onPause, so it is active only while the screen is
     * in front.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetwork();
        }
    };

    /** Loads the stored state of the user and the app into the shared fields. */
    public static void initialize() {
        // initialize runs on every attachBaseContext, so each new screen rereads the stored
        // values. Writes made through the editor are committed, so they are read back correctly.
        sharedPreferences = G.appContext.getSharedPreferences("ELingoPlusPreferences", Context.MODE_PRIVATE);
        preferencesEditor = sharedPreferences.edit();
        Preferences.languageCode = sharedPreferences.getString("RefLanguageCode", "en");
        Preferences.wordsLastUpdateDate = sharedPreferences.getString("RefWordLastUpdateDate", "");
        Preferences.newContentUpdateDate = sharedPreferences.getString("RefNewlyPublishedBookCategoriesUpdateDate", "");
        Preferences.lastBackUpDataDate = sharedPreferences.getLong("RefLastBackUpDataDate", 0);
        Preferences.shebaNumber = sharedPreferences.getString("RefUserShebaNumber", "");
        Preferences.shebaOwnerName = sharedPreferences.getString("RefShebaOwnerName", "");
        Preferences.mixAndMatchTestWordsCount = sharedPreferences.getInt("RefMixAndMatchTestWordsCount", 10);
        Preferences.autoAdvance = sharedPreferences.getBoolean("RefAutoAdvance", true);
        Preferences.speechLanguage = sharedPreferences.getString("RefSpeechLanguage", "en-US");
        Preferences.categoryProgress = new HashMap<>();
        try {
            // Category progress is stored as one JSON object string, lesson id to progress text. A
            // malformed value is logged, and the map keeps any entries read before the error.
            JSONObject progress = new JSONObject(sharedPreferences.getString("RefCategoryProgress", "{}"));
            for (Iterator<String> keys = progress.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Preferences.categoryProgress.put(key, progress.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        token = sharedPreferences.getString("RefLoginToken", "");
        userType = sharedPreferences.getInt("RefUserType", 0);
        referralCode = sharedPreferences.getString("RefReferralCode", "");
        macAddress = sharedPreferences.getString("RefMacAddress", "");
        // The id is generated once and committed, so later launches reuse the same value.
        if (macAddress.equals("")) {
            macAddress = UUID.randomUUID().toString();
            preferencesEditor.putString("RefMacAddress", macAddress).commit();
        }
        mediaBaseUrl = G.siteUrl + "/media";
        if (textToSpeech == null) {
            // The engine is created only once. US English is set in the init callback, and only
            // when init succeeds.
            textToSpeech = new TextToSpeech(G.appContext, status -> {
                if (status == TextToSpeech.SUCCESS) textToSpeech.setLanguage(Locale.US);
            });
        }
    }

    public static String getLocalizedString(Context context, int resId) {
        // The configuration is copied before the locale is changed, so the context's own
        // configuration is left alone. A temporary context for Preferences.languageCode then
        // resolves the string, whatever locale the device uses.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(Preferences.languageCode));
        return context.createConfigurationContext(configuration).getResources().getString(resId);
    }

    public static void showMessageDialog(String title, String text) {
        AlertDialog dialog = new AlertDialog.Builder(currentActivity).create();
        dialog.setTitle(title);
        dialog.setMessage(text);
        // The neutral button only dismisses the dialog. currentActivity must be set before this is
        // called, or there is no context to build the dialog with.
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getLocalizedString(currentActivity, R.string.btn_confirm), (d, which) -> d.dismiss());
        dialog.show();
    }

    public static void setHtmlText(TextView textView, String html) {
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Says the text; a question without a text to say (null) says nothing. */
    public static void speak(String text) {
        if (text != null) {
            // QUEUE_FLUSH cuts off anything still being spoken. The text itself serves as the
            // utterance id.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
        }
    }

    public static void stopSpeaking(Context context) {
        textToSpeech.stop();
    }

    public static void saveProgress(HashMap progress) {
        // Written in the same JSON-object format that initialize parses back into
        // Preferences.categoryProgress.
        preferencesEditor.putString("RefCategoryProgress", new JSONObject(progress).toString()).commit();
    }

    /** Clears what the user typed or said on the previous lesson. */
    public static void resetLessonState() {
        LearnEnglishTestActivity.typedText = "";
        LearnEnglishTestActivity.recognizedText = "";
    }

    public static void handleBackupResponse(String response) {
        try {
            // Only a reply whose status is 200 records the backup time, in milliseconds, both in
            // memory and in storage. Other statuses, and replies that are not JSON, change
            // nothing.
            if (new JSONObject(response).getInt("status") == 200) {
                Preferences.lastBackUpDataDate = System.currentTimeMillis();
                preferencesEditor.putLong("RefLastBackUpDataDate", Preferences.lastBackUpDataDate).commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Each screen gets the configuration of the chosen language, so its layouts use it too. */
    @Override
    protected void attachBaseContext(Context newBase) {
        // initialize must run first, because it loads Preferences.languageCode, which the locale
        // below is built from.
        initialize();
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.setLocale(new Locale(Preferences.languageCode));
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase.createConfigurationContext(configuration)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getLocalizedString(this, R.string.dialog_please_wait));
        // The dialog cannot be dismissed with back, so it stays until code hides it.
        progressDialog.setCancelable(false);
        // Subclasses read these in onCreate, right after this call.
        loadWords();
        loadWordsByLevel();
    }

    /** Puts the screen's layout between the shared header and bottom navigation. */
    @Override
    public void setContentView(int layoutResID) {
        // The screen's layout is inflated into frame_content of the shared frame. Only after this
        // call are headerView and bottomNavigation set, so subclasses hide or use them after
        // setContentView.
        View frame = LayoutInflater.from(this).inflate(R.layout.activity_base, null);
        LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) frame.findViewById(R.id.frame_content), true);
        headerView = frame.findViewById(R.id.header_view);
        bottomNavigation = frame.findViewById(R.id.bottom_navigation);
        super.setContentView(frame);
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Checked at once on resume, so the flags are correct before any broadcast arrives.
        checkNetwork();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /** Reports the network state to the screen, and a change of it to onConnected/onDisconnected. */
    public void checkNetwork() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // onNetworkRestored or onNetworkLost runs on every check, but onConnected and
        // onDisconnected only on a change. For example, checks of connected, connected, then
        // disconnected call onConnected once and then onDisconnected once.
        if (connected) {
            onNetworkRestored();
        } else {
            onNetworkLost();
        }
        if (lastConnected == null || lastConnected != connected) {
            lastConnected = connected;
            if (connected) {
                onConnected();
            } else {
                onDisconnected();
            }
        }
    }

    public void onConnected() {
        isConnected = true;
    }

    public void onDisconnected() {
        isConnected = false;
    }

    public void onNetworkLost() {
        networkLost = true;
    }

    public void onNetworkRestored() {
        networkLost = false;
    }

    /** Hook for screens that read their words during creation, before their own views. */
    public void loadWords() {
    }

    /** Hook for screens that count words by Leitner level during creation. */
    public void loadWordsByLevel() {
    }

    /** Hook for screens that send a GET request for a task. */
    public void fetchData(String task, String url) {
    }

    /** Hook for screens that send a request for a task. */
    public void sendRequest(String task, String url) {
    }

    public void addToRequestQueue(Request request) {
        request.setRetryPolicy(new TimeoutRetryPolicy(requestTimeout));
        // Each call builds its own queue and stops it when its request finishes, so no queue lasts
        // beyond its one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(request);
    }

    /** A crucial update leaves the app, so that it is not used before the update. */
    public void onUpdateClicked() {
        // A non-crucial update leaves the screen open.
        if (isCrucialUpdate) {
            finish();
        }
    }

    /** Starts a game in learn mode: the lesson's words are learnt without a score. */
    public void initLearnMode() {
        LearnEnglishCategoriesActivity.inLesson = true;
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showDownloadDialog() {
        showMessageDialog(getLocalizedString(this, R.string.dialog_download_GoogleApp_app_title),
                getLocalizedString(this, R.string.dialog_download_GoogleApp_app_desc));
    }
}
