/*
 * Handles a failed score request from HighScoresActivity.sendRequest by hiding the progress bar
 * and showing a generic error dialog.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.view.View;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ScoresErrorListener implements Response.ErrorListener {
    public final HighScoresActivity activity;

    public ScoresErrorListener(HighScoresActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.progressBar.setVisibility(View.INVISIBLE);
        // Strings are localized against BaseActivity.currentActivity rather than the held
        // activity.
        BaseActivity.showMessageDialog(BaseActivity.getLocalizedString(BaseActivity.currentActivity, R.string.dialog_login_failed_title),
                BaseActivity.getLocalizedString(BaseActivity.currentActivity, R.string.dialog_something_went_wrong_desc));
    }
}
