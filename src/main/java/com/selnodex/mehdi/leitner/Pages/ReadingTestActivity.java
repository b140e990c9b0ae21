package com.selnodex.mehdi.leitner.Pages;

/** The reading content that follows a lesson: its title and its tests. */
public class ReadingTestActivity extends ListeningTestActivity {
    @Override
    public int groupType() {
        return 2;
    }
}
