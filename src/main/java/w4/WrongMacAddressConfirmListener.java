/*
 * Handles the confirm button of a dialog on the login screen: it stores the login screen's mobile
 * number under RefMobileNumber, then opens the verification code screen with the operation extra
 * set to changeMobile.
 */
package w4;

import android.content.DialogInterface;
import android.content.Intent;

import com.selnodex.mehdi.leitner.Pages.BaseActivity;
import com.selnodex.mehdi.leitner.Pages.LoginActivity;
import com.selnodex.mehdi.leitner.Pages.SubmitVerificationCodeActivity;

/**
 * The number is registered on another device: the code the server sent moves the account to this
 * device.
 */
public class WrongMacAddressConfirmListener implements DialogInterface.OnClickListener {
    public final LoginActivity loginActivity;

    public WrongMacAddressConfirmListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // commit() writes synchronously, so the number is already stored when the verification
        // screen is started on the next lines.
        BaseActivity.preferencesEditor.putString("RefMobileNumber", loginActivity.mobileNumber).commit();
        Intent intent = new Intent(loginActivity, SubmitVerificationCodeActivity.class);
        intent.putExtra("operation", "changeMobile");
        loginActivity.startActivity(intent);
    }
}
