package w4;

import android.content.DialogInterface;

import com.selnodex.mehdi.leitner.Pages.LoginActivity;

/** The referrer code was not found: the user logs in without it. */
public class ReferrerNotFoundConfirmListener implements DialogInterface.OnClickListener {
    public final LoginActivity loginActivity;

    public ReferrerNotFoundConfirmListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        loginActivity.sendLoginRequest();
    }
}
