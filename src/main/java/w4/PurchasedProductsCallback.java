/*
 * Fills the purchase-query callback builder. On success it toasts how many purchases came back,
 * and on failure the error message, both through a BillingConnectionCallback for the activity.
 * Unit.INSTANCE is returned because Kotlin function types need a value.
 */
package w4;

import com.selnodex.mehdi.leitner.Pages.TestActivity;

import ir.cafebazaar.poolakey.callback.PurchaseQueryCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Tells which products the user owns. */
public class PurchasedProductsCallback implements Function1<PurchaseQueryCallback, Unit> {
    public final TestActivity activity;

    public PurchasedProductsCallback(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(PurchaseQueryCallback callback) {
        BillingConnectionCallback toaster = new BillingConnectionCallback(activity);
        callback.querySucceed(purchases -> toaster.toast("Purchased products: " + purchases.size()));
        callback.queryFailed(error -> toaster.toast("Query failed: " + error.getMessage()));
        return Unit.INSTANCE;
    }
}
