/*
 * Tapping a pill opens the shared message dialog with the held word and its meaning, through
 * BaseActivity's static showMessageDialog.
 */
package w4;

import android.view.View;

import com.selnodex.mehdi.leitner.Pages.BaseActivity;
import com.selnodex.mehdi.leitner.Pages.WordSearchActivity;

import v4.Word;

/** A pill shows its word and meaning. */
public class PillClickListener implements View.OnClickListener {
    public final WordSearchActivity activity;
    public final Word word;

    public PillClickListener(WordSearchActivity activity, Word word) {
        this.activity = activity;
        this.word = word;
    }

    @Override
    public void onClick(View view) {
        BaseActivity.showMessageDialog(word.getWord(), word.getMeaning());
    }
}
