/*
 * Stand-in for Poolakey's PurchaseCallback (Cafe Bazaar billing is not rebuilt here); see Payment.
 */
package ir.cafebazaar.poolakey.callback;

import ir.cafebazaar.poolakey.entity.PurchaseInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class PurchaseCallback {
    public Function1<PurchaseInfo, Unit> purchaseSucceed = p -> Unit.INSTANCE;
    public Function0<Unit> purchaseCanceled = () -> Unit.INSTANCE;
    public Function1<Throwable, Unit> purchaseFailed = t -> Unit.INSTANCE;

    public void purchaseSucceed(Function1<PurchaseInfo, Unit> block) {
        purchaseSucceed = block;
    }

    public void purchaseCanceled(Function0<Unit> block) {
        purchaseCanceled = block;
    }

    public void purchaseFailed(Function1<Throwable, Unit> block) {
        purchaseFailed = block;
    }
}
