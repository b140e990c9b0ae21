/*
 * Handles the server replies to both login steps, picking its branch from the "task" entry of the
 * parameters it was built with. For "checkReferrer", statuses 200, 201 and 401 continue to
 * LoginActivity.sendLoginRequest, and 404 asks the user through a dialog. For "login", statuses
 * 200 and 401 save the number and open SubmitVerificationCodeActivity, while 490, 450 and 403 show
 * dialogs. Both branches cancel the progress dialog first. After that, an empty body, an unlisted
 * status or unparsable JSON ends without further action apart from a printed stack trace.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import w4.DialogCancelListener;
import w4.ReferrerNotFoundConfirmListener;
import w4.WrongMacAddressConfirmListener;

public final class LoginResponseListener implements Response.Listener {
    public final LoginActivity loginActivity;
    /**
     * Must hold a "task" entry, since that value selects the branch below.
     */
    public final Map params;

    @Override
    public final void onResponse(Object response) {
        String result = (String) response;
        if (params.get("task").equals("login")) {
            loginActivity.progressDialog.cancel();
            if (!result.equals("")) {
                JSONObject responseObject;
                try {
                    responseObject = new JSONObject(result);
                    int status = responseObject.getInt("status");
                    if (status == 200) {
                        // The typed number is committed synchronously to preferences under
                        // "RefMobileNumber" before the verification screen opens. It is also
                        // passed as the "password" extra, with operation "login".
                        BaseActivity.preferencesEditor.putString("RefMobileNumber", loginActivity.mobileNumber);
                        BaseActivity.preferencesEditor.commit();
                        Intent verifyMobileActivityIntent = new Intent(loginActivity, SubmitVerificationCodeActivity.class);
                        verifyMobileActivityIntent.putExtra("operation", "login");
                        verifyMobileActivityIntent.putExtra("password", loginActivity.mobileNumber);
                        loginActivity.startActivity(verifyMobileActivityIntent);
                    }
                    // 490 shows a dialog with a single confirm button handled by
                    // WrongMacAddressConfirmListener. 403 shows the same title and message through
                    // showMessageDialog, with no custom handler.
                    if (status == 490) {
                        AlertDialog alertDialog = new AlertDialog.Builder(loginActivity).create();
                        alertDialog.setTitle(BaseActivity.getLocalizedString(G.appContext, R.string.dialog_login_failed_title));
                        alertDialog.setMessage(BaseActivity.getLocalizedString(G.appContext, R.string.dialog_mobile_with_wrong_mac_address_desc));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, BaseActivity.getLocalizedString(G.appContext, R.string.btn_confirm), new WrongMacAddressConfirmListener(loginActivity));
                        alertDialog.show();
                    }
                    if (status == 450) {
                        BaseActivity.showMessageDialog(BaseActivity.getLocalizedString(G.appContext, R.string.dialog_send_sms_failed_title), BaseActivity.getLocalizedString(G.appContext, R.string.dialog_send_sms_failed_desc));
                    }
                    // 401 takes the same path as 200: the number is saved and the verification
                    // screen opens.
                    if (status == 401) {
                        BaseActivity.preferencesEditor.putString("RefMobileNumber", loginActivity.mobileNumber);
                        BaseActivity.preferencesEditor.commit();
                        Intent verifyMobileActivityIntent = new Intent(loginActivity, SubmitVerificationCodeActivity.class);
                        verifyMobileActivityIntent.putExtra("operation", "login");
                        verifyMobileActivityIntent.putExtra("password", loginActivity.mobileNumber);
                        loginActivity.startActivity(verifyMobileActivityIntent);
                    }
                    if (status == 403) {
                        BaseActivity.showMessageDialog(BaseActivity.getLocalizedString(G.appContext, R.string.dialog_login_failed_title), BaseActivity.getLocalizedString(G.appContext, R.string.dialog_mobile_with_wrong_mac_address_desc));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (params.get("task").equals("checkReferrer")) {
            // Cancelled before any follow-up; sendLoginRequest shows the dialog again through
            // postRequest.
            loginActivity.progressDialog.cancel();
            if (!result.equals("")) {
                JSONObject responseObject;
                try {
                    responseObject = new JSONObject(result);
                    int status = responseObject.getInt("status");

                    // 200 and 401 each show a toast before logging in, while 201 goes straight to
                    // the login request.
                    if (status == 200) {
                        Toast.makeText(loginActivity, BaseActivity.getLocalizedString(BaseActivity.currentActivity, R.string.activity_login_referrer_registered_success), Toast.LENGTH_SHORT).show();
                        loginActivity.sendLoginRequest();
                    }

                    if (status == 201) {
                        loginActivity.sendLoginRequest();
                    }

                    // 404 leaves the choice to the user: confirm goes to
                    // ReferrerNotFoundConfirmListener and cancel to DialogCancelListener. No login
                    // request is sent from here.
                    if (status == 404) {
                        AlertDialog alertDialog = new AlertDialog.Builder(loginActivity).create();
                        alertDialog.setTitle(BaseActivity.getLocalizedString(G.appContext, R.string.dialog_referrer_does_not_exist_title));
                        alertDialog.setMessage(BaseActivity.getLocalizedString(G.appContext, R.string.dialog_referrer_does_not_exist_desc));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, BaseActivity.getLocalizedString(G.appContext, R.string.btn_confirm), new ReferrerNotFoundConfirmListener(loginActivity));
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, BaseActivity.getLocalizedString(G.appContext, R.string.btn_cancel), new DialogCancelListener(alertDialog));
                        alertDialog.show();
                    }
                    if (status == 401) {
                        Toast.makeText(loginActivity, BaseActivity.getLocalizedString(BaseActivity.currentActivity, R.string.activity_login_already_registered), Toast.LENGTH_SHORT).show();
                        loginActivity.sendLoginRequest();
                    }
                } catch (JSONException e) {
                    // A parse failure, including a missing "status" key, only prints the stack
                    // trace. The dialog is already cancelled and no message is shown.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * postRequest passes the same map it sends, so the task read here always matches the request
     * that produced the reply.
     */
    public LoginResponseListener(LoginActivity loginActivity, HashMap params) {
        this.loginActivity = loginActivity;
        this.params = params;
    }

}
