package w4;

import com.selnodex.mehdi.leitner.Pages.SpellingBeeGameActivity;

import java.util.TimerTask;

/**
 * Ticks every 10 ms: each letter of a spelling bee word has 12 seconds, shown on the circular
 * bar; when they run out, 10 points are lost and the next 12 seconds start.
 */
public class TimerTickTask extends TimerTask {
    public final SpellingBeeGameActivity activity;

    public TimerTickTask(SpellingBeeGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) return;
            activity.timerProgress++;
            if (activity.timerProgress % 100 == 0) {
                activity.letterCount--;
                activity.letterCounterText.setText(activity.letterCount + "");
            }
            activity.timerSeekBar.setProgress(activity.timerProgress / 12f);
            if (activity.letterCount <= 0) {
                activity.score -= 10;
                activity.scoreText.setText("Score: " + activity.score);
                activity.letterCount = 12;
                activity.timerProgress = 0;
                activity.letterCounterText.setText(activity.letterCount + "");
            }
        });
    }
}
