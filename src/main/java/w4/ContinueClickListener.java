/*
 * On any dialog click, passes the held splash screen to SplashScreenActivity.continueToNextScreen,
 * so the app goes on without updating.
 */
package w4;

import android.content.DialogInterface;

import com.selnodex.mehdi.leitner.Pages.SplashScreenActivity;

/** Goes on without the offered update. */
public class ContinueClickListener implements DialogInterface.OnClickListener {
    public final SplashScreenActivity splashActivity;

    public ContinueClickListener(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SplashScreenActivity.continueToNextScreen(splashActivity);
    }
}
