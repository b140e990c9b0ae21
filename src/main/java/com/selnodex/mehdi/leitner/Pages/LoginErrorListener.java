package com.selnodex.mehdi.leitner.Pages;

import android.widget.Toast;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Failure path for both login steps. The progress dialog is always dismissed. Only errors of type
 * VolleyError show a toast; other failures end without a message.
 */
public final class LoginErrorListener implements Response.ErrorListener {
    public final LoginActivity loginActivity;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        loginActivity.progressDialog.dismiss();
        if (volleyError instanceof VolleyError) {
            Toast.makeText(loginActivity, BaseActivity.getLocalizedString(G.appContext, R.string.dialog_something_went_wrong_desc), Toast.LENGTH_SHORT).show();
        }
    }

    public LoginErrorListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }
}
