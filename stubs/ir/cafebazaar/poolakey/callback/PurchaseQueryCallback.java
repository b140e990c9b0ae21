/*
 * Stand-in for Poolakey's PurchaseQueryCallback (Cafe Bazaar billing is not rebuilt here); see
 * Payment.
 */
package ir.cafebazaar.poolakey.callback;

import ir.cafebazaar.poolakey.entity.PurchaseInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PurchaseQueryCallback {
    public Function1<List<PurchaseInfo>, Unit> querySucceed = l -> Unit.INSTANCE;
    public Function1<Throwable, Unit> queryFailed = t -> Unit.INSTANCE;

    public void querySucceed(Function1<List<PurchaseInfo>, Unit> block) {
        querySucceed = block;
    }

    public void queryFailed(Function1<Throwable, Unit> block) {
        queryFailed = block;
    }
}
