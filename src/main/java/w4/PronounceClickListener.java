/*
 * Serves both as the microphone button's click handler and as the recognizer's listener. A click
 * registers itself on the activity's SpeechRecognizer and starts listening with the activity's
 * intent. The results callback then stores the top match in recognizedText and lights the continue
 * control. On devices without recognition, the click opens the download dialog instead.
 */
package w4;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.View;

import com.selnodex.mehdi.leitner.Pages.LearnEnglishTestActivity;

import java.util.ArrayList;

/**
 * Listens to the user saying the sentence. Without a speech recognizer on the device it offers
 * to download one.
 */
public class PronounceClickListener implements View.OnClickListener, RecognitionListener {
    public final LearnEnglishTestActivity activity;

    public PronounceClickListener(LearnEnglishTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!SpeechRecognizer.isRecognitionAvailable(activity)) {
            activity.showDownloadDialog();
            return;
        }
        // The button stays enabled while listening and is disabled again by onResults or onError.
        activity.microphoneButton.setEnabled(true);
        activity.recognizer.setRecognitionListener(this);
        activity.recognizer.startListening(activity.speechIntent);
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // The first entry is the recognizer's best candidate, and a null or empty list stores an
        // empty string.
        LearnEnglishTestActivity.recognizedText = heard == null || heard.isEmpty() ? "" : heard.get(0);
        activity.microphoneButton.setEnabled(false);
        LearnEnglishTestActivity.setContinueColor(true);
    }

    @Override
    public void onError(int error) {
        // A failed recognition only disables the button again, leaving recognizedText and the
        // continue control as they were.
        activity.microphoneButton.setEnabled(false);
    }

    /**
     * These remaining callbacks are required by RecognitionListener and do nothing here.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
