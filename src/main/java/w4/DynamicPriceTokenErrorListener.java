/*
 * Answers any failed network request it is attached to with a short toast of the localized
 * something-went-wrong string, without reading the error.
 */
package w4;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.G;
import com.selnodex.mehdi.leitner.Pages.BaseActivity;

public class DynamicPriceTokenErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(G.appContext, BaseActivity.getLocalizedString(G.appContext, R.string.toast_something_went_wrong), Toast.LENGTH_SHORT).show();
    }
}
