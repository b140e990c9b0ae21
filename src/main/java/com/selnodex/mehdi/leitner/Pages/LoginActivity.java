/*
 * Login screen that takes a mobile number and an optional referrer code, then runs a two-step
 * server exchange. Pressing login validates the number and posts a "checkReferrer" request. For
 * accepted outcomes, LoginResponseListener calls sendLoginRequest, which posts the "login"
 * request; both requests go through postRequest. Alongside this, onCreate fetches app settings,
 * and their listener writes into tokenCountText and referrerCodeInput. mobileNumber keeps the
 * number read at click time, and the response listener reads it back to save and forward it.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import i0.TimeoutRetryPolicy;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import v4.CurrentUser;
import v4.RealmHelper;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class LoginActivity extends BaseActivity {
    public String mobileNumber, referrerCode;
    public EditText mobileNumberInput, referrerCodeInput;
    public String loginUrl = G.apiBaseUrl + "/loginWithMobileRecieveCode";
    public String checkReferrerUrl = G.apiBaseUrl + "/checkReferrerCode";
    public String appSettingsUrl = G.apiBaseUrl + "/getAllAppSettings?appPackageName=" + G.packageName;
    public TextView tokenCountText;
    public LinearLayout earnMoneyLayout;
    public LinearLayout tokensLayout;

    /**
     * Shows the progress dialog, which the response or error listener later closes, then posts on
     * a fresh queue that is stopped once its one request finishes, whether it succeeds or fails.
     * params must be a HashMap because it is cast for both the listener and the request. Its
     * "task" entry tells LoginResponseListener which branch to take.
     */
    public final void postRequest(Map<String, String> params, String url) {
        progressDialog.show();
        Request postRequest = new ParamsRequest(url, new LoginResponseListener(this, (HashMap<String, String>) params), new LoginErrorListener(this), (HashMap<String, String>) params);

        // add it to the RequestQueue
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        postRequest.setRetryPolicy(new TimeoutRetryPolicy(requestTimeout));
        queue.add(postRequest);
    }

    public final void sendLoginRequest() {
        Map<String, String> params = new HashMap<>();
        // The number is sent tagged with the app package: "5551234" goes out as "5551234@"
        // followed by G.packageName, the same form the referrer check uses.
        params.put("mobile_number", mobileNumber + "@" + G.packageName);
        params.put("mac_address", macAddress);
        params.put("task", "login");
        postRequest(params, loginUrl);
    }

    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        headerView.setVisibility(View.GONE);
        // SMS permissions are requested on every creation. The result callback looks only at the
        // first entry, RECEIVE_SMS, and ignores the request code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS}, 1);

        mobileNumberInput = findViewById(R.id.edt_mobileNumber);
        referrerCodeInput = findViewById(R.id.edt_referrerCode);

        initialize();
        RealmHelper.init(Realm.getDefaultInstance());
        tokenCountText = findViewById(R.id.txt_buyerTokenCount);
        tokensLayout = findViewById(R.id.linear_tokens);

        Button loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNumber = mobileNumberInput.getText().toString();
                referrerCode = referrerCodeInput.getText().toString();
                Pattern phonePattern = G.PHONE_PATTERN;
                // An empty number and a number that fails G.PHONE_PATTERN both give the same
                // format error, and neither sends a request.
                if (mobileNumber.equals("")) {
                    Toast.makeText(getApplicationContext(), getLocalizedString(G.appContext, R.string.error_mobile_format), Toast.LENGTH_SHORT).show();
                } else if (!phonePattern.matcher(mobileNumber).matches()) {
                    Toast.makeText(getApplicationContext(), getLocalizedString(G.appContext, R.string.error_mobile_format), Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile_number", mobileNumber + "@" + G.packageName);
                    // The referrer code is sent as typed and may be empty. The login request is
                    // sent later, from the response listener, and only when this check returns
                    // status 200, 201 or 401.
                    params.put("referrer_code", referrerCode);
                    params.put("task", "checkReferrer");
                    postRequest(params, checkReferrerUrl);
                }
            }
        });
        earnMoneyLayout = findViewById(R.id.linear_earn_money);
        // The showcase tour of the token area runs only when a current user exists and
        // earnMoneyStatus is non-zero. With status 0 the earn-money section is hidden instead.
        // With no current user, both are left as laid out.
        if (CurrentUser.get() != null) {
            if (CurrentUser.get().earnMoneyStatus == 0) {
                earnMoneyLayout.setVisibility(View.GONE);
            } else {
                ShowcaseConfig config = new ShowcaseConfig();
                config.setDelay(100L);
                MaterialShowcaseSequence showcaseSequence = new MaterialShowcaseSequence(this, "loginActivityShowCase");
                showcaseSequence.setConfig(config);
                MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(this);
                builder.setTarget(tokensLayout);
                builder.setContentText(R.string.tour_login_activity_token_count);
                builder.withRectangleShape();
                builder.setShapePadding(showcasePadding);
                showcaseSequence.addSequenceItem(builder.build());
                showcaseSequence.start();
            }
        }
        // Called last so that tokenCountText and referrerCodeInput are already set when the
        // settings listener writes to them.
        fetchData("getAllAppSettings", appSettingsUrl);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestFlag, String[] permission, int[] result) {
        super.onRequestPermissionsResult(requestFlag, permission, result);
        if (result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED) {
            ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_SMS);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each return to the foreground swaps in an empty map, dropping whatever RealmHelper had
        // cached before.
        RealmHelper.cache = new HashMap<>();
    }

    @Override
    public final void fetchData(String task, String getUrl) {
        // Unlike postRequest, this shows no progress dialog. The task name goes to the response
        // listener, which acts only on "getAllAppSettings". The queue is again created per request
        // and stopped after its one request finishes.
        Request getRequest = new AppSettingsRequest(getUrl, new AppSettingsResponseListener(this, task), new AppSettingsErrorListener(this));
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        getRequest.setRetryPolicy(new TimeoutRetryPolicy(requestTimeout));
        queue.add(getRequest);

    }

}
