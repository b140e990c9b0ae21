package com.selnodex.mehdi.leitner.Pages;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * GETs the url and hands the reply text to the listener, with the stored token when there is one.
 */
public class AppSettingsRequest extends StringRequest {
    public AppSettingsRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    static Map<String, String> tokenHeader() {
        Map<String, String> headers = new HashMap<>();
        if (BaseActivity.token != null && !BaseActivity.token.equals("")) {
            headers.put("token", BaseActivity.token);
        }
        return headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return tokenHeader();
    }
}
