package com.selnodex.mehdi.leitner.Pages;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the params map as a form and hands the reply text to the listener. The stored token goes
 * along, when there is one, so the server knows the user.
 */
public class ParamsRequest extends StringRequest {
    private final HashMap<String, String> params;

    public ParamsRequest(String url, Response.Listener listener, Response.ErrorListener errorListener, HashMap params) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return AppSettingsRequest.tokenHeader();
    }
}
