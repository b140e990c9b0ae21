/*
 * Drops the shared TextToSpeech rate to 0.5, speaks the text through BaseActivity.speak, then sets
 * the rate back to 1.
 */
package w4;

import com.selnodex.mehdi.leitner.Pages.BaseActivity;

/** Says a text at half speed. */
public class SlowSpeakRunnable implements Runnable {
    public final String text;

    public SlowSpeakRunnable(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        BaseActivity.textToSpeech.setSpeechRate(0.5f);
        BaseActivity.speak(text);
        BaseActivity.textToSpeech.setSpeechRate(1f);
    }
}
