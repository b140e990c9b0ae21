/*
 * Stand-in for Poolakey's PurchaseIntentCallback (Cafe Bazaar billing is not rebuilt here); see
 * Payment.
 */
package ir.cafebazaar.poolakey.callback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class PurchaseIntentCallback {
    public Function0<Unit> purchaseFlowBegan = () -> Unit.INSTANCE;
    public Function1<Throwable, Unit> failedToBeginFlow = t -> Unit.INSTANCE;

    public void purchaseFlowBegan(Function0<Unit> block) {
        purchaseFlowBegan = block;
    }

    public void failedToBeginFlow(Function1<Throwable, Unit> block) {
        failedToBeginFlow = block;
    }
}
