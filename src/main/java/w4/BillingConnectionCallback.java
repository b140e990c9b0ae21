/*
 * Registers handlers on the billing library's connection callback, and each of the three outcomes
 * shows a short toast on the activity.
 */
package w4;

import android.widget.Toast;

import com.selnodex.mehdi.leitner.Pages.TestActivity;

import ir.cafebazaar.poolakey.callback.ConnectionCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Tells how the connection to the billing service went. */
public class BillingConnectionCallback implements Function1<ConnectionCallback, Unit> {
    public final TestActivity activity;

    public BillingConnectionCallback(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(ConnectionCallback callback) {
        callback.connectionSucceed(() -> toast("Billing connected"));
        callback.connectionFailed(error -> toast("Billing connection failed: " + error.getMessage()));
        callback.disconnected(() -> toast("Billing disconnected"));
        return Unit.INSTANCE;
    }

    /**
     * Returns Unit so each handler lambda can end with this call as its result, as the Kotlin
     * function types expect.
     */
    Unit toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
