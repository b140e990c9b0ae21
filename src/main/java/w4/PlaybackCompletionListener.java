package w4;

import android.media.MediaPlayer;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.Pages.LearnEnglishTestActivity;

/** A question's sound file has played to its end: the controls go back to the start. */
public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final LearnEnglishTestActivity activity;

    public PlaybackCompletionListener(LearnEnglishTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        activity.playing = false;
        activity.playPosition = 0;
        activity.playStateIcon.setImageResource(R.drawable.ic_play);
        activity.soundSeekBar.setProgress(0f);
        activity.handler.removeCallbacks(activity.progressUpdater);
    }
}
