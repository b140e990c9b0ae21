package w4;

import android.view.View;

import com.selnodex.mehdi.leitner.Pages.LearnEnglishTestActivity;

/** The user cannot speak now: the sentence can be checked without saying it. */
public class CantSpeakClickListener implements View.OnClickListener {
    public final LearnEnglishTestActivity activity;

    public CantSpeakClickListener(LearnEnglishTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LearnEnglishTestActivity.setContinueColor(true);
    }
}
