package w4;

import android.media.MediaPlayer;

/** Frees a short sound's player once it has played. */
public class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer player) {
        player.release();
    }
}
