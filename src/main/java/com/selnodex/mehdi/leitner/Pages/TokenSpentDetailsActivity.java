/*
 * Shows one formatted string in the shared details layout. The string fills the user's token count
 * and the settings' minimum spend amount into its two placeholders.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.os.Bundle;
import android.widget.TextView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

/** The user's tokens and the least that can be cashed out. */
public class TokenSpentDetailsActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or findViewById cannot find txt_details.
        setContentView(R.layout.activity_details);
        ((TextView) findViewById(R.id.txt_details)).setText(getString(R.string.activity_token_spent_details_txt, userTokens, appSettings.minSpendAmount));
    }
}
