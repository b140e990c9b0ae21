/*
 * Hosts a payment flow in a WebView. onCreate loads the site's pay page with the session token and
 * the package_id extra, and a WebViewClient inspects each navigation. The error page closes the
 * activity, and the success page starts ChoseLanguageActivity with task-clearing flags and then
 * closes this one.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;

import java.net.URI;
import java.net.URISyntaxException;

public class PayActivity extends BaseActivity {
    public String packageId;
    public final static int defaultResult = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        headerView.setVisibility(View.GONE);
        // The id comes from the launching Intent; if the extra is absent this is null and the URL
        // carries the text "null".
        packageId = getIntent().getStringExtra("package_id");
        final WebView webView = findViewById(R.id.webView_pay);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Drop the query string before comparing
                try {
                    URI uri = new URI(url);
                    // Rebuilding the URI without its query lets a URL such as
                    // paymentSuccessPage?id=5 match the bare page. If parsing fails, the original
                    // url is compared unchanged.
                    url = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                // Both the http and https forms of each page are accepted.
                if (url.equals("http://shop.example/paymentErrorPage") ||
                        url.equals("https://shop.example/paymentErrorPage")) {
                    finish();
                }

                if (url.equals("http://shop.example/paymentSuccessPage") ||
                                url.equals("https://shop.example/paymentSuccessPage")) {
                    Intent goToNextActivity = new Intent(G.appContext, ChoseLanguageActivity.class);
                    goToNextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(goToNextActivity);
                    finish();
                }

                // Returning false lets the WebView load every URL itself, including the two result
                // pages after finish() has been called.
                return false;
            }
        });
        // JavaScript is enabled before loadUrl so the pay page's scripts run from the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        // token comes from BaseActivity and is sent as a query parameter alongside package_id.
        webView.loadUrl(G.siteUrl + "/pay?token=" + token + "&package_id=" + packageId);
    }
}
