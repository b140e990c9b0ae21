/*
 * Holds hangman logic as well as layout. guess and missedAttempt read and update
 * HangmanGameActivity's static game state (attemptsLeft, score, letterCountdown, wordResults and
 * more) and show the word card when a word ends. Each page's slots are kept in slots by position,
 * and every slot is tagged with its true character so it can be revealed later. A guess only
 * counts on the current page while that word is still open.
 */
package s4;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;
import com.selnodex.mehdi.leitner.Pages.BaseActivity;
import com.selnodex.mehdi.leitner.Pages.HangmanGameActivity;

import org.apmem.tools.layouts.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import v4.Word;

/**
 * A page per word. In hangman a page holds the hidden word's letter slots and a letter keyboard;
 * in mix and match it shows the word with its translation and definition.
 */
public class WordPagerAdapter extends PagerAdapter {
    public final List words;
    public final Activity activity;
    /**
     * hiddenSlots, guess and missedAttempt read these lists, so a page must have been built before
     * they run for its position.
     */
    public final HashMap<Integer, List<TextView>> slots = new HashMap<>();

    public WordPagerAdapter(List words, Activity activity) {
        this.words = words;
        this.activity = activity;
    }

    /** The letters a hangman word is guessed by: lowercased, without brackets, hyphens or spaces. */
    public static String hangmanLetters(String word) {
        // For example, "(a) Well-Known" becomes "awellknown". The typographic apostrophe becomes a
        // plain ', which then shows in its slot from the start.
        return word.toLowerCase().trim().replaceAll("[()]", "").replaceAll("-", " ").replaceAll("\u2019", "\\'").replaceAll(" ", "");
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Word word = (Word) words.get(position);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        if (activity instanceof HangmanGameActivity) {
            FlowLayout slotRow = new FlowLayout(activity);
            List<TextView> wordSlots = new ArrayList<>();
            for (char c : hangmanLetters(word.getWord()).toCharArray()) {
                // Letters start hidden as "_", while any other character is shown at once and
                // never counts as hidden.
                TextView slot = text(Character.isLetter(c) ? "_" : String.valueOf(c), 26);
                // The tag holds the true character, which guess compares against and missedAttempt
                // shows once attempts run out.
                slot.setTag(c);
                slotRow.addView(slot);
                wordSlots.add(slot);
            }
            slots.put(position, wordSlots);
            FlowLayout keyboard = new FlowLayout(activity);
            for (char c = 'a'; c <= 'z'; c++) {
                TextView key = text(String.valueOf(c), 22);
                key.setBackgroundResource(R.drawable.bg_key);
                // The lambda cannot capture the loop variable, which changes, so the letter is
                // copied to a final local.
                final char letter = c;
                key.setOnClickListener(v -> guess(position, letter, key));
                keyboard.addView(key);
            }
            page.addView(slotRow);
            page.addView(keyboard);
        } else {
            page.addView(text(word.getWord(), 28));
            page.addView(text(word.getTranslation(), 20));
            page.addView(text(word.getDefinition(), 16));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private TextView text(String value, int size) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(Color.BLACK);
        view.setPadding(14, 10, 14, 10);
        return view;
    }

    /** The hangman slots of a word still hidden. */
    public int hiddenSlots(int position) {
        int hidden = 0;
        for (TextView slot : slots.get(position)) {
            if (slot.getText().toString().equals("_")) hidden++;
        }
        return hidden;
    }

    /** A letter of the current hangman word: a right one is revealed, a wrong one costs an attempt. */
    public void guess(int position, char letter, TextView key) {
        HangmanGameActivity game = (HangmanGameActivity) activity;
        // Keys on a page other than the current one do nothing and stay enabled, and so does any
        // key once the word is solved, out of attempts or the game is over.
        if (position != game.currentIndex || HangmanGameActivity.wordSolved || HangmanGameActivity.attemptsLeft == 0 || HangmanGameActivity.gameFinished) {
            return;
        }
        // A pressed key is disabled and faded whether the letter is right or wrong, so each letter
        // is guessed at most once per word.
        key.setEnabled(false);
        key.setAlpha(0.3f);
        int revealed = 0;
        for (TextView slot : slots.get(position)) {
            // Only hidden slots holding the letter are revealed. For example, 'l' in "hello"
            // reveals two slots and adds 2 to guessedLetters.
            if ((char) slot.getTag() == letter && slot.getText().toString().equals("_")) {
                slot.setText(String.valueOf(letter));
                YoYo.with(Techniques.BounceIn).duration(400).playOn(slot);
                revealed++;
            }
        }
        if (revealed == 0) {
            YoYo.with(Techniques.Shake).duration(300).playOn(key);
            missedAttempt();
            return;
        }
        HangmanGameActivity.guessedLetters += revealed;
        // A right letter restarts the letter timer: the countdown goes back to 15 and the progress
        // to 0.
        HangmanGameActivity.letterCountdown = 15;
        HangmanGameActivity.timerProgress = 0;
        // Once no "_" is left, the word is solved and marked Correct at the current index.
        if (hiddenSlots(position) == 0) {
            HangmanGameActivity.wordSolved = true;
            HangmanGameActivity.wordResults.put(game.currentIndex, HangmanGameActivity.WordResult.Correct);
            showCard();
        }
    }

    /** A wrong letter, or a letter's time run out: one of the word's three attempts is spent. */
    public void missedAttempt() {
        HangmanGameActivity game = (HangmanGameActivity) activity;
        HangmanGameActivity.attemptsLeft--;
        HangmanGameActivity.letterCountdown = 15;
        HangmanGameActivity.timerProgress = 0;
        // Each miss costs one attempt and the penalty from the score, which is floored at 0. For
        // example, score 5 with penalty 10 becomes 0.
        HangmanGameActivity.score = Math.max(0, HangmanGameActivity.score - HangmanGameActivity.penalty);
        HangmanGameActivity.scoreView.setText("Score: " + HangmanGameActivity.score);
        if (HangmanGameActivity.attemptsLeft == 0) {
            HangmanGameActivity.wordResults.put(game.currentIndex, HangmanGameActivity.WordResult.Wrong);
            // With no attempts left, the whole word is revealed in red from the slot tags, after
            // the word has been marked Wrong.
            for (TextView slot : slots.get(game.currentIndex)) {
                slot.setText(String.valueOf((char) slot.getTag()));
                slot.setTextColor(Color.RED);
            }
            showCard();
        }
    }

    /** Shows the card with the word and its meaning, once the word is over. */
    private void showCard() {
        HangmanGameActivity.wordCard.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(400).playOn(HangmanGameActivity.wordCard);
        HangmanGameActivity.cardVisible = true;
        // If the score is 0 when a word ends, the game over message also appears.
        if (HangmanGameActivity.score == 0) {
            ((BaseActivity) activity).showMessage(BaseActivity.getLocalizedString(G.appContext, R.string.game_over_txt));
        }
    }
}
