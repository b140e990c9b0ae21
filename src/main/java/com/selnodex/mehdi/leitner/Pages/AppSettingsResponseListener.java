/*
 * Handles the reply to the app-settings request that LoginActivity.fetchData sends. For the task
 * "getAllAppSettings" it parses the JSON body, stores the parsed settings in the shared
 * BaseActivity.appSettings, and fills the login screen's token count and referrer code fields. Any
 * other task name, an empty body or a status other than 200 leaves everything unchanged.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.widget.Toast;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import v4.AppSettingsParser;

public final class AppSettingsResponseListener implements Response.Listener {
    public final LoginActivity loginActivity;
    public final String task;

    @Override
    public final void onResponse(Object response) {
        String result = (String) response;
        if (task.equals("getAllAppSettings")) {
            if (!result.equals("")) {
                JSONObject responseObject;
                try {
                    responseObject = new JSONObject(result);
                    int status = responseObject.getInt("status");
                    // A reply without "referrerId" (a user with no referrer) gives "".
                    String referrerId = responseObject.optString("referrerId");
                    if (status == 200) {
                                BaseActivity.appSettings = AppSettingsParser.parse(responseObject.getJSONObject("appSettings"));
                                // Shown as buyer count over total; for example, 3 and 10 become
                                // "3/10".
                                loginActivity.tokenCountText.setText(BaseActivity.appSettings.buyerTokenCount + "/" + BaseActivity.appSettings.totalTokenCount);
                                loginActivity.referrerCodeInput.setText(referrerId);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "status" or "appSettings" key lands here. The
                    // exception is thrown before the assignment, so the stored settings and the
                    // fields stay as they were.
                    Toast.makeText(loginActivity, BaseActivity.getLocalizedString(BaseActivity.currentActivity, R.string.toast_something_went_wrong), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }

    public AppSettingsResponseListener(LoginActivity loginActivity, String task) {
        this.loginActivity = loginActivity;
        this.task = task;
    }

}
