/*
 * Runs a timed word-guessing game over a shuffled list of vocabulary words read from a Realm
 * database, with one word per ViewPager page. loadWords picks and filters the words according to
 * activityType and the incoming intent. onCreate then builds the pager, score, countdown timer and
 * skip control around that list. Game state lives in static fields, so the pager listener and the
 * runnables given this activity (timer tick, card reset, next-word display) all share the same
 * score, countdown and per-word results. At gameLevel 1, close turns the tallied results into pie
 * chart data before PieChartActivity opens.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import nl.dionsegijn.konfetti.KonfettiView;

import s4.WordPagerAdapter;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import v4.Book;
import v4.BookRepository;
import v4.RealmHelper;
import v4.Word;

import w4.ResetCardRunnable;
import w4.ShowNextWordRunnable;
import w4.TimerTaskRunnable;

import x4.AppConfig;
import x4.Preferences;


public class HangmanGameActivity extends BaseActivity {

    /**
     * Maps a word position (currentIndex, autoboxed to Integer) to its WordResult. The skip
     * handler reads it to decide the double penalty, and close tallies it. It is a raw map, so
     * values are cast on read, and onCreate replaces it with an empty map.
     */
    public static HashMap wordResults = new HashMap<>();
    public static CircularSeekBar timerSeekBar;
    /**
     * Starts at 350 in onCreate and rises by totalWordCount / 2 at gameLevel 2. The skip handler
     * lowers it and clamps it at zero.
     */
    public static int score;
    /**
     * Seconds shown in letterCounter. The shown code sets it back to 15 on every restart.
     */
    public static int letterCountdown;
    public static int timerProgress;
    public static TextView letterCounter;
    public static TextView scoreView;
    public static boolean isLastWord;
    /**
     * Per-word point unit worked out in onCreate. Skipping a word marked Incomplete costs twice
     * this amount.
     */
    public static int penalty;
    public static boolean cardVisible;
    /**
     * Spaces in the current word. It is reset to zero on each page selection before counting
     * again.
     */
    public static int spaceCount;
    public static int guessedLetters;
    public static int wordLength;
    /**
     * Set to 3 at start and for every newly selected page.
     */
    public static int attemptsLeft;
    public static EasyFlipView wordCard;
    public static boolean wordSolved;
    public static boolean gameFinished;
    public static KonfettiView confettiView;
    public static LinearLayout skipLayout;
    /**
     * Static, so it keeps the last value read from an intent across activity instances.
     */
    public static String parentCategoryId = "0";
    public TextView wordText;
    public WebView englishMeaningView;
    public TextView persianMeaningView;
    public ProgressBar progressBar;
    public TextView completedWordsText;
    public TextView continueButton;
    /**
     * Set by the skip handler once its reset has run. Later taps then skip the timer reset, the
     * penalty and the card reset.
     */
    public boolean answerRevealed = false;
    public Timer timer;
    public ViewPager viewPager;
    /**
     * Raw list of Word objects, so each element is cast at use. Page positions and currentIndex
     * index into it.
     */
    public ArrayList words = new ArrayList<>();
    public int currentIndex = 0;
    public WordPagerAdapter wordPagerAdapter;
    /**
     * Number of words in the selected books before any filter. Only the non-practice book branch
     * sets it; elsewhere it stays 0, so the gameLevel 2 bonus adds nothing.
     */
    public int totalWordCount;
    public boolean hasResults = false;

    @Override
    public final void loadWords() {
        Realm realm = Realm.getDefaultInstance();

        List<Word> result;

        if (activityType == 0) {
            RealmQuery<Word> query = RealmHelper.getWords(realm,
                    RealmHelper.getCategory(LearnEnglishCategoriesActivity.selectedCategoryId)).where();

            // In Realm queries, not() negates only the next condition, so each not()/contains pair
            // drops words containing that character, and and() joins the pairs.
            query.not();
            query.contains("word", ".");
            query.and();
            query.not();
            query.contains("word", "_");
            query.and();
            query.not();
            query.contains("word", "\u2019");
            query.and();
            query.not();
            query.contains("word", "?");

            result = new ArrayList<>(query.findAll());
            realm.close();
        } else {
            List<Word> words = new ArrayList<>();

            Intent intent = getIntent();
            if (intent.hasExtra("parentCategoryId")) {
                // Also stored in the static parentCategoryId for later use.
                parentCategoryId = getIntent().getStringExtra("parentCategoryId");

                ArrayList books = new ArrayList<>();
                books.addAll(BookRepository.getBooksByParentId(parentCategoryId));

                RealmResults<Word> rWords;
                List<Word> candidates;

                if (activityType == Book.PRACTICE_MODE) {
                    rWords = RealmHelper.findPracticeWords(realm, books);
                    candidates = new ArrayList<>(rWords);
                } else {
                    rWords = RealmHelper.getWords(realm, books);
                    // Counted before the length and punctuation filters, so it reflects the full
                    // book size.
                    totalWordCount = rWords.size();

                    RealmQuery<Word> query = rWords.where();

                    query.greaterThan("wordLength", 3);

                    query.and();
                    // Both bounds are exclusive. For example, if the larger config limit is 10,
                    // only words of length 4 through 9 pass.
                    query.lessThan("wordLength", Math.max(AppConfig.maxWordLength, AppConfig.altMaxWordLength));

                    query.and();
                    query.not();
                    query.contains("word", ".");
                    query.and();
                    query.not();
                    query.contains("word", "-");
                    query.and();
                    query.not();
                    query.contains("word", "_");
                    query.and();
                    query.not();
                    query.contains("word", "\u2019");
                    query.and();
                    query.not();
                    query.contains("word", "'");
                    query.and();
                    query.not();
                    query.contains("word", "?");
                    query.and();
                    query.not();
                    query.contains("word", "(");
                    query.and();
                    query.not();
                    query.contains("word", ")");

                    rWords = query.findAll();
                    candidates = new ArrayList<>(rWords);
                }

                // Shuffling before the 15-word cap makes each run draw a different subset instead
                // of always the first matches.
                Collections.shuffle(candidates);

                int wCount = 0;
                for (Word w : candidates) {
                    String[] temp = w.getWord().trim().split(" ");
                    // Only letters and spaces pass, and a trimmed word splits into at most three
                    // parts. "look up" passes, "x-ray" fails the pattern, and "a b c d" gives four
                    // parts and is rejected.
                    if (w.getWord().matches("[a-zA-Z ]+") && temp.length < 4) {
                        words.add(w);
                        wCount++;
                    }

                    //تا ۱۵ کلمه
                    if (wCount >= 15) {
                        break;
                    }
                }

            } else {
                // Reads the shared RealmHelper.allWords directly rather than running a query. Its
                // pattern also allows apostrophes, hyphens and parentheses.
                RealmResults<Word> rWords = RealmHelper.allWords;
                Iterator<Word> i = rWords.iterator();

                while (i.hasNext()) {
                    Word w = i.next();
                    String[] temp = w.getWord().trim().split(" ");
                    if (w.getWord().matches("[a-zA-Z'\\-() ]+") && temp.length < 4) {
                        words.add(w);
                    }
                }

            }

            // Closed once, after either branch has filled words.
            realm.close();

            result = words;
        }

        this.words = new ArrayList<>(result);

        // finish() does not stop this method, and shuffling an empty list is harmless. onCreate
        // leaves a finishing game before it reads words.get(0).
        if (this.words.size() == 0) {
            finish();
        }

        // Shuffles the final order. In the book branch this is a second shuffle of the already
        // chosen subset.
        Collections.shuffle(this.words);
    }

    /**
     * At gameLevel 1, counts each recorded WordResult and adds a pie entry and colour only for a
     * nonzero total. For example, 5 Correct and 2 Incomplete give two slices and no Wrong slice.
     * Words with no recorded result are not counted. The chart opens only if at least one result
     * exists.
     */
    public void close(View view) {
        if (gameLevel == 1) {
            // Cleared first so the chart shows only this game's totals.
            pieEntries.clear();
            pieColors.clear();
            int correctCount = 0;
            int wrongCount = 0;
            int incompleteCount = 0;

            Iterator iterator = wordResults.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry next = (Map.Entry) iterator.next();
                switch ((WordResult) next.getValue()) {
                    case Correct:
                        correctCount++;
                        hasResults = true;
                        break;
                    case Wrong:
                        wrongCount++;
                        hasResults = true;
                        break;
                    case Incomplete:
                        incompleteCount++;
                        hasResults = true;
                        break;
                }
            }

            if (correctCount > 0) {
                pieEntries.add(new PieEntry(correctCount, getLocalizedString(this, R.string.activity_chart_pie_chart_label_correct)));
                pieColors.add(ColorTemplate.rgb("#2AF598"));
            }

            if (wrongCount > 0) {
                pieEntries.add(new PieEntry(wrongCount, getLocalizedString(this, R.string.activity_chart_pie_chart_label_wrong)));
                pieColors.add(ColorTemplate.rgb("#FE2493"));
            }

            if (incompleteCount > 0) {
                pieEntries.add(new PieEntry(incompleteCount, getLocalizedString(this, R.string.activity_chart_pie_chart_label_incomplete)));
                pieColors.add(ColorTemplate.rgb("#ff8400"));
            }

            if (hasResults) {
                chartTitle = "";
                chartResultText = getLocalizedString(this, R.string.activity_chart_pie_chart_game_result_text);

                startActivity(new Intent(this, PieChartActivity.class));

                finish();
            }
        }

        finish();
    }

    /**
     * Opens the review screen for the word on the current page, passing its id as a string extra.
     */
    public void goToWordReview(View view) {

        Intent intent = new Intent(this, WordReviewActivity.class);
        intent.putExtra("wordId", "" + ((Word) words.get(currentIndex)).getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early return keeps layout, listeners and the timer from being set up for an activity
        // that is already finishing.
        if (isFinishing()) return;

        setContentView(R.layout.activity_hangman_game);

        // Clears guess-tracking state before the first word is shown.
        currentGuess = "0";
        guessCount = 0;
        guessCompleted = false;

        isGamePage = true;
        wordSolved = false;
        spaceCount = 0;
        guessedLetters = 0;
        wordLength = 0;
        cardVisible = false;
        // Static fields outlive a previous instance of this activity, so each one is reset here
        // explicitly.
        wordResults = new HashMap<>();
        gameFinished = false;
        isLastWord = false;
        score = 350;
        penalty = 0;
        attemptsLeft = 0;
        timer = new Timer();
        confettiView = findViewById(R.id.view_konfetti);

        headerView.setVisibility(View.GONE);

        // Uses the raw length of the first word, spaces included. onPageSelected instead measures
        // the normalized word.
        wordLength = ((Word) words.get(0)).getWord().length();

        skipLayout = findViewById(R.id.linear_skip);
        // Slides the card away if it is showing, flipping it to its front first. The first tap per
        // reveal resets the 15-second countdown, charges the Incomplete penalty and schedules
        // ResetCardRunnable after 200 ms. In learn mode it also stores category progress unless
        // the stored value is "t-f" or "d-f".
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (cardVisible) {
                    wordCard.setFlipDuration(300);
                    if (wordCard.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE) {
                        wordCard.flipTheView();
                    }

                    YoYo.with(Techniques.SlideOutDown).delay(100).duration(600).playOn(wordCard);

                    cardVisible = false;
                }
                if (!answerRevealed) {
                    letterCountdown = 15;
                    timerProgress = 0;
                    letterCounter.setText(letterCountdown + "");

                    timerSeekBar.setProgress(timerProgress);

                    // For example, with a penalty of 20, a score of 100 drops to 60.
                    if (wordResults.get(currentIndex) == WordResult.Incomplete) {
                        score -= penalty * 2;
                    }

                    // Keeps the score from going negative and shows the game-over message once it
                    // reaches zero.
                    if (score <= 0) {
                        score = 0;
                        showMessage(getLocalizedString(G.appContext, R.string.game_over_txt));
                    }

                    scoreView.setText("Score: " + score);

                    timerProgress = 0;
                    letterCountdown = 15;
                    answerRevealed = true;

                    new Handler().postDelayed(new ResetCardRunnable(HangmanGameActivity.this), 200);
                }

                if (activityType == 0 &&
                        (!Preferences.categoryProgress.containsKey(LearnEnglishCategoriesActivity.selectedCategoryId + "") ||
                                (!Preferences.categoryProgress.get(LearnEnglishCategoriesActivity.selectedCategoryId + "").equals("t-f") &&
                                        !Preferences.categoryProgress.get(LearnEnglishCategoriesActivity.selectedCategoryId + "").equals("d-f")
                                )
                        )
                ) {

                    // The float cast avoids integer division. At index 4 of 15 words, 5 / 15 * 100
                    // = 33.3, which stores as "33".
                    int progress = (int) ((float) (currentIndex + 1) / words.size() * 100f);
                    Preferences.categoryProgress.put(LearnEnglishCategoriesActivity.selectedCategoryId + "", progress + "");

                    saveProgress(Preferences.categoryProgress);

                }
            }
        });

        progressBar = findViewById(R.id.progress_completedWords);
        // Progress is measured in words, and the first page counts as 1.
        progressBar.setMax(words.size());

        completedWordsText = findViewById(R.id.txt_completedWords);
        completedWordsText.setText("1/" + words.size());

        continueButton = findViewById(R.id.txt_continue);

        progressBar.setProgress(1);

        // A one-word game shows the end-game label right away and marks that word as last.
        if (words.size() == 1) {
            continueButton.setText(getLocalizedString(G.appContext, R.string.btn_end_Game));
            isLastWord = true;
        }


        wordPagerAdapter = new WordPagerAdapter(this.words, this);
        viewPager = findViewById(R.id.viewPager_hangman_game);

        viewPager.setAdapter(wordPagerAdapter);

        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int state) {
            }

            @Override
            public final void onPageSelected(int position) {

                // Resets per-word counters and measures the word after normalizing it: lowercased,
                // trimmed, parentheses removed, hyphens turned into spaces, the curly apostrophe
                // made straight, and spaces removed. For example, "Look-up" becomes "look up" and
                // then "lookup", which has length 6.
                spaceCount = 0;

                guessedLetters = 0;

                wordSolved = false;

                String normalizedWord = ((Word) words.get(position)).getWord().toLowerCase().trim().replaceAll("[()]", "").replaceAll("-", " ").replaceAll("\u2019", "\\'").replaceAll(" ", "");
                wordLength = normalizedWord.length();

                for (int i = 0; i < normalizedWord.length(); i++) {
                    String character = String.valueOf(normalizedWord.charAt(i));
                    if (character.equals(" ")) {
                        spaceCount++;
                    }
                }

                progressBar.setProgress(position + 1);
                completedWordsText.setText((position + 1) + "/" + words.size());

                // On the final page, the continue button changes to end the game.
                if (viewPager.getAdapter().getCount() - 1 == position) {
                    isLastWord = true;
                    continueButton.setText(getLocalizedString(G.appContext, R.string.btn_end_Game));
                }

                currentIndex = position;

                // The 800 ms delay lets the page change settle before the next word is shown.
                new Handler().postDelayed(new ShowNextWordRunnable(HangmanGameActivity.this), 800);

                attemptsLeft = 3;

                if (activityType == 0 || activityType == Book.PRACTICE_MODE) {
                    skipLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        wordText = findViewById(R.id.txt_word);

        englishMeaningView = findViewById(R.id.web_englishMeaning);
        persianMeaningView = findViewById(R.id.txt_persianMeaning);

        wordCard = findViewById(R.id.easyFlip_wordCard);

        // A zero delay still posts the runnable, so the first word is shown after onCreate has
        // finished binding the remaining views.
        new Handler().postDelayed(new ShowNextWordRunnable(HangmanGameActivity.this), 0);

        // Counts spaces in the trimmed first word. Unlike onPageSelected, it does not normalize
        // the word first.
        String firstWord = ((Word) words.get(0)).getWord().trim();
        for (int i = 0; i < firstWord.length(); i++) {
            String character = String.valueOf(firstWord.charAt(i));
            if (character.equals(" ")) {
                spaceCount++;
            }
        }

        if (words.size() == 1)
            continueButton.setText(getLocalizedString(G.appContext, R.string.btn_end_Game));


        if (gameLevel == 2) {
            // Larger books give a bigger starting score. For example, 100 words adds 50, for a
            // score of 400.
            score += totalWordCount / 2;
        }

        // Integer division, capped at 20. For example, 350 points over 15 words gives 23, which is
        // capped to 20; over 30 words it gives 11. With gameLevel 2, totalWordCount is added first,
        // so the result rises with book size until it reaches the cap.
        penalty = Math.min(score / words.size(), 20);

        attemptsLeft = 3;

        letterCounter = findViewById(R.id.txt_letterCounter);

        scoreView = findViewById(R.id.txt_score);

        timerSeekBar = findViewById(R.id.seekBar_timer);

        scoreView.setText("Score: " + score);

        LinearLayout scoreLayout = findViewById(R.id.linear_score);
        // Learn and practice modes hide the score and skip controls and never start the countdown
        // timer.
        if (activityType == 0 || activityType == Book.PRACTICE_MODE) {
            scoreLayout.setVisibility(View.GONE);
            skipLayout.setVisibility(View.INVISIBLE);
        } else {
            letterCountdown = 15;
            timerProgress = 0;
            letterCounter.setText(letterCountdown + "");

            // Runs TimerTaskRunnable every 10 ms on the Timer's own thread, starting immediately.
            timer.schedule(new TimerTaskRunnable(HangmanGameActivity.this), 0, 10);
        }

        if (activityType == 0)
            initLearnMode();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Outcome recorded per word in wordResults. close maps each value to its own pie slice and
     * colour.
     */
    public enum WordResult {
        Correct,
        Wrong,
        Incomplete
    }
}
