package w4;

import android.view.View;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;
import com.selnodex.mehdi.leitner.Pages.BaseActivity;
import com.selnodex.mehdi.leitner.Pages.WordSearchActivity;

import java.util.TimerTask;

/**
 * Ticks every 10 ms: the word search round lasts roundTime seconds, counted down on the circular
 * bar and in letterCounter; when it runs out the round ends and the grid takes no more drags.
 */
public class CountdownTask extends TimerTask {
    public final WordSearchActivity activity;

    public CountdownTask(WordSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || WordSearchActivity.countdownTimer == null) return;
            activity.elapsedTicks++;
            int remaining = activity.roundTime - activity.elapsedTicks / 100;
            activity.letterCounter.setText(remaining + "");
            activity.timerSeekBar.setProgress(activity.elapsedTicks / (float) activity.roundTime);
            if (remaining <= 0) {
                WordSearchActivity.countdownTimer.cancel();
                WordSearchActivity.countdownTimer = null;
                activity.findViewById(R.id.wordsGrid).setEnabled(false);
                activity.findViewById(R.id.wordsGrid).setVisibility(View.INVISIBLE);
                activity.showMessage(BaseActivity.getLocalizedString(G.appContext, R.string.game_over_txt));
            }
        });
    }
}
