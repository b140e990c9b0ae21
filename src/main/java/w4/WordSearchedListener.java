/*
 * Handles each word the search grid reports as found: its pill shows the word on green and the
 * score grows. Once every placement in the current puzzle is found, the countdown stops and the
 * congratulations panel shows the secret word with confetti.
 */
package w4;

import android.view.View;
import android.widget.TextView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.Elements.WordSearchView;
import com.selnodex.mehdi.leitner.Pages.WordSearchActivity;

import v4.WordPlacement;

/**
 * A found word shows on its pill and adds to the score; finding them all ends the round with
 * confetti and the secret word.
 */
public class WordSearchedListener implements WordSearchView.OnWordSearchedListener {
    public final WordSearchActivity activity;

    public WordSearchedListener(WordSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWordSearched(String word) {
        // The word must be a key of wordPills, since the pill is used without a null check.
        TextView pill = WordSearchActivity.wordPills.get(word);
        pill.setText(word);
        pill.setBackgroundResource(R.drawable.bg_green_gradient_button);
        // Points are length times 10 times the multiplier, truncated, so a 5-letter word at 1.5
        // gives 75.
        WordSearchActivity.score += (int) (word.length() * 10 * WordSearchActivity.scoreMultiplier);
        WordSearchActivity.scoreText.setText("Score: " + WordSearchActivity.score);
        for (WordPlacement placement : WordSearchActivity.currentPuzzle.words) {
            // Any placement still unfound ends the handler here and leaves the round running.
            if (!placement.found) return;
        }
        // The timer is checked for null because CountdownTask also cancels and clears it when time
        // runs out.
        if (WordSearchActivity.countdownTimer != null) {
            WordSearchActivity.countdownTimer.cancel();
            WordSearchActivity.countdownTimer = null;
        }
        ((TextView) activity.findViewById(R.id.txt_secret)).setText(x4.AppConfig.secretWord);
        activity.findViewById(R.id.linear_congratulations).setVisibility(View.VISIBLE);
        WordCompletedRunnable.celebrate(WordSearchActivity.confettiView);
    }
}
