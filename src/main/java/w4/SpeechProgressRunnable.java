/*
 * Reads the player's position, stores it in the activity, moves the seek bar and writes mm:ss,
 * then reposts itself on the activity's handler every 100 ms.
 */
package w4;

import com.selnodex.mehdi.leitner.Pages.LearnEnglishTestActivity;

import java.util.concurrent.TimeUnit;

/** While a question's sound file plays, shows how far it is, ten times a second. */
public class SpeechProgressRunnable implements Runnable {
    public final LearnEnglishTestActivity activity;

    public SpeechProgressRunnable(LearnEnglishTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returning without reposting ends the loop when there is no player or playback has
        // stopped.
        if (activity.player == null || !activity.playing) return;
        long position = activity.player.getCurrentPosition();
        activity.playPosition = position;
        activity.soundSeekBar.setProgress(position);
        // For 75500 ms this gives 1 minute and 75 mod 60 = 15 seconds, so 01:15.
        activity.currentTimeText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(position),
                TimeUnit.MILLISECONDS.toSeconds(position) % 60));
        activity.handler.postDelayed(this, 100);
    }
}
