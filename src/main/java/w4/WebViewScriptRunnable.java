package w4;

import android.webkit.WebView;

/** Shows the answer, with its parts marked, in the question's web view. */
public class WebViewScriptRunnable implements Runnable {
    public final WebView webView;
    public final String html;

    public WebViewScriptRunnable(WebView webView, String html) {
        this.webView = webView;
        this.html = html;
    }

    @Override
    public void run() {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
