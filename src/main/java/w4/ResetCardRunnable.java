package w4;

import com.selnodex.mehdi.leitner.Pages.HangmanGameActivity;

/** After a skip: the next word, or the end of the game after the last one. */
public class ResetCardRunnable implements Runnable {
    public final HangmanGameActivity activity;

    public ResetCardRunnable(HangmanGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (HangmanGameActivity.isLastWord) {
            HangmanGameActivity.gameFinished = true;
            WordCompletedRunnable.celebrate(HangmanGameActivity.confettiView);
        } else {
            activity.viewPager.setCurrentItem(activity.currentIndex + 1);
        }
    }
}
