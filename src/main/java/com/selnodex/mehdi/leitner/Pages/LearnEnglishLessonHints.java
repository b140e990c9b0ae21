/*
 * Shows the hint stored for the current question of the lesson test, followed by the hints of the
 * lesson open in LearnEnglishCategoriesActivity, each separated by a blank line.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.os.Bundle;
import android.widget.TextView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import java.util.ArrayList;

import v4.LessonTest;

/** The hint of the current lesson question, and the lesson's own hints. */
public class LearnEnglishLessonHints extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        StringBuilder text = new StringBuilder();
        // Reads the hints list at LearnEnglishTestActivity.currentIndex. A null entry adds no
        // text.
        Object hint = LearnEnglishTestActivity.hints.get(LearnEnglishTestActivity.currentIndex);
        if (hint != null) text.append(hint);
        LessonTest lesson = LessonTest.lessonTests.get(LearnEnglishCategoriesActivity.categoryId);
        // A lesson with no LessonTest entry adds no further hints. trim removes the leading blank
        // line when only lesson hints exist.
        for (String lessonHint : lesson == null ? new ArrayList<String>() : lesson.hints) {
            text.append("\n\n").append(lessonHint);
        }
        ((TextView) findViewById(R.id.txt_details)).setText(text.toString().trim());
    }
}
