/*
 * Creates a MediaPlayer for the raw resource, sets both channels to the given volume, registers
 * itself as BaseActivity.soundHolder and starts playback. When playback completes, the player is
 * released.
 */
package w4;

import android.media.MediaPlayer;

import com.selnodex.mehdi.leitner.G;
import com.selnodex.mehdi.leitner.Pages.BaseActivity;

/** Plays a raw sound at a volume; it is the sound holder until it is done. */
public class PlaySoundRunnable implements Runnable {
    public final int soundResId;
    public final float volume;
    public MediaPlayer player;

    public PlaySoundRunnable(int soundResId, float volume) {
        this.soundResId = soundResId;
        this.volume = volume;
    }

    @Override
    public void run() {
        player = MediaPlayer.create(G.appContext, soundResId);
        player.setVolume(volume, volume);
        player.setOnCompletionListener(done -> {
            done.release();
            // The holder is cleared only if it is still this runnable, so a newer sound that took
            // the holder meanwhile keeps it.
            if (BaseActivity.soundHolder == this) BaseActivity.soundHolder = null;
        });
        BaseActivity.soundHolder = this;
        player.start();
    }
}
