/*
 * Robolectric tests of the two puzzle screens. Word search is built off the main thread behind a
 * loading bar; the tests then check its grid against the placed words and the secret word, find
 * words by dragging across cells, and run the countdown out. They also cover leaving the screen
 * while the puzzle is still built, and opening it with no word due. Crossword tests run
 * CrossWordActivity.findOpenSlot on small grids and check that onCreateTestClicked fills open
 * cells with stored words, undoing earlier choices when later slots cannot be filled. The tests
 * read and write the static state of the activities, such as WordSearchActivity.currentPuzzle and
 * score, so setUp resets the store and the BaseActivity fields first.
 */
package com.selnodex.mehdi.leitner;

import static com.selnodex.mehdi.leitner.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.Elements.WordSearchView;
import com.selnodex.mehdi.leitner.Pages.BaseActivity;
import com.selnodex.mehdi.leitner.Pages.CrossWordActivity;
import com.selnodex.mehdi.leitner.Pages.WordSearchActivity;

import io.realm.Case;
import io.realm.Realm;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import v4.RealmHelper;
import v4.Word;
import v4.WordPlacement;

import w4.CountdownTask;

import x4.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class PuzzlesTest {
    static {
        AppTestSupport.server();
    }

    @Before
    public void openedFromTheMainScreen() {
        Realm realm = Realm.getDefaultInstance();
        RealmHelper.init(realm);
        realm.close();
        // BaseActivity keeps these as static fields, so each test sets them before an activity
        // reads them.
        BaseActivity.activityType = 1;
        BaseActivity.difficultyLevel = 3;
    }

    static void drag(WordSearchView grid, int fromRow, int fromColumn, int toRow, int toColumn) {
        // Taking the smaller of the two ratios keeps cells square: a 800×1000 view with 8 columns
        // and 10 rows gives 100, so cell (2, 3) is touched at x 350, y 250.
        float cell = Math.min(grid.getWidth() / (float) AppConfig.columns, grid.getHeight() / (float) AppConfig.rows);
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp and each lands on a cell centre, so the gesture
        // reads as a straight drag from the first cell to the last.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (fromColumn + 0.5f) * cell, (fromRow + 0.5f) * cell, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, (toColumn + 0.5f) * cell, (toRow + 0.5f) * cell, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, (toColumn + 0.5f) * cell, (toRow + 0.5f) * cell, 0));
    }

    @Test
    public void wordSearchLaysTheWordsInTheGridAndFindsThemByDragging() {
        WordSearchActivity game = Robolectric.buildActivity(WordSearchActivity.class).setup().get();
        // The puzzle is ready only once the loading bar is gone; reading currentPuzzle earlier
        // could see the previous round.
        waitFor(() -> game.loadingBar.getVisibility() == View.GONE);
        WordSearchView grid = game.findViewById(R.id.wordsGrid);
        char[][] letters = WordSearchActivity.currentPuzzle.grid;
        assertTrue(AppConfig.rows >= 6 && AppConfig.rows <= 10);
        assertEquals(WordSearchActivity.currentPuzzle.words.size(), game.wordsLayout.getChildCount());
        for (WordPlacement placement : WordSearchActivity.currentPuzzle.words) {
            // Signum turns any placement into a unit step, so horizontal, vertical, diagonal and
            // backward words are spelled by the same loop.
            int rowStep = Integer.signum(placement.endRow - placement.startRow), columnStep = Integer.signum(placement.endColumn - placement.startColumn);
            StringBuilder spelled = new StringBuilder();
            for (int i = 0; i < placement.word.length(); i++) {
                spelled.append(letters[placement.startRow + i * rowStep][placement.startColumn + i * columnStep]);
            }
            assertEquals(placement.word, spelled.toString());
            assertTrue(WordSearchView.inLine(placement.startRow, placement.startColumn, placement.endRow, placement.endColumn));
        }
        StringBuilder all = new StringBuilder();
        for (char[] row : letters) all.append(row);
        int at = 0;
        for (char c : AppConfig.secretWord.toCharArray()) {
            // Each search starts just past the last match, so the secret word's letters must
            // appear in order in the row-major grid. A miss gives indexOf −1, so at becomes 0 and
            // the assertion fails. For secret "ab" in "xaby", at becomes 2, then 3.
            at = all.indexOf(String.valueOf(c), at) + 1;
            assertTrue(at > 0);
        }

        WordPlacement first = WordSearchActivity.currentPuzzle.words.get(0);
        TextView pill = WordSearchActivity.wordPills.get(first.word);
        int score = WordSearchActivity.score;
        // The drag runs from end to start, so a word counts when found backwards as well.
        drag(grid, first.endRow, first.endColumn, first.startRow, first.startColumn);
        assertTrue(first.found);
        assertEquals(first.word, pill.getText().toString());
        // A find scores ten points per letter: a five-letter word adds 50.
        assertEquals(score + first.word.length() * 10, WordSearchActivity.score);
        assertEquals("Score: " + WordSearchActivity.score, WordSearchActivity.scoreText.getText().toString());

        // This also drags the word found above again; the round still ends with the
        // congratulations panel, the secret word and no countdown.
        for (WordPlacement placement : WordSearchActivity.currentPuzzle.words) {
            drag(grid, placement.startRow, placement.startColumn, placement.endRow, placement.endColumn);
        }
        assertEquals(View.VISIBLE, game.findViewById(R.id.linear_congratulations).getVisibility());
        assertEquals(AppConfig.secretWord, ((TextView) game.findViewById(R.id.txt_secret)).getText().toString());
        assertNull(WordSearchActivity.countdownTimer);
        game.close(null);
        assertTrue(game.isFinishing());
    }

    @Test
    public void wordSearchRoundEndsWhenItsTimeRunsOut() {
        WordSearchActivity game = Robolectric.buildActivity(WordSearchActivity.class, new android.content.Intent().putExtra("parentCategoryId", "2")).setup().get();
        waitFor(() -> game.loadingBar.getVisibility() == View.GONE);
        for (WordPlacement placement : WordSearchActivity.currentPuzzle.words) {
            // With this category extra every placed word is lowercase letters only.
            assertTrue(placement.word.matches("[a-z]+"));
        }
        // The real timer is cancelled so that only the manual ticks below move the countdown.
        WordSearchActivity.countdownTimer.cancel();
        CountdownTask tick = new CountdownTask(game);
        // The task runs roundTime × 100 times, e.g. 6000 runs for a roundTime of 60, which is
        // enough to take the counter to zero.
        for (int i = 0; i < game.roundTime * 100; i++) tick.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", game.letterCounter.getText().toString());
        assertFalse(game.findViewById(R.id.wordsGrid).isEnabled());
    }

    @Test
    public void wordSearchLeftWhileItsPuzzleIsBuiltOrGivenNoWordsIsNotSetUp() throws Exception {
        // The store is held, so the puzzle is still being built when the game is left.
        CountDownLatch release = AppTestSupport.hold(Class.forName("io.realm.RealmStore"));
        ActivityController<WordSearchActivity> left = Robolectric.buildActivity(WordSearchActivity.class).setup();
        left.get().finish();
        left.pause().stop().destroy();
        release.countDown();
        waitFor(() -> WordSearchActivity.currentPuzzle != null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The build finished after the activity was destroyed, yet the loading bar is still
        // showing, so the late result was not applied to it.
        assertEquals(View.VISIBLE, left.get().loadingBar.getVisibility());

        // No word is due for review.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Word word : realm.where(Word.class).findAll()) {
            // A level of −1 across every word leaves nothing to build a puzzle from, and the
            // screen finishes itself.
            word.leitnerLevel = -1;
            realm.copyToRealmOrUpdate(word);
        }
        realm.commitTransaction();
        realm.close();
        WordSearchActivity empty = Robolectric.buildActivity(WordSearchActivity.class).setup().get();
        waitFor(empty::isFinishing);
    }

    @Test
    public void findOpenSlotReturnsTheFirstSpanWithAGapRowsFirst() {
        CrossWordActivity.CrossWordSpan span = CrossWordActivity.findOpenSlot(new String[][]{{"A", "B", "*", "?", "?"}, {"?", "?", "?", "?", "?"}});
        // Rows are scanned first: row 0 has its gap after the "*", so the span starts at column 3,
        // is horizontal, has length 2 and reads "??".
        assertEquals("0 3 false 2 ??", span.startingRow + " " + span.startingColumn + " " + span.isVertical + " " + span.length + " " + span.word);
        span = CrossWordActivity.findOpenSlot(new String[][]{{"A", "B"}, {"C", "*"}, {"?", "*"}});
        // Column 0 ("A", "C", "?") also has a gap, but scanning rows first finds the one-cell span
        // in row 2 before it.
        assertEquals("2 0 false 1 ?", span.startingRow + " " + span.startingColumn + " " + span.isVertical + " " + span.length + " " + span.word);
        // A grid with no "?" has no open slot, so the result is null.
        assertNull(CrossWordActivity.findOpenSlot(new String[][]{{"A", "*"}, {"B", "C"}}));
    }

    @Test
    public void crossWordFillsEveryOpenCellWithStoredWords() {
        CrossWordActivity crossWord = Robolectric.buildActivity(CrossWordActivity.class).setup().get();
        crossWord.onCreateTestClicked(null);
        Realm realm = Realm.getDefaultInstance();
        // Five builders assume the generated grid is five columns wide.
        StringBuilder[] columns = {new StringBuilder(), new StringBuilder(), new StringBuilder(), new StringBuilder(), new StringBuilder()};
        for (String[] row : crossWord.grid) {
            String line = String.join("", row);
            assertFalse(line.contains("?"));
            for (int i = 0; i < row.length; i++) columns[i].append(row[i]);
            // Splitting on "*" yields each horizontal run, and each must match exactly one stored
            // word, ignoring case.
            for (String span : line.split("\\*")) {
                assertEquals(span, 1, realm.where(Word.class).equalTo("word", span, Case.INSENSITIVE).count());
            }
        }
        for (StringBuilder column : columns) {
            for (String span : column.toString().split("\\*")) {
                assertEquals(span, 1, realm.where(Word.class).equalTo("word", span, Case.INSENSITIVE).count());
            }
        }
        // Filling the grid leaves the word count at 39, so the search only reads the store.
        assertEquals(39, realm.where(Word.class).count());
        realm.close();
        crossWord.onCreateTestClicked(null);
        // Clicking again gives a grid whose first row reads "AGAIN".
        assertEquals("AGAIN", String.join("", crossWord.grid[0]));
    }

    @Test
    public void crossWordGoesBackToTheLastSlotsOtherWordsAndStopsWhenNoneFit() throws InterruptedException {
        CrossWordActivity noFill = Robolectric.buildActivity(CrossWordActivity.class).setup().get();
        noFill.grid = new String[][]{{"?", "?", "?"}, {"x", "*", "*"}};
        noFill.onCreateTestClicked(null);
        // Column 0 holds "?" above "x" and cannot be filled, so the grid is left unchanged rather
        // than partly filled.
        assertEquals("??? x**", String.join("", noFill.grid[0]) + " " + String.join("", noFill.grid[1]));

        // "AT" above "AT" is the only fill: most first words lead nowhere and are taken back.
        for (int i = 0; i < 3; i++) {
            CrossWordActivity crossWord = Robolectric.buildActivity(CrossWordActivity.class).setup().get();
            crossWord.grid = new String[][]{{"*", "?", "?"}, {"a", "?", "*"}};
            // The search runs on a daemon thread with a five-second join, so a search that never
            // ends fails the assertion instead of hanging the test run.
            Thread click = new Thread(() -> crossWord.onCreateTestClicked(null));
            click.setDaemon(true);
            click.start();
            click.join(5000);
            assertFalse("the search does not end", click.isAlive());
            // Fresh activities are used on each of the three runs, and every run must end on the
            // same single fill.
            assertEquals("*AT AT*", String.join("", crossWord.grid[0]) + " " + String.join("", crossWord.grid[1]));
        }
    }
}
