package com.selnodex.mehdi.leitner.Pages;

import android.view.View;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import l1.o_2;
import l1.s_2;

/**
 * Any network error hides the bar and shows the generic dialog, using the current activity's
 * strings.
 */
public final class ScoresErrorListener implements o_2.a_2 {
    public final HighScoresActivity activity;

    public ScoresErrorListener(HighScoresActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(s_2 error) {
        activity.progressBar.setVisibility(View.INVISIBLE);
        BaseActivity.showMessageDialog(BaseActivity.getLocalizedString(BaseActivity.currentActivity, R.string.dialog_login_failed_title),
                BaseActivity.getLocalizedString(BaseActivity.currentActivity, R.string.dialog_something_went_wrong_desc));
    }
}
