package com.selnodex.mehdi.leitner.Pages;

import android.os.Bundle;
import android.widget.TextView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

/** How the tokens are given out: to the user, to all users, and for each referral. */
public class TokenDistributionDetailActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        ((TextView) findViewById(R.id.txt_details)).setText(getString(R.string.activity_token_distribution_details_txt,
                appSettings.buyerTokenCount, appSettings.totalTokenCount, appSettings.referralReward));
    }
}
