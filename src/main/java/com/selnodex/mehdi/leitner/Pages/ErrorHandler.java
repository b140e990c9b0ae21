package com.selnodex.mehdi.leitner.Pages;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;

import l1.Response;
import l1.VolleyError;
import l1.j_2;
import l1.l_2;
import l1.q;
import l1.r_2;

public final class ErrorHandler implements Response.ErrorListener {
    private final SplashScreenActivity splashActivity;

    public ErrorHandler(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    /**
     * Errors that are not j_2 are ignored and leave the progress bar showing. r_2, q and l_2 offer
     * a retry; any other j_2 shows a toast and opens LoginActivity without finishing the splash.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (error instanceof j_2) {
            if (!(error instanceof r_2) && !(error instanceof q) && !(error instanceof l_2)) {
                Toast.makeText(splashActivity, BaseActivity.getLocalizedString(G.appContext, R.string.toast_something_went_wrong), Toast.LENGTH_SHORT).show();
                splashActivity.startActivity(new Intent(splashActivity, LoginActivity.class));
            } else {
                splashActivity.tryAgainLayout.setVisibility(View.VISIBLE);
                splashActivity.progressBar.setVisibility(View.GONE);
            }
        }
    }
}
