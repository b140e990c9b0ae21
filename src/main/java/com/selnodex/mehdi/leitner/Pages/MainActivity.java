package com.selnodex.mehdi.leitner.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import io.realm.Realm;

import v4.RealmHelper;

/**
 * The main screen: a button for each part of the app.
 */
public class MainActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The words and boxes may have changed on other screens or by a login.
        Realm realm = Realm.getDefaultInstance();
        RealmHelper.init(realm);
        realm.close();
    }

    public void onScreenClicked(View view) {
        int id = view.getId();
        Class<?> screen = LearnEnglishCategoriesActivity.class;
        if (id == R.id.btn_statistics) screen = StatisticBooksActivity.class;
        if (id == R.id.btn_highScores) screen = HighScoresActivity.class;
        if (id == R.id.btn_profile) screen = ProfileActivity.class;
        if (id == R.id.btn_ourProducts) screen = OurProductsActivity.class;
        if (id == R.id.btn_pay) screen = PayActivity.class;
        if (id == R.id.btn_billingTest) screen = TestActivity.class;
        if (id == R.id.btn_crossWord) screen = CrossWordActivity.class;
        startActivity(new Intent(this, screen));
    }

    public void onGameClicked(View view) {
        int id = view.getId();
        Class<?> game = MixAndMatchTestActivity.class;
        if (id == R.id.btn_hangman) game = HangmanGameActivity.class;
        if (id == R.id.btn_spellingBee) game = SpellingBeeGameActivity.class;
        if (id == R.id.btn_wordSearch) game = WordSearchActivity.class;
        activityType = 1;
        gameLevel = 1;
        startActivity(new Intent(this, game));
    }
}
