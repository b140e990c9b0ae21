/*
 * Handles a dialog button on the splash screen by opening the login screen and finishing the
 * splash screen.
 */
package w4;

import android.content.DialogInterface;
import android.content.Intent;

import com.selnodex.mehdi.leitner.Pages.LoginActivity;
import com.selnodex.mehdi.leitner.Pages.SplashScreenActivity;

/** The saved token belongs to another device: the user logs in again. */
public class WrongMacContinueListener implements DialogInterface.OnClickListener {
    public final SplashScreenActivity splashActivity;

    public WrongMacContinueListener(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        splashActivity.startActivity(new Intent(splashActivity, LoginActivity.class));
        // Finishing removes the splash screen from the back stack, so pressing back on the login
        // screen does not return to it.
        splashActivity.finish();
    }
}
