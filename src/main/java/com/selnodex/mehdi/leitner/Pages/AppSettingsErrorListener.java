/*
 * Reports a failed app-settings request by showing a short generic error toast over the login
 * activity. Nothing else changes, so the token count and referrer field keep whatever they showed
 * before.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.widget.Toast;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class AppSettingsErrorListener implements Response.ErrorListener {
    public final LoginActivity loginActivity;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Toast.makeText(loginActivity, BaseActivity.getLocalizedString(BaseActivity.currentActivity, R.string.toast_something_went_wrong), Toast.LENGTH_SHORT).show();
    }

    public AppSettingsErrorListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }
}
