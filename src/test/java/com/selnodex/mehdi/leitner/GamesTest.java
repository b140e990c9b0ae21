/*
 * Robolectric tests of the word games (hangman, spelling bee, word search, mix and match) and of
 * playing a lesson as a game. Each test opens a game either from an intent with a parentCategoryId
 * book id or through play(), which drives the main screen, then cancels the game's timer so that
 * countdown ticks run only when the test calls them. Moves are made through the game's own
 * methods, and results are read from fields, many of them static on the activity classes. Static
 * state is shared by all tests of the run, so the @Before method resets it, and a test that
 * changes selected levels puts them back before it ends.
 */
package com.selnodex.mehdi.leitner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.Pages.BaseActivity;
import com.selnodex.mehdi.leitner.Pages.HangmanGameActivity;
import com.selnodex.mehdi.leitner.Pages.LearnEnglishCategoriesActivity;
import com.selnodex.mehdi.leitner.Pages.MainActivity;
import com.selnodex.mehdi.leitner.Pages.MixAndMatchTestActivity;
import com.selnodex.mehdi.leitner.Pages.PieChartActivity;
import com.selnodex.mehdi.leitner.Pages.SpellingBeeGameActivity;
import com.selnodex.mehdi.leitner.Pages.WordReviewActivity;
import com.selnodex.mehdi.leitner.Pages.WordSearchActivity;

import io.realm.Realm;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import s4.WordPagerAdapter;

import v4.Book;
import v4.BookRepository;
import v4.RealmHelper;
import v4.Word;

import w4.TimerTaskRunnable;

import x4.Preferences;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    static {
        // Makes sure the shared backend is running and its URLs are set before any test of this
        // class runs.
        AppTestSupport.server();
    }

    @Before
    public void openedFromTheMainScreen() {
        // Every media player reports a 300 ms duration and no preparation delay, so sounds played
        // by the games finish within a short stretch of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(DataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Realm realm = Realm.getDefaultInstance();
        // Helper state is static and shared by all tests of the run, so it is initialized again
        // from the default Realm before each test.
        RealmHelper.init(realm);
        realm.close();
        // Tests such as the practice and lesson ones leave other values here, so both settings go
        // back to 1 before each test.
        BaseActivity.activityType = 1;
        BaseActivity.gameLevel = 1;
    }

    static void idle() {
        // Runs every task already queued on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent book(Class<?> game, String bookId) {
        // parentCategoryId carries the id of the book whose words the game plays.
        return new Intent(RuntimeEnvironment.getApplication(), game).putExtra("parentCategoryId", bookId);
    }

    /** The letters of the word's hangman slots, "_" for a hidden one. */
    static String slots(HangmanGameActivity game) {
        StringBuilder text = new StringBuilder();
        // The adapter keeps one list of slot views per page index; joining their texts gives, for
        // instance, "c__" after the first letter of a three-letter word is found.
        for (TextView slot : game.wordPagerAdapter.slots.get(game.currentIndex)) text.append(slot.getText());
        return text.toString();
    }

    static void press(HangmanGameActivity game, char letter) {
        // Guesses through the adapter as a key press does, with a new TextView passed as the
        // pressed key.
        game.wordPagerAdapter.guess(game.currentIndex, letter, new TextView(game));
    }

    @Test
    public void hangmanPlaysTheBooksWordsWithLettersAttemptsSkipsAndTheResultChart() {
        HangmanGameActivity game = Robolectric.buildActivity(HangmanGameActivity.class, book(HangmanGameActivity.class, "1")).setup().get();
        // Cancelling the timer keeps the per-letter countdown from firing while the test makes its
        // moves.
        game.timer.cancel();
        idle();
        assertEquals(15, game.words.size());
        assertEquals("1/15", game.completedWordsText.getText().toString());
        String word = ((Word) game.words.get(0)).getWord();
        assertEquals(word.length(), slots(game).length());
        // The score starts at 350 and each penalty is 20.
        assertEquals("Score: 350", HangmanGameActivity.scoreView.getText().toString());
        assertEquals(20, HangmanGameActivity.penalty);

        press(game, word.charAt(0));
        assertTrue(slots(game).startsWith(String.valueOf(word.charAt(0))));
        // Starts from 'a' and steps to the first letter the word lacks, so this guess is sure to
        // be wrong.
        char wrong = 'a';
        while (word.indexOf(wrong) >= 0) wrong++;
        // One wrong letter leaves 2 attempts and costs one penalty: 350 - 20 = 330.
        press(game, wrong);
        assertEquals(2, HangmanGameActivity.attemptsLeft);
        assertEquals("Score: 330", HangmanGameActivity.scoreView.getText().toString());
        // The LinkedHashSet presses each remaining letter once, in word order; the first letter is
        // skipped because it has already been found.
        for (char c : new java.util.LinkedHashSet<>(word.substring(1).chars().mapToObj(c -> (char) c).toList())) {
            if (c != word.charAt(0)) press(game, c);
        }
        assertEquals(word, slots(game));
        // Solving the word leaves the score at 330 and marks it Correct.
        assertEquals("Score: 330", HangmanGameActivity.scoreView.getText().toString());
        assertEquals(HangmanGameActivity.WordResult.Correct, HangmanGameActivity.wordResults.get(0));
        assertEquals(View.VISIBLE, HangmanGameActivity.wordCard.getVisibility());
        game.goToWordReview(null);
        Intent review = shadowOf(game).getNextStartedActivity();
        assertEquals(WordReviewActivity.class.getName(), review.getComponent().getClassName());
        // The review screen gets the word's id as a string extra.
        assertEquals("" + ((Word) game.words.get(0)).getId(), review.getStringExtra("wordId"));
        TextView reviewed = Robolectric.buildActivity(WordReviewActivity.class, review).setup().get().findViewById(R.id.txt_details);
        assertTrue(reviewed.getText().toString().startsWith(word + "\n" + ((Word) game.words.get(0)).getTranslation()));

        HangmanGameActivity.skipLayout.performClick();
        // Skipping takes effect after a delay, so the looper clock is moved forward two seconds to
        // run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, game.currentIndex);
        assertEquals("2/15", game.completedWordsText.getText().toString());
        HangmanGameActivity.skipLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HangmanGameActivity.WordResult.Incomplete, HangmanGameActivity.wordResults.get(1));
        // Between the two skips the score falls from 330 to 290, which is 40, two times the
        // penalty of 20.
        assertEquals("Score: 290", HangmanGameActivity.scoreView.getText().toString());

        // Presses only letters absent from the third word, from 'a' on, and stops once attempts
        // run out, so that word ends as Wrong.
        for (char c = 'a'; c <= 'z' && HangmanGameActivity.attemptsLeft > 0 && !HangmanGameActivity.wordSolved; c++) {
            if (((Word) game.words.get(2)).getWord().indexOf(c) < 0) press(game, c);
        }
        assertEquals(HangmanGameActivity.WordResult.Wrong, HangmanGameActivity.wordResults.get(2));

        // Index 14 is the last of the 15 pages, where the continue button reads as end game.
        game.viewPager.setCurrentItem(14, false);
        idle();
        assertEquals(game.getString(R.string.btn_end_Game), game.continueButton.getText().toString());
        game.close(null);
        assertEquals(PieChartActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Closing opens the pie chart with three entries, the first worth one word.
        assertEquals(3, BaseActivity.pieEntries.size());
        assertEquals(1f, BaseActivity.pieEntries.get(0).getValue(), 0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void hangmanLettersHaveFifteenSecondsEach() {
        // Built without a book id, the game still loads words.
        HangmanGameActivity game = Robolectric.buildActivity(HangmanGameActivity.class).setup().get();
        game.timer.cancel();
        idle();
        assertFalse(game.words.isEmpty());
        TimerTaskRunnable tick = new TimerTaskRunnable(game);
        // The ticks are run by hand: 700 take the counter from 15 to 8, seven steps, so 100 ticks
        // make a second.
        for (int i = 0; i < 700; i++) tick.run();
        idle();
        assertEquals("8", HangmanGameActivity.letterCounter.getText().toString());
        // 800 more bring the total to 1500 ticks, the full 15 seconds, which costs an attempt as a
        // wrong letter does and restarts the counter at 15.
        for (int i = 0; i < 800; i++) tick.run();
        idle();
        assertEquals(2, HangmanGameActivity.attemptsLeft);
        assertEquals("15", HangmanGameActivity.letterCounter.getText().toString());
    }

    static View key(SpellingBeeGameActivity game, char letter) {
        // Each key of the on-screen keyboard is tagged with its letter.
        return game.keyboardLayout.findViewWithTag(String.valueOf(letter));
    }

    @Test
    public void spellingBeeSpeaksEachWordAndScoresItsKeys() {
        SpellingBeeGameActivity game = Robolectric.buildActivity(SpellingBeeGameActivity.class, book(SpellingBeeGameActivity.class, "2")).setup().get();
        game.timer.cancel();
        idle();
        String word = ((Word) game.wordList.get(0)).getWord();
        // Opening the game speaks its first word.
        assertEquals(word, shadowOf(BaseActivity.textToSpeech).getLastSpokenText());
        // The word bonus is 200 divided by the word count, at most 20: 15 words give 13, while 8
        // words give 25, capped at 20.
        assertEquals(Math.min(200 / game.wordList.size(), 20), game.wordBonus);
        char wrong = 'a';
        while (word.indexOf(wrong) >= 0) wrong++;
        game.keyPressed(key(game, wrong));
        // A wrong key takes the score from 200 to 190.
        assertEquals("Score: 190", game.scoreText.getText().toString());
        idle();
        for (char c : word.toCharArray()) game.keyPressed(key(game, c));
        List<?> slots = (List<?>) SpellingBeeGameActivity.letterViews.get(0);
        assertEquals(String.valueOf(word.charAt(0)), ((TextView) slots.get(0)).getText().toString());
        // Each correct key adds 2 and finishing the word adds the bonus: a five-letter word with a
        // bonus of 13 gives 190 + 10 + 13 = 213.
        assertEquals("Score: " + (190 + 2 * word.length() + game.wordBonus), game.scoreText.getText().toString());
        // After 1.1 s of looper time the game has moved to the second word and spoken it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, game.currentIndex);
        assertEquals(((Word) game.wordList.get(1)).getWord(), shadowOf(BaseActivity.textToSpeech).getLastSpokenText());

        game.wordPager.setCurrentItem(game.wordList.size() - 1, false);
        idle();
        for (char c : ((Word) game.wordList.get(game.currentIndex)).getWord().toCharArray()) game.keyPressed(key(game, c));
        // Spelling the last word ends the game, which hides the timer.
        assertEquals(View.GONE, game.timerLayout.getVisibility());
    }

    /** Chooses the book and the modes on the main screen, presses the game's button and opens the game it starts. */
    static <T extends Activity> T play(Class<T> game, int button, String book, boolean practice, boolean levelTwo) {
        // Goes through the main screen: the spinner entry whose title matches the book is
        // selected, then the mode boxes are set before the game button is pressed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < main.bookSpinner.getCount(); i++) {
            if (((Book) main.bookSpinner.getItemAtPosition(i)).title.equals(book)) main.bookSpinner.setSelection(i);
        }
        main.practiceBox.setChecked(practice);
        main.levelTwoBox.setChecked(levelTwo);
        main.findViewById(button).performClick();
        // The game is built from the intent the main screen started, so it gets exactly the extras
        // the main screen puts in.
        return Robolectric.buildActivity(game, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static boolean inBook(String bookId, Word word) {
        // Checks the word's id against the ids BookRepository lists for the book.
        return BookRepository.wordIdsByParentId.get(bookId).contains(word.id);
    }

    @Test
    public void hangmanFromTheMainScreenPlaysTheChosenBookOrAllWords() {
        HangmanGameActivity book = play(HangmanGameActivity.class, R.id.btn_hangman, "Essential Words", false, false);
        book.timer.cancel();
        assertEquals(15, book.words.size());
        for (Object word : book.words) assertTrue(inBook("1", (Word) word));
        // The "All words" entry plays words from every book, more than the 22 expected from any
        // one book.
        HangmanGameActivity all = play(HangmanGameActivity.class, R.id.btn_hangman, "All words", false, false);
        all.timer.cancel();
        assertTrue(all.words.size() > 22);
    }

    @Test
    public void spellingBeeFromTheMainScreenPractisesABooksBoxedWordsOrStartsAtLevelTwo() {
        SpellingBeeGameActivity practice = play(SpellingBeeGameActivity.class, R.id.btn_spellingBee, "Essential Words", true, false);
        practice.timer.cancel();
        assertEquals(Book.PRACTICE_MODE, BaseActivity.activityType);
        // Practice mode plays only words of the book that have a Leitner level above -1, and hides
        // the score.
        for (Object word : practice.wordList) assertTrue(inBook("1", (Word) word) && ((Word) word).leitnerLevel > -1);
        assertEquals(View.GONE, practice.scoreText.getVisibility());
        SpellingBeeGameActivity levelTwo = play(SpellingBeeGameActivity.class, R.id.btn_spellingBee, "Travel English", false, true);
        levelTwo.timer.cancel();
        // Level two with Travel English starts the score at 200 + 8 / 2 = 204.
        assertEquals("Score: " + (200 + 8 / 2), levelTwo.scoreText.getText().toString());
    }

    @Test
    public void wordSearchFromTheMainScreenHidesTheChosenBooksWords() {
        WordSearchActivity game = play(WordSearchActivity.class, R.id.btn_wordSearch, "Travel English", false, false);
        // Waits, running the main looper, until the loading bar is hidden once the puzzle is
        // ready.
        AppTestSupport.waitFor(() -> game.loadingBar.getVisibility() == View.GONE);
        Realm realm = Realm.getDefaultInstance();
        for (v4.WordPlacement placed : WordSearchActivity.currentPuzzle.words) {
            // Placed words are looked up case-insensitively, since the puzzle's spelling of a word
            // may differ in case from the store's.
            assertTrue(placed.word, inBook("2", realm.where(Word.class).equalTo("word", placed.word, io.realm.Case.INSENSITIVE).findFirst()));
        }
        realm.close();
    }

    @Test
    public void theMainScreenOffersOnlyBooksWithWordsAndAGameGivenNoWordsLeaves() {
        // In practice mode Travel English gives no words, so both games finish at once.
        assertTrue(play(HangmanGameActivity.class, R.id.btn_hangman, "Travel English", true, false).isFinishing());
        assertTrue(play(SpellingBeeGameActivity.class, R.id.btn_spellingBee, "Travel English", true, false).isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < main.bookSpinner.getCount(); i++) {
            // Grammar in Use has no words, so the main screen never offers it.
            assertFalse(((Book) main.bookSpinner.getItemAtPosition(i)).title.equals("Grammar in Use"));
        }
    }

    static View firstRow() {
        RecyclerView list = LearnEnglishCategoriesActivity.categoryList;
        // A RecyclerView creates no rows until it is measured and laid out; the exact 480 by 4000
        // size makes room for the first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(0);
    }

    @Test
    public void aLessonIsPlayedAsHangmanOrSpellingBeeAndItsRowShowsTheProgress() {
        // Removes any progress an earlier test stored for the lesson, so the row starts from none.
        Preferences.categoryProgress.remove("1r1c1");
        ActivityController<LearnEnglishCategoriesActivity> lessons = Robolectric.buildActivity(LearnEnglishCategoriesActivity.class).setup();
        View row = firstRow();
        assertEquals("Part 1: choose the meaning", ((TextView) row.findViewById(R.id.txt_bookTitle)).getText().toString());

        row.findViewById(R.id.btn_playHangman).performClick();
        HangmanGameActivity hangman = Robolectric.buildActivity(HangmanGameActivity.class, shadowOf(lessons.get()).getNextStartedActivity()).setup().get();
        hangman.timer.cancel();
        // A lesson plays its 8 words with activityType 0 and without the score.
        assertEquals(0, BaseActivity.activityType);
        assertEquals(8, hangman.words.size());
        for (Object word : hangman.words) assertTrue(RealmHelper.getWordsForCategory("1r1c1").contains(word));
        assertEquals(View.GONE, hangman.findViewById(R.id.linear_score).getVisibility());

        row.findViewById(R.id.btn_playSpellingBee).performClick();
        SpellingBeeGameActivity game = Robolectric.buildActivity(SpellingBeeGameActivity.class, shadowOf(lessons.get()).getNextStartedActivity()).setup().get();
        game.timer.cancel();
        idle();
        assertEquals(8, game.wordList.size());
        // Spelling the first word correctly, then pausing and resuming the lesson screen, makes
        // the row show 12 as its count.
        for (char c : ((Word) game.wordList.get(0)).getWord().toCharArray()) game.keyPressed(key(game, c));
        lessons.pause().resume();
        assertEquals("12", ((TextView) firstRow().findViewById(R.id.txt_bookWordCount)).getText().toString());
        // Marks the lesson as finished in the shared progress before the test ends.
        Preferences.categoryProgress.put("1r1c1", "t-f");
        idle();
    }

    @Test
    public void mixAndMatchPagesTheWordsOfTheChosenLevels() {
        // Levels 1 and 4 together give 24 words, one page each.
        BaseActivity.selectedLevels = new HashSet<>(List.of(1, 4));
        MixAndMatchTestActivity test = Robolectric.buildActivity(MixAndMatchTestActivity.class).setup().get();
        assertEquals(24, MixAndMatchTestActivity.words.size());
        assertEquals(24, test.adapter.getCount());
        test.onNextWordPressed(null);
        idle();
        assertEquals(1, MixAndMatchTestActivity.currentPage);
        // Page 23 is the last, where the continue button reads as end test, and pressing it
        // finishes the test screen.
        MixAndMatchTestActivity.viewPager.setCurrentItem(23, false);
        idle();
        assertEquals(test.getString(R.string.btn_end_test), test.continueButton.getText().toString());
        test.onNextWordPressed(null);
        assertTrue(test.isFinishing());
        // selectedLevels is static, so it goes back to level 1 alone for the tests that follow.
        BaseActivity.selectedLevels = new HashSet<>(List.of(1));
    }
}
