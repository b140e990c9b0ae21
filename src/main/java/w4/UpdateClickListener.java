package w4;

import android.content.DialogInterface;

import com.selnodex.mehdi.leitner.Pages.SplashScreenActivity;

/** The update dialog's button does what the update layout's button does. */
public class UpdateClickListener implements DialogInterface.OnClickListener {
    public final SplashScreenActivity splashActivity;

    public UpdateClickListener(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        splashActivity.updateAppButton.performClick();
    }
}
