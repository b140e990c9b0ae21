/*
 * Shows a list of score entries as numbered text rows in a scrolling column. The constructor that
 * takes a list stores a copy in the fragment's arguments. onCreateView reads that copy back each
 * time the view is built, so the rows depend only on the arguments.
 */
package u4;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import v4.ScoreEntry;

/** The names and scores of a high score list, best first; kept in its arguments, so that a recreated screen shows them again. */
public class ScoreListFragment extends Fragment {
    public ScoreListFragment() {
    }

    public ScoreListFragment(Activity activity, List<ScoreEntry> scores) {
        Bundle arguments = new Bundle();
        // The copy is an ArrayList because a Bundle needs a Serializable value. A null list is
        // stored as an empty one, which gives a screen with no rows.
        arguments.putSerializable("scores", scores == null ? new ArrayList<>() : new ArrayList<>(scores));
        setArguments(arguments);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order is kept as given, since nothing here sorts.
        List<ScoreEntry> scores = (List<ScoreEntry>) requireArguments().getSerializable("scores");
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < scores.size(); i++) {
            TextView row = new TextView(inflater.getContext());
            row.setPadding(32, 16, 32, 16);
            row.setTextSize(16);
            // Rank counts from one: the first entry, with name Sam and score 40, reads "1. Sam
            // 40".
            row.setText((i + 1) + ". " + scores.get(i).name + "   " + scores.get(i).score);
            list.addView(row);
        }
        // A ScrollView takes one direct child, so the rows go into the LinearLayout first.
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(list);
        return scroll;
    }
}
