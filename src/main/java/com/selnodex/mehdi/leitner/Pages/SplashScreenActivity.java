/*
 * Runs the startup screen: it reads crash state, sends any pending crash report, binds views,
 * opens the default Realm and starts two startup threads kept in a shared list. When it is
 * connected, it asks the server either to log in with the stored token or, if there is no token,
 * to check the app version. Each request gets its own Volley queue and is answered by
 * ResponseHandler or ErrorHandler, which call back into this activity's views and
 * handleVersionResponse. A version reply can open the login screen, or show the update layout and
 * dialog, from which the user can update or continue.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;

import i0.TimeoutRetryPolicy;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v4.AppCache;
import v4.Product;
import v4.ProductsHelper;

import w4.ContinueClickListener;
import w4.UpdateClickListener;

import x4.Preferences;

public class SplashScreenActivity extends BaseActivity {
    public LinearLayout updateAppLayout;
    public Button updateAppButton;
    public Button continueButton;
    public LinearLayout disconnectedLayout;
    public LinearLayout tryAgainLayout;
    public Button tryAgainButton;
    public ProgressBar progressBar;

    /**
     * The URLs are built from G.apiBaseUrl when the activity object is created.
     */
    public final String loginWithTokenUrl = G.apiBaseUrl + "/loginWithToken";
    public final String reportUrl = G.apiBaseUrl + "/report";
    public final String checkVersionUrl = G.apiBaseUrl + "/checkVersion";

    public Realm realm;
    /**
     * ResponseHandler adds its sync threads here and joins every entry before it leaves the
     * splash, so any thread added here is waited on after a successful login.
     */
    public ArrayList<Thread> threads = new ArrayList<>();

    @Override
    public final void onConnected() {
        isConnected = true;
        disconnectedLayout.setVisibility(View.GONE);
        updateAppLayout.setVisibility(View.GONE);
        tryAgainLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Each time the app connects, the update and retry layouts are hidden and a fresh login or
        // version request goes out.
        requestLoginOrVersion("1.32");
    }

    @Override
    public final void onDisconnected() {
        isConnected = false;
        disconnectedLayout.setVisibility(View.VISIBLE);
        updateAppLayout.setVisibility(View.GONE);
        tryAgainLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Params must be a HashMap because of the cast, and must hold a "task" entry, which the
     * response handler reads to decide how to treat the reply. A new request queue is built for
     * every call, and stopped once its request is done.
     */
    public final void sendRequest(Map<String, String> params, String url) {
        HashMap<String, String> requestParams = (HashMap<String, String>) params;
        Request request = new ParamsRequest(
                url,
                new ResponseHandler(this, requestParams),
                new ErrorHandler(this),
                requestParams);

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The queue stops itself once its single request finishes, so each queue's worker threads
        // do not stay alive after the reply.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        // The request's timeout comes from BaseActivity.requestTimeout and not from Volley's
        // default.
        request.setRetryPolicy(new TimeoutRetryPolicy(BaseActivity.requestTimeout));
        requestQueue.add(request);
    }

    public final void requestLoginOrVersion(String version) {
        // An empty stored token means there is no session to resume, so only a version check is
        // sent. The version argument is used only on the login branch, and the check always sends
        // "1.32".
        if (!token.equals("")) {
            Map<String, String> params = new HashMap<>();
            params.put("mac_address", macAddress);
            params.put("version", version);
            params.put("word_last_update_date", Preferences.wordsLastUpdateDate);
            params.put("new_content_update_date", Preferences.newContentUpdateDate);
            params.put("app_package_name", G.packageName);
            params.put("task", "loginWithToken");
            sendRequest(params, loginWithTokenUrl);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("version", "1.32");
            params.put("app_package_name", G.packageName);
            params.put("task", "checkVersion");
            sendRequest(params, checkVersionUrl);
        }
    }

    public final void handleVersionResponse(String response) {
        // The bar is hidden first, so an empty body leaves the screen with no indicator and no
        // retry button.
        progressBar.setVisibility(View.INVISIBLE);
        if (!response.equals("")) {
            try {
                JSONObject responseJSON = new JSONObject(response);
                int status = responseJSON.getInt("status");
                // On 200 the product list is parsed into the static Product.productList and the
                // login screen opens, while the splash stays in the back stack.
                if (status == 200) {
                    JSONArray ourProducts = responseJSON.getJSONArray("ourProducts");
                    Product.productList = ProductsHelper.parseProducts(ourProducts);
                    startActivity(new Intent(this,LoginActivity.class));
                }
                if (status == 480) {
                    // On 480 the update state is stored in shared fields that the update button
                    // and continueToNextScreen read later. The description is cut down to the
                    // current language by G.extractDelimited.
                    updateRequired = true;
                    progressBar.setVisibility(View.GONE);
                    updateAppLayout.setVisibility(View.VISIBLE);
                    String description = responseJSON.getString("update_description");
                    updateDescription = G.extractDelimited(description, Preferences.languageCode);
                    isCrucialUpdate = responseJSON.getInt("is_crucial") == 1;
                    // Only a non-crucial update, with is_crucial other than 1, lets the user
                    // continue without updating.
                    if (!isCrucialUpdate)
                        continueButton.setVisibility(View.VISIBLE);
                    downloadPageUrl = responseJSON.getString("downloadPage");
                    serverAppVersion = responseJSON.getString("server_app_version");
                    showUpdateDialog(updateDescription, isCrucialUpdate);
                }
                if (status == 450) {
                    BaseActivity.showMessageDialog(
                            BaseActivity.getLocalizedString(this, R.string.dialog_send_sms_failed_title),
                            BaseActivity.getLocalizedString(this, R.string.dialog_send_sms_failed_desc));
                }
            } catch (JSONException e) {
                tryAgainLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    public final void showUpdateDialog(String description, boolean isCrucial) {
        AlertDialog updateDialog = new AlertDialog.Builder(this).create();
        updateDialog.setTitle(BaseActivity.getLocalizedString(this, R.string.dialog_go_to_update_page_title));
        updateDialog.setMessage(description);
        updateDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                BaseActivity.getLocalizedString(this, R.string.btn_update),
                new UpdateClickListener(this));
        // For a crucial update the dialog has only the update button, so the continue option never
        // appears.
        if (!isCrucial) {
            updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    BaseActivity.getLocalizedString(this, R.string.btn_continue_text),
                    new ContinueClickListener(this));
        }
        updateDialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash state is read before any request goes out, so the report below can be sent at
        // once.
        Preferences.appCrashed = sharedPreferences.getBoolean("RefAppCrashed", false);
        Preferences.crashReport = sharedPreferences.getString("RefCrashReport", "");
        BaseActivity.initialize();
        setContentView(R.layout.activity_splash_screen);
        // This localized default stays as the update text until a 480 reply replaces it.
        updateDescription = BaseActivity.getLocalizedString(this, R.string.dialog_go_to_update_page_desc);

        // The flag and the report are cleared only when the "reportCrash" reply arrives, so a
        // failed send is tried again on the next launch.
        if (Preferences.appCrashed) {
            Map<String, String> params = new HashMap<>();
            params.put("report", Preferences.crashReport);
            params.put("task", "reportCrash");
            sendRequest(params, reportUrl);
        }

        updateAppLayout = findViewById(R.id.linear_updateApp);

        TextView topHeading = this.findViewById(R.id.txt_topHeading);
        topHeading.setText(BaseActivity.getLocalizedString(this, R.string.activity_splash_learn_words));

        TextView bottomHeading = this.findViewById(R.id.txt_bottomHeading);
        bottomHeading.setText(BaseActivity.getLocalizedString(this, R.string.activity_splash_fast_and_easy));

        TextView developersTV = findViewById(R.id.txt_developers);
        developersTV.setText(BaseActivity.getLocalizedString(this, R.string.activity_splash_developers_txt));

        TextView groupTV = findViewById(R.id.txt_ELingoPlusGroup);
        groupTV.setText(BaseActivity.getLocalizedString(this, R.string.activity_splash_ELingoPlus_group));

        updateAppButton = findViewById(R.id.btn_updateApp);
        updateAppButton.setText(BaseActivity.getLocalizedString(this, R.string.activity_splash_update_btn));
        updateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdateClicked();
                // downloadPageUrl is set by a 480 reply, and the update layout holding this button
                // is shown only in that case.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadPageUrl));
                startActivity(intent);
            }
        });
        continueButton = findViewById(R.id.btn_continue);
        continueButton.setText(BaseActivity.getLocalizedString(this, R.string.btn_continue_text));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueToNextScreen(SplashScreenActivity.this);
            }
        });

        // ResponseHandler uses this Realm on the UI thread to save words and to query the active
        // words.
        realm = Realm.getDefaultInstance();
        // The static cache is reset on each creation of the splash.
        AppCache.entries = new HashSet<>();

        // Both startup threads go into the shared list before they start, so a successful login
        // waits for them too.
        Thread dbWarmingThread = new Thread(new DbWarmingTask());
        threads.add(dbWarmingThread);
        dbWarmingThread.start();

        Thread folderCreateThread = new Thread(new FolderCreateTask());
        threads.add(folderCreateThread);
        folderCreateThread.start();

        bottomNavigation.setVisibility(View.GONE);
        disconnectedLayout = this.findViewById(R.id.linear_disconnected);
        tryAgainLayout = this.findViewById(R.id.linear_tryAgain);
        progressBar = this.findViewById(R.id.progress_loadData);
        tryAgainButton = this.findViewById(R.id.btn_tryAgain);
        tryAgainButton.setText(BaseActivity.getLocalizedString(this, R.string.activity_splash_try_again_btn));
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry resends the same kind of request as onConnected, chosen by whether a
                // token is stored.
                requestLoginOrVersion("1.32");
                tryAgainLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * If the server gave a version and a token is stored, login is retried, sending the server's
     * version. For example, with serverAppVersion "2.0" and a saved token, a login request with
     * version "2.0" goes out. If either value is empty, the login screen opens.
     */
    public static void continueToNextScreen(SplashScreenActivity splashScreenActivity) {
        if (!serverAppVersion.equals("") && !token.equals("")) {
            splashScreenActivity.requestLoginOrVersion(serverAppVersion);
            splashScreenActivity.progressBar.setVisibility(View.VISIBLE);
            splashScreenActivity.updateAppLayout.setVisibility(View.GONE);
        } else {
            splashScreenActivity.startActivity(new Intent(G.appContext, LoginActivity.class));
        }
    }

}
