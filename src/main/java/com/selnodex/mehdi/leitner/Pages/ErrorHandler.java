package com.selnodex.mehdi.leitner.Pages;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public final class ErrorHandler implements Response.ErrorListener {
    private final SplashScreenActivity splashActivity;

    public ErrorHandler(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    /**
     * Errors that are not VolleyError are ignored and leave the progress bar showing. Timeout,
     * no-connection and network errors offer a retry; any other VolleyError shows a toast and opens LoginActivity without finishing the splash.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (error instanceof VolleyError) {
            if (!(error instanceof TimeoutError) && !(error instanceof NoConnectionError) && !(error instanceof NetworkError)) {
                Toast.makeText(splashActivity, BaseActivity.getLocalizedString(G.appContext, R.string.toast_something_went_wrong), Toast.LENGTH_SHORT).show();
                splashActivity.startActivity(new Intent(splashActivity, LoginActivity.class));
            } else {
                splashActivity.tryAgainLayout.setVisibility(View.VISIBLE);
                splashActivity.progressBar.setVisibility(View.GONE);
            }
        }
    }
}
