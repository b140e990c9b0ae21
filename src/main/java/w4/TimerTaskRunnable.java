/*
 * Each tick posts work to the UI thread that advances the hangman letter timer. Nothing happens
 * while the word is solved, no attempts are left, the game is finished, the card is showing or the
 * activity is finishing.
 */
package w4;

import com.selnodex.mehdi.leitner.Pages.HangmanGameActivity;

import java.util.TimerTask;

/**
 * Ticks every 10 ms: each letter of a hangman word has 15 seconds, shown on the circular bar;
 * when they run out, an attempt is spent.
 */
public class TimerTaskRunnable extends TimerTask {
    public final HangmanGameActivity activity;

    public TimerTaskRunnable(HangmanGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            if (HangmanGameActivity.wordSolved || HangmanGameActivity.attemptsLeft == 0 || HangmanGameActivity.gameFinished
                    || HangmanGameActivity.cardVisible || activity.isFinishing()) {
                return;
            }
            HangmanGameActivity.timerProgress++;
            // Every 100 ticks one second comes off letterCountdown, which ShowNextWordRunnable
            // starts at 15.
            if (HangmanGameActivity.timerProgress % 100 == 0) {
                HangmanGameActivity.letterCountdown--;
                HangmanGameActivity.letterCounter.setText(HangmanGameActivity.letterCountdown + "");
            }
            // The bar's progress is ticks divided by 15, so 1500 ticks, the full 15 seconds, give
            // 100.
            HangmanGameActivity.timerSeekBar.setProgress(HangmanGameActivity.timerProgress / 15f);
            if (HangmanGameActivity.letterCountdown <= 0) {
                // When the countdown reaches zero or below, the adapter's missedAttempt is called
                // and the counter text is refreshed after it.
                activity.wordPagerAdapter.missedAttempt();
                HangmanGameActivity.letterCounter.setText(HangmanGameActivity.letterCountdown + "");
            }
        });
    }
}
