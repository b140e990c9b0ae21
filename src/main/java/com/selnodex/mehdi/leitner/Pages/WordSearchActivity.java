/*
 * Runs one word-search round. onCreate resets the shared static state, picks a square grid of 6 to
 * 10 cells a side and computes a starting score from that size and the difficulty. It then builds
 * the puzzle on a background thread from the user's Realm words. createPuzzle chooses the words,
 * spreads a secret word's letters over the grid and lays words out in eight directions until the
 * grid is exactly full. A step posted to the UI thread fills empty cells with random letters, adds
 * one pill per placed word, starts a 10 ms countdown task and hands the letters and placements to
 * the grid view. Most round state sits in public static fields that onCreate resets and
 * onDestroy's timer cancel ends.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.Elements.WordSearchView;
import com.selnodex.mehdi.leitner.G;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import nl.dionsegijn.konfetti.KonfettiView;

import org.apmem.tools.layouts.FlowLayout;

import r.DifficultyHelper;

import v4.Book;
import v4.BookRepository;
import v4.RealmHelper;
import v4.Word;
import v4.WordPlacement;

import w4.CountdownTask;
import w4.PillClickListener;
import w4.WordSearchedListener;

import x4.AppConfig;

/**
 * One screen per round; the static fields below outlive the instance, which is why onCreate resets
 * them before building a new puzzle.
 */
public class WordSearchActivity extends BaseActivity {

    /**
     * Set back to zero when the posted setup starts the countdown.
     */
    public int elapsedTicks = 0;
    public static boolean isChallengeMode = false;
    public TextView letterCounter;
    public static TextView scoreText;
    /**
     * Starts at 100 in onCreate, then becomes the base of the size and difficulty formula there.
     */
    public static int score;
    public int roundTime;
    public static int timeBonus = 0;
    /**
     * Both derive from the placed word count with integer division, so more words give shorter
     * intervals.
     */
    public static int revealInterval, flashInterval;
    public static int roundLimit;
    public CircularSeekBar timerSeekBar;
    public LayoutInflater inflater;
    public ProgressBar loadingBar;
    public FlowLayout wordsLayout;
    public static ArrayList<String> wordList = new ArrayList();
    public static float scoreMultiplier = 1;
    public static int difficultyBonus = 0;
    /**
     * Keyed by the lowercase word as placed in the grid, one pill per placement.
     */
    public static HashMap<String, TextView> wordPills = new HashMap<>();
    /**
     * Maps a lowercase word to its Word id; createPuzzle fills it and the UI setup reads it to
     * find each pill's Word.
     */
    public static HashMap<String, Integer> wordIds = new HashMap<>();
    /**
     * Created in onCreate and cancelled in onDestroy, so the countdown task stops with the screen.
     */
    public static Timer countdownTimer;
    @SuppressLint("StaticFieldLeak")
    public static KonfettiView confettiView;
    public static CardView gridCard;
    public static AppConfig.Puzzle currentPuzzle;
    public static String categoryId;

    @Override
    public final void onDestroy() {
        // Nulling after cancel keeps a second onDestroy from calling cancel again.
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_search);
        isChallengeMode=false;
        // The fields below come from BaseActivity; they are reset here so a new round does not
        // start with a previous round's guess.
        score = 100;
        currentGuess="0";
        guessCount = 0;
        guessCompleted = false;
        isGamePage = true;
        bottomNavigation.setVisibility(View.GONE);
        switch (DifficultyHelper.getLevel(difficultyLevel)) {
            case 1:
                // Level 1 gets the highest multiplier, a flat score bonus and 15 extra seconds.
                scoreMultiplier = 1.2f;
                difficultyBonus = 100;
                timeBonus = 15;
                break;
            // Level 2 takes the values the statics start with, so an earlier run's values do not
            // carry over.
            case 2:
                scoreMultiplier = 1;
                difficultyBonus = 0;
                timeBonus = 0;
                break;
            case 3:
                scoreMultiplier = 1.0f;
                difficultyBonus = 0;
                timeBonus = 5;
                break;
        }
        wordList = new ArrayList<>();
        wordPills = new HashMap<>();
        categoryId = "0";
        countdownTimer = new Timer();
        final TextView secretText = findViewById(R.id.txt_secret);
        final LinearLayout congratulationsLayout = findViewById(R.id.linear_congratulations);
        gridCard = findViewById(R.id.card_grid);
        loadingBar = findViewById(R.id.progress_loadData);
        wordsLayout = findViewById(R.id.flowLayout_words);
        inflater = LayoutInflater.from(this);
        // nextInt(5) yields 0 to 4, so the grid side is 6 to 10.
        int size = new Random().nextInt(5) + 6;
        // Example: level 1 with size 8 gives base 2*40 + 100 + 100 = 280, and score 1.2*280 + 280
        // = 616; level 2 with size 6 gives base 100 and score 200.
        float baseScore = (size - 6) * 40 + difficultyBonus + score;
        score = (int) (scoreMultiplier * baseScore + baseScore);

        scoreText = findViewById(R.id.txt_score);
        String scoreTxt = "Score: " + score;
        scoreText.setText(scoreTxt);
        // Rows and columns are equal, so the grid is square; createPuzzle relies on cellCount and
        // minWords set here.
        AppConfig.rows = size;
        AppConfig.columns = size;
        AppConfig.minWords = 20;
        AppConfig.cellCount = size * size;
        currentPuzzle = null;
        confettiView = findViewById(R.id.view_konfetti);
        // Realm queries and placement run off the UI thread; Realm instances are tied to the
        // thread that opens them, so createPuzzle and the UI step each open and close their own.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppConfig.Puzzle puzzle = createPuzzle();
                currentPuzzle = puzzle;
                // The posted runnable runs only after onCreate returns, so letterCounter and
                // timerSeekBar are assigned by then. A game that is leaving, or gone, is not set up.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) return;
                        // Example with 10 placed words: 1000/10/5 = 20 and 1000/10/10 = 10; with
                        // more than 200 words both become 0.
                        revealInterval = 1000 / currentPuzzle.words.size() / 5;
                        flashInterval = 1000 / currentPuzzle.words.size() / 10;
                        roundLimit = currentPuzzle.words.size() + 15;
                        // Example: grid.length 8 and timeBonus 15 give 8*5/2 + 10 + 15 = 45.
                        roundTime = (currentPuzzle.grid.length * 5) / 2 + 10 + timeBonus;
                        elapsedTicks = 0;
                        letterCounter.setText(roundTime + "");
                        // The task runs immediately and then every 10 ms on the timer's own
                        // thread.
                        countdownTimer.schedule(new CountdownTask(WordSearchActivity.this), 0, 10);
                        final WordSearchView gridView = findViewById(R.id.wordsGrid);
                        // The text shrinks as the grid grows: a 6-cell side gives 52, a 10-cell
                        // side gives 40.
                        gridView.setGridTextSize(70 - Math.max(AppConfig.rows, AppConfig.columns) * 3);
                        ArrayList<WordPlacement> words = currentPuzzle.words;
                        Realm realm = Realm.getDefaultInstance();
                        for (WordPlacement placement : words) {
                            // Placements hold lowercase words, the same keys createPuzzle put in
                            // wordIds, so the lookup finds the id for each placed word.
                            int id = wordIds.get(placement.word);
                            RealmQuery<Word> query = realm.where(Word.class);
                            query.equalTo("id", id);
                            Word word = query.findFirst();
                            final TextView pill = (TextView) inflater.inflate(R.layout.mix_and_match_pill, null, false);
                            pill.setOnClickListener(new PillClickListener(WordSearchActivity.this, word));
                            ViewGroup.MarginLayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(10, 15, 10, 15);
                            pill.setPadding(20, 10, 20, 10);
                            pill.setLayoutParams(params);
                            // Level 1 shows the meaning as the clue, level 3 shows the word
                            // itself, and other levels show an empty pill.
                            switch (DifficultyHelper.getLevel(difficultyLevel)) {
                                case 1:
                                    pill.setText(word.getMeaning());
                                    break;
                                case 3:
                                    pill.setText(word.getWord());
                                    break;
                                default:
                                    pill.setText("");
                                    break;
                            }
                            wordPills.put(placement.word, pill);
                            wordsLayout.addView(pill);
                        }
                        realm.close();
                        loadingBar.setVisibility(View.GONE);

                        gridView.setVisibility(View.VISIBLE);
                        gridCard.setVisibility(View.VISIBLE);
                        // Empty cells hold char 0; turned into a string and trimmed this gives "",
                        // since trim drops characters at or below space.
                        char[][] letters = new char[AppConfig.rows][AppConfig.columns];
                        for (int j = 0; j < AppConfig.columns; j++) {
                            for (int i = 0; i < AppConfig.rows; i++) {
                                String s = currentPuzzle.grid[i][j] + "";
                                s = s.trim();
                                if (s.equals("") || s.equals(null)) {
                                    // Filler is one of the 26 lowercase letters a to z, chosen per
                                    // empty cell.
                                    int k = new Random().nextInt(26);
                                    char c = (char) (97 + k);
                                    letters[i][j] = c;
                                    continue;
                                }
                                // Lowercasing matters because secret-word letters were placed in
                                // uppercase while words are lowercase.
                                char c = Character.toLowerCase(currentPuzzle.grid[i][j]);
                                letters[i][j] = c;
                            }
                        }
                        // The puzzle keeps the same filled, lowercase grid that the view shows.
                        currentPuzzle.grid = letters;
                        gridView.setLetters(letters);
                        int i = 0;
                        // setWords takes an array, so the list is copied in order.
                        WordPlacement[] placements = new WordPlacement[currentPuzzle.words.size()];
                        for (WordPlacement placement : currentPuzzle.words) {
                            placements[i] = placement;
                            i++;
                        }
                        gridView.setWords(placements);
                        gridView.setOnWordSearchedListener(new WordSearchedListener(WordSearchActivity.this));
                    }
                });
            }
        });
        thread.start();
        timerSeekBar = findViewById(R.id.seekBar_timer);
        letterCounter = findViewById(R.id.txt_letterCounter);
        LinearLayout scoreLayout = findViewById(R.id.linear_score);

        // This runs after the thread starts; practice mode hides the score and marks the round as
        // challenge mode.
        if (activityType == Book.PRACTICE_MODE) {
            isChallengeMode = true;
            scoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses words and builds the grid; returns null after calling finish when no usable word is
     * found, otherwise the last puzzle attempt.
     */
    private AppConfig.Puzzle createPuzzle() {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<String> words = new ArrayList<>();
        ArrayList<Word> wordObjects = new ArrayList<>();
        Intent intent = getIntent();
        // With a category, words come from it and its subcategories, in practice mode only those
        // RealmHelper.findPracticeWords returns.
        if (intent.hasExtra("parentCategoryId")) {
            categoryId = intent.getStringExtra("parentCategoryId");
            String bookId = categoryId;
            ArrayList<String> categoryIds = new ArrayList<>();
            categoryIds.addAll(BookRepository.getSubCategoryIds(bookId));
            List<Word> allWords;
            if (activityType == Book.PRACTICE_MODE)
                allWords = new ArrayList<>(RealmHelper.findPracticeWords(realm, categoryIds));
            else
                allWords = new ArrayList<>(RealmHelper.getWords(realm, categoryIds));
            Collections.shuffle(allWords);
            int j = 0;
            for (Word word : allWords) {
                // Keeps at most 15 shuffled words made only of ASCII letters and at least two
                // long.
                if (word.getWord().matches("[a-zA-Z]+") && word.getWord().length() > 1) {
                    wordObjects.add(word);
                    j++;
                    if (j >= 15)
                        break;
                }
            }
        } else {
            // Without a category, the due words are those with reviewTime before G.startTimeMillis
            // and leitnerLevel above -1 and below 8, with no count limit.
            RealmQuery<Word> query = realm.where(Word.class);
            query.lessThan("reviewTime", G.startTimeMillis);
            query.greaterThan("leitnerLevel", -1);
            query.lessThan("leitnerLevel", 8);
            RealmResults<Word> dueWords = query.findAll();
            for (Word dueWord : dueWords) {
                if (dueWord.getWord().matches("[a-zA-Z]+"))
                    wordObjects.add(dueWord);
            }
        }
        Collections.shuffle(wordObjects);
        // Keys here keep the word's original case, unlike the lowercase keys put in wordIds below.
        HashMap<String, Integer> idsByWord = new HashMap<>();
        for (Word word : wordObjects) {
            idsByWord.put(word.getWord(), word.getId());
        }
        AppConfig.Puzzle puzzle = null;
        int tries = 0;
        for (Word w : wordObjects) {
            String s = w.getWord().toLowerCase();
            if (s.matches("[a-z]+")) {
                wordIds.put(s, w.getId());
                words.add(s);
            }
        }
        // With no words there is no puzzle to build, and the game leaves.
        if (words.isEmpty()) {
            realm.close();
            finish();
            return null;
        }
        // pick a random word as the secret word whose letters are spread over the grid
        AppConfig.secretWord = words.get(new Random().nextInt(words.size()));

        // The pre-increment allows at most 99 attempts; each one reshuffles the words and starts
        // from an empty grid.
        while (++tries < 100) {
            Collections.shuffle(words);
            puzzle = new AppConfig.Puzzle();
            int bonusLetterCount = 0;
            // Only the letters A to Z of the secret word are spread, in uppercase.
            String bonusWord = AppConfig.secretWord.toUpperCase().replaceAll("[^A-Z]", "");
            bonusLetterCount = bonusWord.length();

            if (bonusLetterCount > 0 && bonusLetterCount < AppConfig.cellCount) {
                // Each letter gets its own band of maxStart cells. Example: 36 cells and a
                // 3-letter word give bands 0-11, 12-23 and 24-35, so letters never collide and
                // stay in order.
                final int maxStart = AppConfig.cellCount / bonusLetterCount;
                for (int i = 0; i < bonusLetterCount; i++) {
                    int pos = i * maxStart + AppConfig.random.nextInt(maxStart);
                    puzzle.grid[pos / AppConfig.columns][pos % AppConfig.columns] = bonusWord.charAt(i);
                }
            } else {
                bonusLetterCount = 0;
            }
            // freeSpace counts the cells left for words; the attempt ends once they are all
            // filled.
            int freeSpace = AppConfig.cellCount - bonusLetterCount;
            int usedSpace = 0;
            for (int i = 0; i < words.size(); i++) {
                String word = words.get(i);
                int wordId = 0;
                if (idsByWord.containsKey(word))
                    wordId = idsByWord.get(word);
                int placed = 0;
                // The random start direction and start cell spread words across the grid, while
                // the wrap-around loops still try every pair.
                int startDirection = AppConfig.random.nextInt(8);
                int startSlot = AppConfig.random.nextInt(AppConfig.cellCount);
                // every direction and every slot is tried, starting from random ones
                for (int d = 0; d < 8; d++) {
                    int direction = (d + startDirection) % 8;
                    for (int s1 = 0; s1 < AppConfig.cellCount; s1++) {
                        int slot = (s1 + startSlot) % AppConfig.cellCount;
                        int startRow = slot / AppConfig.columns;
                        int startColumn = slot % AppConfig.columns;
                        // directions[d][0] is the column step and [1] the row step. Example: 6
                        // columns, length 4, column step +1: start column 3 needs column 6 and is
                        // skipped, start column 2 fits in columns 2 to 5.
                        if (word.length() + startColumn > AppConfig.columns && AppConfig.directions[direction][0] == 1)
                            continue;
                        if (word.length() + startRow > AppConfig.rows && AppConfig.directions[direction][1] == 1)
                            continue;
                        // Going backward, the word needs length-1 cells before the start: length 4
                        // fits from column 3 down to 0.
                        if (word.length() - 1 > startColumn && AppConfig.directions[direction][0] == -1)
                            continue;
                        if (word.length() - 1 > startRow && AppConfig.directions[direction][1] == -1)
                            continue;
                        int column = startColumn;
                        int row = startRow;
                        boolean overlaps = false;
                        for (int p = 0; p < word.length(); p++) {
                            // A filled cell is shared only if it holds the same letter; uppercase
                            // secret letters never equal lowercase word letters, so words cannot
                            // cross them.
                            if (puzzle.grid[row][column] != 0 && puzzle.grid[row][column] != word.charAt(p)) {
                                overlaps = true;
                                break;
                            }
                            column += AppConfig.directions[direction][0];
                            row += AppConfig.directions[direction][1];
                        }
                        if (!overlaps) {
                            column = startColumn;
                            row = startRow;
                            int overlapCount = 0;
                            for (int p = 0; p < word.length(); p++) {
                                if (puzzle.grid[row][column] == word.charAt(p)) {
                                    overlapCount++;
                                } else {
                                    puzzle.grid[row][column] = word.charAt(p);
                                }
                                // The position stops on the last letter, so column/row end as the
                                // word's end cell for the placement below.
                                if (p < word.length() - 1) {
                                    column += AppConfig.directions[direction][0];
                                    row += AppConfig.directions[direction][1];
                                }
                            }
                            // placed counts only the newly written cells; a word lying entirely on
                            // existing letters adds 0 and is not recorded, so the search goes on.
                            placed = word.length() - overlapCount;
                            if (placed > 0) {
                                puzzle.words.add(new WordPlacement(word, startRow, startColumn, row, column));
                                break;
                            }
                        }
                    }
                    if (placed > 0)
                        break;
                }
                // A word that fits nowhere adds 0 and is left out of the puzzle.
                usedSpace += placed;
                if (usedSpace == freeSpace)
                    break;
            }
            // An attempt is kept only if it fills every free cell with at least minWords words; if
            // none does, the 99th attempt is returned as it is.
            if (usedSpace == freeSpace && puzzle.words.size() >= AppConfig.minWords)
                break;
        }
        realm.close();
        return puzzle;
    }

    /**
     * The View parameter lets this method serve as a click handler; it just ends the screen.
     */
    public void close(View v) {
        finish();
    }
}
