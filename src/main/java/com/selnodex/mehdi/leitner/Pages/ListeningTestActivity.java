/*
 * Shows the title and tests of every lesson group of one type, for the category id passed in the
 * intent. groupType selects which groups appear and returns 1 here.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.os.Bundle;
import android.widget.TextView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import java.util.List;

import v4.LessonGroup;

/** The listening content that follows a lesson: its title and its tests. */
public class ListeningTestActivity extends BaseActivity {
    /** The lesson group type this screen shows. */
    public int groupType() {
        // Subclasses can override this to show groups of another type with the same layout.
        return 1;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        StringBuilder text = new StringBuilder();
        List<LessonGroup> groups = LessonGroup.groupsById.get(getIntent().getStringExtra("categoryId"));
        for (LessonGroup group : groups) {
            // Groups of other types are skipped, so text holds only titles and tests of the
            // matching type.
            if (group.type != groupType()) continue;
            text.append(group.title);
            for (String test : group.tests) {
                text.append("\n\n").append(test);
            }
        }
        ((TextView) findViewById(R.id.txt_details)).setText(text.toString());
    }
}
