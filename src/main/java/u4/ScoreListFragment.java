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

/** The names and scores of a high score list, best first. */
public class ScoreListFragment extends Fragment {
    public final List<ScoreEntry> scores;

    public ScoreListFragment(Activity activity, List<ScoreEntry> scores) {
        this.scores = scores == null ? new ArrayList<>() : scores;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < scores.size(); i++) {
            TextView row = new TextView(inflater.getContext());
            row.setPadding(32, 16, 32, 16);
            row.setTextSize(16);
            row.setText((i + 1) + ". " + scores.get(i).name + "   " + scores.get(i).score);
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(list);
        return scroll;
    }
}
