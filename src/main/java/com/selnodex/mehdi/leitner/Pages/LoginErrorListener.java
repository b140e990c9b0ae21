package com.selnodex.mehdi.leitner.Pages;

import android.widget.Toast;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;

import l1.j_2;
import l1.o_2;
import l1.s_2;

/**
 * Failure path for both login steps. The progress dialog is always dismissed. Only errors of type
 * j_2 show a toast; other failures end without a message.
 */
public final class LoginErrorListener implements o_2.a_2 {
    public final LoginActivity loginActivity;

    @Override
    public final void a(s_2 volleyError) {
        loginActivity.progressDialog.dismiss();
        if (volleyError instanceof j_2) {
            Toast.makeText(loginActivity, BaseActivity.getLocalizedString(G.appContext, R.string.dialog_something_went_wrong_desc), Toast.LENGTH_SHORT).show();
        }
    }

    public LoginErrorListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }
}
