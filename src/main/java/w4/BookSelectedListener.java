/*
 * Keeps the activity's chosen book in step with a selection widget and asks the activity to
 * refresh its score text.
 */
package w4;

import android.view.View;
import android.widget.AdapterView;

import com.selnodex.mehdi.leitner.Pages.HighScoresActivity;

import v4.Book;

/** Choosing a book shows the user's score on that book. */
public class BookSelectedListener implements AdapterView.OnItemSelectedListener {
    public final HighScoresActivity activity;

    public BookSelectedListener(HighScoresActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activity.books directly, so the adapter's items must follow that list's
        // order and each element must be a Book.
        activity.selectedBookId = ((Book) activity.books.get(position)).id;
        activity.updateScoreText();
    }

    /**
     * Nothing changes here, so the previous book stays selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
