/*
 * Fills the purchase-intent callback builder that the billing library passes in: flow start and
 * failure each show a toast through a BillingConnectionCallback made for the activity. It returns
 * Unit.INSTANCE because a Kotlin function type needs a value.
 */
package w4;

import com.selnodex.mehdi.leitner.Pages.TestActivity;

import ir.cafebazaar.poolakey.callback.PurchaseIntentCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Tells whether the purchase could start. */
public class PurchaseFlowCallback implements Function1<PurchaseIntentCallback, Unit> {
    public final TestActivity activity;

    public PurchaseFlowCallback(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(PurchaseIntentCallback callback) {
        BillingConnectionCallback toaster = new BillingConnectionCallback(activity);
        callback.purchaseFlowBegan(() -> toaster.toast("Purchase started"));
        callback.failedToBeginFlow(error -> toaster.toast("Purchase could not start: " + error.getMessage()));
        return Unit.INSTANCE;
    }
}
