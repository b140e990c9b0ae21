/*
 * Runs a paged word test. loadWords fills the static list from RealmHelper.words according to
 * selectedLevels, and onCreate passes that list to a WordPagerAdapter shown in a ViewPager. The
 * continue button switches to the end-test label and isLastPage is set in two cases: when the
 * final page is selected, or when the list is no larger than wordTotal. onNextWordPressed posts a
 * NextWordRunnable while canNavigate is true and finishes once isLastPage is set. currentPage,
 * wordTotal, viewPager and canNavigate are static, so they outlive any one instance and other
 * classes can reach them.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;

import java.util.ArrayList;

import r.DifficultyHelper;

import s4.WordPagerAdapter;

import v4.RealmHelper;
import v4.Word;

import w4.NextWordRunnable;

import x4.Preferences;

public class MixAndMatchTestActivity extends BaseActivity {
    /**
     * onNextWordPressed sets this false before posting; nothing in this class sets it back to
     * true, so another press only navigates after something else does.
     */
    public static boolean canNavigate = true;
    public static ArrayList<Word> words = new ArrayList<>();
    public static int currentPage;
    public static int wordTotal;
    public static ViewPager viewPager;
    public Button continueButton;
    public WordPagerAdapter adapter;
    public boolean isLastPage = false;

    @Override
    public final void loadWords() {
        // A fresh list replaces the earlier one, so words from a previous load do not carry over.
        words = new ArrayList<>();

        // Each enabled level makes its own pass over RealmHelper.words, so a word that passes
        // several enabled checks is added once per check. Fields holding the literal text "null"
        // exclude the word.
        if (DifficultyHelper.isEnabled(selectedLevels, 1)) {
            for (Word word : RealmHelper.words) {
                if (!word.getWord().equals("null") && word.getWord() != "null")
                    words.add(word);

            }
        }
        // Level 4 needs both a word and a translation.
        if (DifficultyHelper.isEnabled(selectedLevels, 4)) {
            for (Word word : RealmHelper.words) {
                if (!word.getTranslation().equals("null") && !word.getWord().equals("null"))
                    words.add(word);

            }
        }
        // Level 3 needs both a word and a definition.
        if (DifficultyHelper.isEnabled(selectedLevels, 3)) {
            for (Word word : RealmHelper.words) {
                if (!word.getDefinition().equals("null") && !word.getWord().equals("null"))
                    words.add(word);

            }
        }
    }

    public void close(View view) {
        finish();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_and_match_test);
        // wordTotal is read once per creation, and currentPage restarts at 0 for each new test.
        wordTotal = Preferences.mixAndMatchTestWordsCount;
        currentPage = 0;
        headerView.setVisibility(View.GONE);
        continueButton = findViewById(R.id.btn_continue);

        adapter = new WordPagerAdapter(words, this);
        viewPager = findViewById(R.id.viewPager_mixAndMatchTest);
        viewPager.setAdapter(adapter);

        //region changed page
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting index count - 1 marks the last page, which onNextWordPressed then uses
                // to finish; paging back does not clear isLastPage.
                if (viewPager.getAdapter().getCount() - 1 == position) {
                    continueButton.setText(getLocalizedString(G.appContext, R.string.btn_end_test));
                    isLastPage = true;
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //endregion
        if (words.size() <= wordTotal) {
            // With no more words than wordTotal (for example 5 words and wordTotal 10) the first
            // page already counts as last, so the first continue press ends the test.
            continueButton.setText(getLocalizedString(G.appContext, R.string.btn_end_test));
            isLastPage = true;
        }
    }

    public void onNextWordPressed(View view) {
        if (canNavigate) {
            canNavigate = false;
            // Even a zero delay defers NextWordRunnable until the current click handling returns,
            // because it is queued on this thread's looper.
            new Handler().postDelayed(new NextWordRunnable(), 0);
        }
        // This check runs after the post, so on the last page the runnable is queued and then
        // finish() closes the activity.
        if (isLastPage) {
            finish();
        }
    }
}
