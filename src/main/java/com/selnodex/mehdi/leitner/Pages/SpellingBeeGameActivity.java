/*
 * Runs a spelling game in which the player rebuilds each word in a paged list by tapping keyboard
 * keys in order. loadWords fills wordList from Realm queries or from the in-memory word list,
 * depending on activityType and the launching intent. onCreate then builds the pager, keyboard and
 * score, starts a 10 ms repeating timer task and speaks the first word. Moving to a page resets
 * remainingWord and reshuffles the keyboard through refreshKeyboard. keyPressed checks each tap
 * against the next empty letter slot of the current page in letterViews, adjusts the score, and on
 * the final letter saves category progress and posts a WordCompletedRunnable.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import nl.dionsegijn.konfetti.KonfettiView;

import s4.SpellingBeeAdapter;

import v4.Book;
import v4.BookRepository;
import v4.RealmHelper;
import v4.Word;

import w4.AlphaUpdateListener;
import w4.PlaySoundRunnable;
import w4.TimerTickTask;
import w4.WordCompletedRunnable;

import x4.AppConfig;
import x4.Preferences;

public class SpellingBeeGameActivity extends BaseActivity {
    
    /**
     * Maps a page index to the list of TextView letter slots for that page, which keyPressed reads
     * by currentIndex; onCreate replaces it with an empty map before the adapter is built.
     */
    public static HashMap letterViews = new HashMap<>();
    public int currentIndex = 0;
    public ViewPager wordPager;
    public SpellingBeeAdapter wordPagerAdapter;
    public ArrayList wordList = new ArrayList<>();
    public LinearLayout keyboardLayout;
    /**
     * Letters of the current word not yet typed, lowercased and stripped to letters and
     * apostrophes; its first character picks currentLetter in refreshKeyboard.
     */
    public String remainingWord = "";
    public Timer timer;
    public ValueAnimator lastAnimator, fadeAnimator;
    
    public int timerProgress = 0;
    public CircularSeekBar timerSeekBar;
    public RelativeLayout timerLayout;
    public TextView letterCounterText, scoreText, completedWordsText;
    public ProgressBar progressBar;
    public KonfettiView konfettiView;
    public int letterCount = 12;
    public int letterCursor = 0;
    public ArrayList alphabet = new ArrayList<>();
    public String currentLetter;
    public HashSet remainingLetters = new HashSet<>();
    public HashSet hiddenLetters = new HashSet<>();
    /**
     * wordBonus is added per finished word and letterPoints per correct letter; totalWords stays
     * 1000 unless loadWords counts a book's words.
     */
    public int totalWords = 1000, score = 200, wordBonus = 0, letterPoints = 0;
    public String categoryId = "0";
    public boolean isLastPage = false;
    
    @Override
    public final void loadWords() {
        
        Realm realm = Realm.getDefaultInstance();
        ArrayList wordList = null;
        
        // Mode 0 takes the selected category's words, dropping any containing a period,
        // underscore, curly apostrophe or question mark, with no length or count limit.
        if (activityType == 0) {
            
            RealmQuery realmQuery = RealmHelper.getWords(realm, RealmHelper.getCategory(LearnEnglishCategoriesActivity.selectedCategoryId)).where();
    
            realmQuery.not().contains("word", ".");
            realmQuery.and();
            realmQuery.not().contains("word", "_");
            realmQuery.and();
            realmQuery.not().contains("word", "’");
            realmQuery.and();
            realmQuery.not().contains("word", "?");
            
            wordList = new ArrayList(realmQuery.findAll());
            
        } else {
            
            wordList = new ArrayList();
        
            Intent intent = getIntent();
        
            if (intent.hasExtra("parentCategoryId")) {
        
                categoryId = intent.getStringExtra("parentCategoryId");
            
                ArrayList idList = new ArrayList();
                idList.addAll(BookRepository.getSubCategoryIds(categoryId));
            
                ArrayList candidates = null;
                if (activityType == Book.PRACTICE_MODE) {
                    candidates = new ArrayList(RealmHelper.findPracticeWords(realm, idList));
                } else {
                    RealmResults bookWords = RealmHelper.getWords(realm, idList);
                    // Counts every word of the book's subcategories before filtering, so a
                    // gameLevel 2 start in onCreate adds half this count to the score.
                    totalWords = bookWords.size();
                
                    RealmQuery realmQuery = bookWords.where();
                    // Keeps words whose stored length is at least 4 and below the larger of the
                    // two configured maxima, excluding punctuation the keyboard cannot type.
                    realmQuery.greaterThan("wordLength", 3);
                    realmQuery.and();
                    realmQuery.lessThan("wordLength", Math.max(AppConfig.maxWordLength, AppConfig.maxCustomWordLength));
                    realmQuery.and();
                    realmQuery.not().contains("word", ".");
                    realmQuery.and();
                    realmQuery.not().contains("word", "-");
                    realmQuery.and();
                    realmQuery.not().contains("word", "_");
                    realmQuery.and();
                    realmQuery.not().contains("word", "’");
                    realmQuery.and();
                    realmQuery.not().contains("word", "'");
                    realmQuery.and();
                    realmQuery.not().contains("word", "?");
                    realmQuery.and();
                    realmQuery.not().contains("word", "(");
                    realmQuery.and();
                    realmQuery.not().contains("word", ")");
        
                    candidates = new ArrayList(realmQuery.findAll());
                }
            
                // Shuffling before the capped loop below makes each session draw a different set
                // of up to 15 words.
                Collections.shuffle(candidates);
            
                // takes up to 15 words made of letters and spaces with fewer than four parts
                int j = 0;
                for (Object selectedWordObject : candidates) {
                
                    Word selectedWord = (Word) selectedWordObject;
                    // Splitting on single spaces counts words, so "ice cream cone" gives 3 parts
                    // and is kept while a four-word phrase is dropped.
                    String[] splitWord = selectedWord.getWord().trim().split(" ");
                    if (selectedWord.getWord().matches("[a-zA-Z ]+") && splitWord.length < 4) {
                    
                        wordList.add(selectedWord);
                    
                        j++;
                        if (j >= 15) {
                            break;
                        }
                    }
                }
            
            } else {
            
                // Without a parentCategoryId extra every loaded word passing the pattern is used,
                // uncapped, and hyphens, apostrophes and parentheses are allowed.
                for (Word word : RealmHelper.allWords) {
                
                    String[] splitWord = word.getWord().trim().split(" ");
                    if (word.getWord().matches("[a-zA-Z'\\-() ]+") && splitWord.length < 4) {
                        wordList.add(word);
                    }
                }
            }
            
            realm.close();
        }
        
        // finish() does not return here, so an empty list is still shuffled and assigned;
        // onCreate's isFinishing check is what stops later code from indexing it.
        if (wordList.size() == 0) {
            finish();
        }
        
        Collections.shuffle(wordList);
        
        this.wordList = new ArrayList(wordList);
    }
    
    public void close(View view) {
        finish();
    }
    
    /**
     * Requires keyboardLayout to hold a view tagged with each entry of alphabet, since
     * findViewWithTag's result is used without a check.
     */
    public final void refreshKeyboard() {
        
        Collections.shuffle(alphabet);
    
        // ANIMATE
        for (Object letterToAnimateObject : alphabet) {
            
            String letterToAnimate = (String) letterToAnimateObject;
            View letterViewAnimate = keyboardLayout.findViewWithTag(letterToAnimate);
            
            // alpha animation with value animator
    
            float alpha = letterViewAnimate.getAlpha();
            
            // cancel last animator
            if (lastAnimator != null) {
                lastAnimator.cancel();
            }
            
            // Fades each key from its current alpha back to full over 400 ms, so keys dimmed
            // earlier become visible again for the new letter.
            fadeAnimator = ValueAnimator.ofFloat(alpha, 1.0f);
            fadeAnimator.setDuration(400);
            fadeAnimator.setStartDelay(0); // delay the transition
            
            fadeAnimator.addUpdateListener(new AlphaUpdateListener(letterViewAnimate));
            
            fadeAnimator.start();
        }
        
        hiddenLetters = new HashSet<>();
        
        // Every key except the expected next letter; if remainingWord is empty, currentLetter
        // keeps its previous value and that is removed instead.
        remainingLetters = new HashSet<>(alphabet);
        if (remainingWord.length() > 0) {
            currentLetter = ("" + remainingWord.charAt(0)).toLowerCase();
        }
        
        remainingLetters.remove(currentLetter);
    }
    
    public void keyPressed(View view) {
        
        String keyCode = "" + view.getTag();
        String key = keyCode.toLowerCase().trim();
        
        // Lowercased and stripped of parentheses only, so spaces and hyphens remain and index
        // one-to-one with the slots in referenceLetters.
        String word= ((Word) wordList.get(currentIndex)).getWord().toLowerCase().trim().replaceAll("[()]", "");
        
        List referenceLetters = (List) letterViews.get(currentIndex);
        
        boolean answerCorrect = true;
        // Counts slots already filled or standing for a space; the first empty one is compared
        // with the key, and the loop stops after that single comparison.
        letterCursor = 0;
        
        // checks the key against the first empty letter slot of the current word
        for (Object letterObject : referenceLetters) {
            
            TextView letterView = (TextView) letterObject;
    
            String letter = "" + word.charAt(letterCursor);
    
            if (!letterView.getText().toString().equals("") || letter.equals(" ")) {
                letterCursor++;
                continue;
            }
            
            currentLetter = ("" + letter.charAt(0)).toLowerCase();
            
            // Comparison with the expected letter of this word, e.g. typing "b" when slot 0 of
            // "apple" is empty fails and costs 10 points.
            if (!key.equals(letter.toLowerCase().trim())) {
                answerCorrect = false;
                break;
            }
            
            letterView.setText(key);
                
            // animate using YoYo
            YoYo.with(Techniques.StandUp).duration(1200).playOn(letterView);
                
            new Handler().postDelayed(new PlaySoundRunnable(R.raw.correct, 0.4f), 0);
                
            // reset timer
            letterCount = 12;
            // Each correct letter restarts the countdown at 12 with zero progress, the same values
            // onCreate starts with.
            timerProgress = 0;
            // increase game points
            score += letterPoints;
            scoreText.setText("Score: " + score);
            letterCounterText.setText(letterCount + "");
            timerSeekBar.setProgress(timerProgress);
            
            // remove the first found occurrence
            remainingWord = remainingWord.replaceFirst(letter, "").trim();
            
            refreshKeyboard();
            break;
        }
        
        // deactivate if not correct.
        if (!answerCorrect) {
    
            score -= 10;
            scoreText.setText("Score: " + score);
    
            // does not contain character
            char keyLetter = view.getTag().toString().charAt(0);
            
            // hide the letter
            if (hiddenLetters.contains(keyLetter)) {
                view.setVisibility(View.INVISIBLE);
            }
            
            // make sound only if the key is enabled
            if (view.getVisibility() == View.VISIBLE) {
                
                // shake it!
                YoYo.with(Techniques.Wobble).duration(100).repeat(1).playOn(view);
                
                // play sound
                new Handler().postDelayed(new PlaySoundRunnable(R.raw.wrong, 0.4f), 0);
            }
        }
    
        // The word is complete when the letter just placed sits at the last index, e.g. cursor 4
        // for the five-letter "apple".
        if ((letterCursor == (word.length() - 1)) && answerCorrect) {
            
            // In mode 0 progress is stored unless the category's saved value is one of the marker
            // strings "t-f" or "d-f", which are left untouched.
            if (activityType == 0 && !(Preferences.categoryProgress.containsKey(LearnEnglishCategoriesActivity.selectedCategoryId + "")
                    && (Preferences.categoryProgress.get(LearnEnglishCategoriesActivity.selectedCategoryId + "").equals("t-f")
                    || Preferences.categoryProgress.get(LearnEnglishCategoriesActivity.selectedCategoryId + "").equals("d-f")))) {
                // Percentage of words finished, truncated: the 5th of 15 words gives (5/15)*100 =
                // 33.
                int newProgress = (int) (((float) (currentIndex + 1) / wordList.size()) * 100);
                Preferences.categoryProgress.put(LearnEnglishCategoriesActivity.selectedCategoryId + "", newProgress + "");
                saveProgress(Preferences.categoryProgress);
            }
            
            new Handler().postDelayed(new PlaySoundRunnable(R.raw.test_success, 1.0f),0);
            // The completion runnable gets this activity and runs one second after the success
            // sound is posted.
            new Handler().postDelayed(new WordCompletedRunnable(this), 1000);
            
            score += wordBonus;
            scoreText.setText("Score: " + score);
            
            // the last word
            if (currentIndex == (wordList.size() - 1)) {
                // On the final word the repeating tick task is stopped and the timer panel hidden.
                timer.cancel();
                timerLayout.setVisibility(View.GONE);
            }
        }
        
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here keeps the code below, which calls wordList.get(0) and divides by
        // wordList.size(), from running once finish() has been requested.
        if (isFinishing()) return;
        
        setContentView(R.layout.activity_spelling_bee_game);
        
        BaseActivity.currentGuess = "0";
        guessCount = 0;
        guessCompleted = false;
        isGamePage = true;
    
        konfettiView =findViewById(R.id.view_konfetti);
        headerView.setVisibility(View.GONE);
        
        letterViews = new HashMap<>();
        // Keys are the 26 lowercase letters plus a straight apostrophe; their strings must match
        // the key view tags used by refreshKeyboard.
        for (char i = 'a'; i <= 'z'; i++) {
            alphabet.add("" + i);
        }
        
        alphabet.add("'");
        
        // timer initialization
        // Initialize circular seekbar
        timerSeekBar = findViewById(R.id.seekBar_timer);
        timerLayout = findViewById(R.id.relative_timer);
        timer = new Timer();
        
        if (gameLevel == 2) {
           // Level 2 starts with a higher score, e.g. 200 + 40 / 2 = 220 for a 40-word book.
           score = score + (totalWords / 2);
        }
        
        // Per-word bonus capped at 20, e.g. 220 / 15 = 14; wordList must be filled and non-empty
        // before this line or the division throws.
        wordBonus = Math.min(score / wordList.size(), 20);
        
        // max word is the last word in the list
        progressBar = findViewById(R.id.progress_completedWords);
        progressBar.setMax(wordList.size());
        completedWordsText = findViewById(R.id.txt_completedWords);
        progressBar.setProgress(1);
        completedWordsText.setText("1 /" + wordList.size() + "");
    
        wordPagerAdapter = new SpellingBeeAdapter(wordList, this);
        
        wordPager = findViewById(R.id.viewPager_spelling_bee_game);
        wordPager.setAdapter(wordPagerAdapter);
        wordPager.setOffscreenPageLimit(3);
        
        wordPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
            }
        
            @Override
            public final void onPageSelected(int position) {
            
                currentIndex = position;
    
                // Keeps only letters and apostrophes, e.g. "Ice-cream (n)" becomes "icecreamn", so
                // hyphens, spaces and parentheses need no key press.
                remainingWord = ((Word) wordList.get(position)).getWord().trim().replaceAll("[^a-zA-Z']", "").toLowerCase().trim();
                
                refreshKeyboard();
    
                // update the progress bar
                progressBar.setProgress(currentIndex + 1);
                completedWordsText.setText((currentIndex + 1) + "/" + wordList.size());

                // Add score based on letter count
                letterPoints = 2;
                
                // speak the new word
                String selectedWord = ((Word) wordList.get(currentIndex)).getWord();
                speak(selectedWord);
                
                // last page
                if ((wordPager.getAdapter().getCount() - 1) == position) {
                    // isLastPage becomes true here and nothing in this class sets it back to
                    // false.
                    isLastPage = true;
                }
            }
        
            @Override
            public final void onPageScrollStateChanged(int state) {
            
            }
        });
        
        // set spelling bee keyboard
        keyboardLayout = findViewById(R.id.qwerty_keyboard);
        
        // Page 0 gets the same setup onPageSelected gives later pages, since selecting the first
        // page at start is not relied on to trigger that listener.
        remainingWord = ((Word) wordList.get(0)).getWord().trim().replaceAll("[^a-zA-Z']", "").toLowerCase().trim();
        letterCounterText = findViewById(R.id.txt_letterCounter);
        letterPoints = 2;
        scoreText = findViewById(R.id.txt_score);
        
        scoreText.setText("Score: " + score);
        
        refreshKeyboard();
        letterCount = 12;
        timerProgress = 0;
        letterCounterText.setText(letterCount + "");
        
        // Runs the tick task immediately and then every 10 ms on the Timer's own thread until
        // cancelled.
        timer.schedule(new TimerTickTask(this), 0L, 10L);
        
        // speak
        String selectedWord = ((Word) wordList.get(0)).getWord();
        speak(selectedWord);
        
        // Learn and practice modes hide the score and timer views, though the timer task keeps
        // being scheduled.
        if (activityType == 0 || activityType == Book.PRACTICE_MODE) {
            scoreText.setVisibility(View.GONE);
            timerLayout.setVisibility(View.GONE);
        }

        if (activityType == 0) {
            initLearnMode();
        }
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        
        // Cancelling and clearing the timer stops ticks that would otherwise keep running against
        // the destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    /**
     * Click handler that repeats the current page's word.
     */
    public void speak(View view) {
        speak(((Word) wordList.get(currentIndex)).getWord());
    }
}
