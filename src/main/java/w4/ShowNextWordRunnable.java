package w4;

import android.view.View;

import com.selnodex.mehdi.leitner.Pages.HangmanGameActivity;

import v4.Word;

/**
 * Sets a hangman word up once its page shows: the result starts as Incomplete, the countdown
 * starts over, and the card that is shown when the word is over gets the word and its meaning.
 */
public class ShowNextWordRunnable implements Runnable {
    public final HangmanGameActivity activity;

    public ShowNextWordRunnable(HangmanGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Word word = (Word) activity.words.get(activity.currentIndex);
        if (!HangmanGameActivity.wordResults.containsKey(activity.currentIndex)) {
            HangmanGameActivity.wordResults.put(activity.currentIndex, HangmanGameActivity.WordResult.Incomplete);
        }
        activity.answerRevealed = false;
        HangmanGameActivity.wordSolved = false;
        HangmanGameActivity.letterCountdown = 15;
        HangmanGameActivity.timerProgress = 0;
        activity.wordText.setText(word.getWord());
        activity.persianMeaningView.setText(word.getTranslation());
        activity.englishMeaningView.loadDataWithBaseURL(null, word.getDefinition(), "text/html", "utf-8", null);
        HangmanGameActivity.wordCard.setOnClickListener(v -> HangmanGameActivity.wordCard.flipTheView());
        HangmanGameActivity.wordCard.setVisibility(View.GONE);
        HangmanGameActivity.cardVisible = false;
    }
}
