/*
 * Runs the profile screen: it shows the user name, token balance and referral code, lets the user
 * rename themselves through a dialog, and takes an amount plus the two sheba fields to spend
 * tokens. The text watchers store field values in shared instance fields, and validateAndSaveSheba
 * checks those fields, saves them to preferences and colours the check button. checkFormValid
 * re-reads the raw field text each time it runs and only recolours the claim button, so the click
 * handler calls it again before sending anything. sendRequest posts a task map through Volley, and
 * both listeners read the same map's "task" entry to decide which progress bar and which result
 * handling to use.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;

import i0.TimeoutRetryPolicy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import w4.CancelClickListener;
import w4.ChangeUserNameClickListener;

import x4.AuthUtils;
import x4.Preferences;

public class ProfileActivity extends BaseActivity {

    /**
     * Both URLs are built once from G.apiBaseUrl when the class loads, so later changes to that
     * value do not reach them.
     */
    public static String updateUserNameUrl = G.apiBaseUrl + "/updateUserName";
    public static String spendTokensUrl = G.apiBaseUrl + "/spendTokens";
    public TextView tokenCountText, userNameText;
    public EditText tokenAmountInput, shebaOwnerNameInput, shebaNumberInput;
    public ProgressBar changeUserNameProgress, spendTokensProgress;
    public Button claimCoinsButton, checkShebaButton;
    /**
     * These flags are overwritten by checkFormValid from the current field text each time it runs,
     * so they only reflect the most recent check.
     */
    public boolean shebaNumberValid = false, shebaOwnerNameValid = false;
    /**
     * These hold the last accepted values, not always the current text: a number is copied only
     * when it is exactly 24 characters long, and a name only when it is non-empty.
     */
    public String shebaNumberValue = "", shebaOwnerNameValue = "";
    /**
     * The default of 100 is written into the amount field at start-up, and the amount watcher
     * overwrites it on every edit.
     */
    public int selectedTokenAmount = 100;
    public TextInputLayout shebaNumberLayout, tokenAmountLayout, shebaOwnerNameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The header view comes from the base activity and is hidden on this screen.
        headerView.setVisibility(View.GONE);

        changeUserNameProgress = findViewById(R.id.progress_changeUserName);

        (claimCoinsButton = findViewById(R.id.btn_claimCoins)).setOnClickListener(v -> {
            // The balance is checked before the form, so a user below the minimum gets this toast
            // even when every field is filled.
            if (userTokens < appSettings.minSpendAmount) {
                Toast.makeText(ProfileActivity.this, getString(R.string.error_min_coin_amount, appSettings.minSpendAmount + ""), Toast.LENGTH_SHORT).show();
            } else  {
                // The button is only coloured grey or green, never disabled, so this is where an
                // incomplete form is actually stopped.
                if (checkFormValid()) {
                    // The "task" entry is what sendRequest and both listeners compare against, so
                    // it must be "spendTokens" for the spend progress bar and result handling to
                    // run.
                    Map params = new HashMap<String, String>();
                    params.put("token_amount", "" + selectedTokenAmount);
                    params.put("sheba_number", ProfileActivity.this.shebaNumberValue);
                    params.put("sheba_owner_name", ProfileActivity.this.shebaOwnerNameValue);
                    params.put("task", "spendTokens");
                    sendRequest(params, spendTokensUrl);
                } else {
                    Toast.makeText(ProfileActivity.this, getLocalizedString(currentActivity, R.string.toast_profile_activity_fill_all_fields), Toast.LENGTH_SHORT).show();
                }
            }
        });

        shebaNumberLayout = findViewById(R.id.inputLayoutShebaNumber);
        shebaNumberInput = findViewById(R.id.edt_shebaNumber);
        // Both the field and its value are prefilled from Preferences, so a previously saved sheba
        // number survives a restart.
        shebaNumberInput.setText(Preferences.shebaNumber);
        shebaNumberValue = Preferences.shebaNumber;
        // The watcher is attached after setText, so prefilling does not trigger validation or
        // saving. validateAndSaveSheba touches checkShebaButton, which is only bound further down
        // in onCreate.
        shebaNumberInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                // Length alone decides the field error here, while validateAndSaveSheba also
                // matches G.ID_PATTERN, so a 24-character value can clear this error and still
                // turn the check button red.
                if (s.toString().length() == 24) {
                    shebaNumberValue = s.toString();
                    // Every accepted edit saves immediately. If the owner name is still empty, its
                    // toast repeats with each change.
                    validateAndSaveSheba(ProfileActivity.this);
                    shebaNumberLayout.setError("");
                    shebaNumberValid = true;
                } else {
                    shebaNumberValid = false;
                    shebaNumberLayout.setError(getLocalizedString(currentActivity, R.string.error_profile_activity_not_valid_sheba_number));
                }
                checkFormValid();
            }
        });

        shebaOwnerNameLayout = findViewById(R.id.inputLayoutShebaOwnerName);
        shebaOwnerNameInput = findViewById(R.id.edt_shebaOwnerName);
        shebaOwnerNameInput.setText(Preferences.shebaOwnerName);
        shebaOwnerNameValue = Preferences.shebaOwnerName;
        shebaOwnerNameInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // Like the number field, an edit to a non-empty name revalidates and saves both
            // values, so an invalid stored number shows its toast again on each keystroke here.
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    shebaOwnerNameValue = s.toString();
                    validateAndSaveSheba(ProfileActivity.this);
                    shebaOwnerNameLayout.setError("");
                    shebaOwnerNameValid = true;
                } else {
                    shebaOwnerNameValid = false;
                    shebaOwnerNameLayout.setError(getLocalizedString(currentActivity, R.string.error_profile_activity_not_valid_sheba_owner_name));
                }
                checkFormValid();
            }
        });

        tokenAmountLayout = findViewById(R.id.inputLayoutTokenAmount);
        tokenAmountInput = findViewById(R.id.edt_tokenAmount);
        // The watcher below is added after this call, so the initial value does not trigger the
        // range error.
        tokenAmountInput.setText(selectedTokenAmount + "");

        // This is decided once from the starting balance. A balance that changes later does not
        // re-enable or disable the field.
        if (userTokens < appSettings.minSpendAmount) {
            tokenAmountLayout.setError(getString(R.string.error_min_coin_amount, appSettings.minSpendAmount + ""));
            tokenAmountInput.setEnabled(false);
        } else {
            tokenAmountLayout.setError("");
            tokenAmountInput.setEnabled(true);
        }

        tokenAmountInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // An example: with minSpendAmount 100 and a balance of 250, typing 300 sets
            // selectedTokenAmount to 300 and shows the error, while 200 clears it.
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    selectedTokenAmount = Integer.parseInt(s.toString());
                } else {
                    selectedTokenAmount = 0;
                }
                // Accepted range here is minSpendAmount to the current balance. An empty field
                // counts as 0 and always shows the error.
                if (selectedTokenAmount < appSettings.minSpendAmount || selectedTokenAmount > userTokens) {
                    tokenAmountLayout.setError(getString(R.string.error_min_and_max_coin_amount, appSettings.minSpendAmount + "", userTokens + ""));
                } else {
                    tokenAmountLayout.setError("");
                }
                checkFormValid();
            }
        });

        // show the check button green when the stored sheba details are already valid
        checkShebaButton = findViewById(R.id.btn_checkShebaNumber);
        // The button only turns green here. If the stored values fail the check, it keeps the
        // colour from the layout until validateAndSaveSheba runs.
        if (G.ID_PATTERN.matcher(shebaNumberValue).matches() &&
                !shebaOwnerNameValue.equals("")) {
            checkShebaButton.setBackgroundResource(R.drawable.bg_green_gradient_button);
        }

        userNameText = findViewById(R.id.txt_userName);
        userNameText.setText(getLocalizedString(G.appContext, R.string.games_activity_welcome_text) + " " + userName);

        ImageView checkShebaIcon = findViewById(R.id.img_checkShebaNumber);
        checkShebaIcon.setOnClickListener(v -> validateAndSaveSheba(ProfileActivity.this));
        checkShebaButton.setOnClickListener(v -> validateAndSaveSheba(ProfileActivity.this));

        ImageView changeUserNameButton = findViewById(R.id.img_changeUserName);
        changeUserNameButton.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
            builder.setTitle("Change Username (max 20 characters)");

            // The English title is set first and replaced only when the saved language code is
            // "fa".
            if (Preferences.languageCode.equals("fa")) {
                builder.setTitle("\u062a\u063a\u06cc\u06cc\u0631 \u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc (\u062d\u062f\u0627\u06a9\u062b\u063120 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631)");
            }

            LinearLayout layout = new LinearLayout(ProfileActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // LinearLayout margins are given in pixels, so the inset around the text box differs
            // with screen density.
            layoutParams.setMargins(100, 60, 100, 0);

            final EditText userNameEditText = new EditText(ProfileActivity.this);
            userNameEditText.setText(userName);
            userNameEditText.setTextSize(14);
            userNameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            userNameEditText.requestFocus();
            // The length filter stops typing past 20 characters, which matches the limit named in
            // the dialog title.
            userNameEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
            userNameEditText.setLayoutParams(layoutParams);
            layout.addView(userNameEditText);
            builder.setView(layout);

            // The confirm listener receives this activity and the edit text, so it can read the
            // typed name after the dialog closes.
            builder.setPositiveButton(getResources().getString(R.string.btn_confirm),
                    new ChangeUserNameClickListener(this, userNameEditText));
            builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new CancelClickListener());

            AlertDialog dialog = builder.create();
            // The soft-input mode is set on the window before show(), so the keyboard opens
            // together with the dialog.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();
        });

        ImageView copyToClipboard = findViewById(R.id.img_copyToClipboard);
        copyToClipboard.setOnClickListener(new CopyToClipboardListener());

        TextView referralCodeText = findViewById(R.id.txt_referralCode);
        referralCodeText.setText(getLocalizedString(currentActivity, R.string.activity_profile_your_referral_code_txt) + " " + referralCode + " ");

        tokenCountText = findViewById(R.id.txt_tokenCount);
        tokenCountText.setText(userTokens + "");

        TextView coinHints = findViewById(R.id.txt_coinHints);
        // The hint is formatted with the minimum spend amount and the referral reward from the app
        // settings.
        coinHints.setText(getString(R.string.activity_profile_referral_hint_txt, appSettings.minSpendAmount + "", appSettings.referralReward + ""));

        Button showAllSpendTokens = findViewById(R.id.btn_showAllSpentTokes);
        showAllSpendTokens.setOnClickListener(v -> {
            Intent intent = new Intent(currentActivity, TokenSpentDetailsActivity.class);
            startActivity(intent);
        });

        Button tokenDistributionDetail = findViewById(R.id.btn_tokenDistributionDetail);
        tokenDistributionDetail.setOnClickListener(v -> {
            Intent intent = new Intent(currentActivity, TokenDistributionDetailActivity.class);
            startActivity(intent);
        });

        spendTokensProgress = findViewById(R.id.progress_spendTokens);

        // This runs last because it reads all three inputs and recolours claimCoinsButton, and
        // each of those views must already be bound. It colours the claim button from the
        // prefilled values.
        checkFormValid();
    }

    /**
     * The method is static and takes the activity so the click handlers and text watchers can
     * share it. Both checks run independently, so an invalid number and an empty name each show
     * their own toast and each set the button red. Only when both pass are the values committed
     * under "RefUserShebaNumber" and "RefShebaOwnerName", mirrored into the static Preferences
     * fields, and the button turned green.
     */
    public static void validateAndSaveSheba(ProfileActivity profileActivity) {
        boolean isShebaDetailsFilled = true;
        if (!G.ID_PATTERN.matcher(profileActivity.shebaNumberValue).matches()) {
            profileActivity.checkShebaButton.setBackgroundResource(R.drawable.bg_red_gradient_button);
            isShebaDetailsFilled = false;
            Toast.makeText(profileActivity, getLocalizedString(currentActivity, R.string.error_profile_activity_not_valid_sheba_number), Toast.LENGTH_SHORT).show();
        }

        if (profileActivity.shebaOwnerNameValue.equals("")) {
            profileActivity.checkShebaButton.setBackgroundResource(R.drawable.bg_red_gradient_button);
            isShebaDetailsFilled = false;
            Toast.makeText(profileActivity, getLocalizedString(currentActivity, R.string.error_profile_activity_not_valid_sheba_owner_name), Toast.LENGTH_SHORT).show();
        }

        if (isShebaDetailsFilled) {
            preferencesEditor.putString("RefUserShebaNumber", profileActivity.shebaNumberValue);
            preferencesEditor.putString("RefShebaOwnerName", profileActivity.shebaOwnerNameValue);
            preferencesEditor.commit();

            // Updating the static copies keeps later screens and the next onCreate in line with
            // what was just committed.
            Preferences.shebaNumber = profileActivity.shebaNumberValue;
            Preferences.shebaOwnerName = profileActivity.shebaOwnerNameValue;
            profileActivity.checkShebaButton.setBackgroundResource(R.drawable.bg_green_gradient_button);
        }
    }

    /**
     * The result comes from the field text, not from the stored value fields, so a stale
     * 24-character value in shebaNumberValue cannot pass once the field has been shortened. Only
     * length is checked for the number here, not G.ID_PATTERN.
     */
    public boolean checkFormValid() {
        boolean isFormValid = true;
        shebaNumberValid = shebaNumberInput.getText().toString().length() == 24;
        shebaOwnerNameValid = !shebaOwnerNameInput.getText().toString().equals("");

        int requestedTokenAmount = 0;
        // An empty field stays 0, which is below any positive minSpendAmount and so fails the
        // range check.
        if (tokenAmountInput.getText().toString().length() > 0) {
            requestedTokenAmount = Integer.parseInt(tokenAmountInput.getText().toString());
        }

        // An example: with minSpendAmount 100 and userTokens 250, the accepted amounts are 100 to
        // 250 inclusive, so 99 and 251 both make the form invalid.
        boolean isNumberValid  = requestedTokenAmount >= appSettings.minSpendAmount && requestedTokenAmount <= userTokens;

        if (!shebaNumberValid || !shebaOwnerNameValid || !isNumberValid) {
            isFormValid = false;
        }

        if (isFormValid) {
            // Green marks a valid form and gray an invalid one. The button stays clickable either
            // way.
            claimCoinsButton.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_green_gradient_button));
        } else {
            claimCoinsButton.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_gray_gradient_button));
        }

        return isFormValid;
    }

    /**
     * The "task" entry chooses which progress bar to show. The same map goes to the request and to
     * both listeners, so the listeners pick their branch from that entry as well.
     */
    public void sendRequest(final Map<String, String> params,  final String url) {
        if (params.get("task") == "updateUserName") {
            changeUserNameProgress.setVisibility(View.VISIBLE);
        }

        if (params.get("task") == "spendTokens") {
            spendTokensProgress.setVisibility(View.VISIBLE);
        }

        ParamsRequest request = new ParamsRequest(url, new ProfileActivity.TaskResponseListener(this, (HashMap) params), new ProfileActivity.TaskErrorListener(this, (HashMap) params),
                (HashMap) params);
        // The timeout retry policy is built from requestTimeout, which this class reads but does
        // not set.
        request.setRetryPolicy(new TimeoutRetryPolicy(requestTimeout));
        // A new queue is created per call, using an HurlStack with the socket factory from
        // AuthUtils.
        RequestQueue requestQueue = Volley.newRequestQueue(this, new HurlStack(null, AuthUtils.getSslSocketFactory(this)));
        // Once its single request finishes, whether with success or error, the queue is stopped so
        // its dispatcher threads do not outlive the call.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(request);
    }

    /**
     * Takes a successful response, which it treats as a String, and dispatches on the request's
     * "task" entry. It holds the activity so it can update that activity's views.
     */
    private final static class TaskResponseListener implements Response.Listener {

        private final Map params;
        private final ProfileActivity profileActivity;

        TaskResponseListener(ProfileActivity profileActivity, HashMap params) {
            this.profileActivity = profileActivity;
            this.params = params;
        }

        @Override
        public void onResponse(Object o) {
            String response = (String) o;
            // The progress bar is hidden before the empty check, so an empty body ends the request
            // silently with no message.
            if (params.get("task") == "updateUserName") {
                profileActivity.changeUserNameProgress.setVisibility(View.INVISIBLE);
                if (!response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt throws JSONException when "status" is missing or not numeric, and
                        // that lands in the catch with the generic dialog. Statuses other than
                        // 200, 403 and 404 show nothing.
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            // The name stored in BaseActivity.userName comes from the server's
                            // "user_name", not from what was typed, so any change the server makes
                            // to the name is what is shown.
                            BaseActivity.userName = jsonObject.getString("user_name");
                            profileActivity.userNameText.setText(getLocalizedString(currentActivity, R.string.games_activity_welcome_text) + " " + userName);
                            Toast.makeText(G.appContext, getLocalizedString(G.appContext, R.string.toast_user_name_changed_successfully), Toast.LENGTH_SHORT).show();
                        }

                        if (status == 403) {
                            Toast.makeText(G.appContext, getLocalizedString(G.appContext, R.string.toast_user_name_already_exists), Toast.LENGTH_SHORT).show();
                        } else if (status == 404) {
                            showMessageDialog(getLocalizedString(G.appContext, R.string.dialog_login_failed_title),
                                    getLocalizedString(G.appContext,R.string.dialog_something_went_wrong_desc));
                        }
                    } catch (JSONException e) {
                        showMessageDialog(getLocalizedString(profileActivity, R.string.dialog_login_failed_title),
                                getLocalizedString(currentActivity, R.string.dialog_something_went_wrong_desc));
                        e.printStackTrace();
                    }
                }
            }

            if (params.get("task") == "spendTokens") {
                profileActivity.spendTokensProgress.setVisibility(View.GONE);
                if (!response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            // The balance is reduced by the server's "spentTokens", not by
                            // selectedTokenAmount. For example, 300 tokens with spentTokens 100
                            // leaves 200, and that figure is written back to the counter.
                            int spentTokens = jsonObject.getInt("spentTokens");
                            userTokens -= spentTokens;
                            profileActivity.tokenCountText.setText(userTokens + "");
                            profileActivity.userNameText.setText(getLocalizedString(currentActivity, R.string.games_activity_welcome_text) + " " + userName);
                            showMessageDialog(getLocalizedString(G.appContext, R.string.dialog_successfully_spent_tokens_title),
                                    getLocalizedString(G.appContext, R.string.dialog_successfully_spent_tokens_desc));
                        }

                        // A 501 status means the server rejected the amount. The local balance is
                        // left unchanged in that case.
                        if (status == 501) {
                            Toast.makeText(G.appContext, getLocalizedString(G.appContext, R.string.toast_user_token_amount_not_valid), Toast.LENGTH_SHORT).show();
                        } else if (status == 404) {
                            showMessageDialog(getLocalizedString(G.appContext, R.string.dialog_login_failed_title),
                                    getLocalizedString(G.appContext,R.string.dialog_something_went_wrong_desc));
                        }
                    } catch (JSONException e) {
                        showMessageDialog(getLocalizedString(profileActivity, R.string.dialog_login_failed_title),
                                getLocalizedString(currentActivity, R.string.dialog_something_went_wrong_desc));
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles Volley transport or HTTP errors for both tasks by hiding the matching progress bar
     * and showing a failure dialog. The local balance and user name stay as they were.
     */
    private static final class TaskErrorListener implements Response.ErrorListener {

        private final Map params;
        private final ProfileActivity profileActivity;

        TaskErrorListener(ProfileActivity profileActivity, HashMap params) {
            this.profileActivity = profileActivity;
            this.params = params;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (params.get("task") == "updateUserName") {
                profileActivity.changeUserNameProgress.setVisibility(View.INVISIBLE);

                showMessageDialog(getLocalizedString(G.appContext, R.string.dialog_login_failed_title),
                        getLocalizedString(G.appContext, R.string.dialog_something_went_wrong_desc));
            }

            // A failed spend shows its own failure title, while other errors reuse the
            // login-failed title.
            if (params.get("task") == "spendTokens") {
                profileActivity.spendTokensProgress.setVisibility(View.INVISIBLE);
                showMessageDialog(getLocalizedString(G.appContext, R.string.dialog_successfully_spent_tokens_failed_title),
                        getLocalizedString(G.appContext, R.string.dialog_something_went_wrong_desc));
            }
        }
    }
}
