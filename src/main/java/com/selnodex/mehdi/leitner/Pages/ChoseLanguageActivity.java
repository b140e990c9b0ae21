/*
 * Launch screen where the user picks the app language. It shows neither the shared header nor the
 * navigation. choose stores the language code, then opens the splash screen if the licence was
 * accepted before, or the licence screen otherwise.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import x4.Preferences;

/**
 * The launcher: the user picks the language of the app, then reads the licence, unless it was
 * accepted before.
 */
public class ChoseLanguageActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_language);
        // Both views exist only after setContentView, so they are hidden after that call.
        headerView.setVisibility(View.GONE);
        bottomNavigation.setVisibility(View.GONE);
    }

    public void onEnglishClicked(View view) {
        choose("en");
    }

    public void onPersianClicked(View view) {
        choose("fa");
    }

    public final void choose(String languageCode) {
        Preferences.languageCode = languageCode;
        preferencesEditor.putString("RefLanguageCode", languageCode).commit();
        boolean agreed = sharedPreferences.getBoolean("RefAgreedToLicence", false);
        // The chooser is finished, so back does not return to it.
        startActivity(new Intent(this, agreed ? SplashScreenActivity.class : LicenceAgreementActivity.class));
        finish();
    }
}
