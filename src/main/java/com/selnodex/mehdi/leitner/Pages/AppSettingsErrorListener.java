package com.selnodex.mehdi.leitner.Pages;

import android.widget.Toast;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import l1.o_2;
import l1.s_2;

/**
 * Any failure of the settings request shows a generic toast. There is no progress dialog to close,
 * because fetchData never shows one.
 */
public final class AppSettingsErrorListener implements o_2.a_2 {
    public final LoginActivity loginActivity;

    @Override
    public final void a(s_2 volleyError) {
        Toast.makeText(loginActivity, BaseActivity.getLocalizedString(BaseActivity.context, R.string.toast_something_went_wrong), Toast.LENGTH_SHORT).show();
    }

    public AppSettingsErrorListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }
}
