/*
 * Handles a network reply for the request whose parameters it holds. Only a getDynamicPriceToken
 * task is read: the reply text is parsed as JSON, and a status of 200 shows the token in a long
 * toast.
 */
package w4;

import android.widget.Toast;

import com.android.volley.Response;
import com.selnodex.mehdi.leitner.Pages.TestActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows the price token the server made for the purchase. */
public class DynamicPriceTokenResponseListener implements Response.Listener {
    public final TestActivity activity;
    public final HashMap params;

    public DynamicPriceTokenResponseListener(TestActivity activity, HashMap params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onResponse(Object response) {
        // Replies to other tasks are ignored, and params must hold a task key for this check to
        // run.
        if (params.get("task").equals("getDynamicPriceToken")) {
            try {
                JSONObject json = new JSONObject((String) response);
                if (json.getInt("status") == 200) {
                    Toast.makeText(activity, "Price token: " + json.getString("dynamicPriceToken"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A reply that is not JSON or lacks the keys only prints its stack trace, and any
                // status but 200 shows nothing.
                e.printStackTrace();
            }
        }
    }
}
