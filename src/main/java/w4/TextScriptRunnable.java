package w4;

import android.widget.TextView;

import com.selnodex.mehdi.leitner.Pages.BaseActivity;

/** Shows the answer, with its parts marked, in a text view. */
public class TextScriptRunnable implements Runnable {
    public final TextView textView;
    public final String html;

    public TextScriptRunnable(TextView textView, String html) {
        this.textView = textView;
        this.html = html;
    }

    @Override
    public void run() {
        BaseActivity.setHtmlText(textView, html);
    }
}
