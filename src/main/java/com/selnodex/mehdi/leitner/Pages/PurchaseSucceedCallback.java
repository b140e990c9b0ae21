/*
 * A one-argument callback for a completed purchase. It takes the billing library's PurchaseInfo
 * and shows a short toast naming the productId over the given TestActivity.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.widget.Toast;

import ir.cafebazaar.poolakey.entity.PurchaseInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PurchaseSucceedCallback implements Function1<PurchaseInfo, Unit> {
    public final TestActivity activity;

    public PurchaseSucceedCallback(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(PurchaseInfo purchase) {
        Toast.makeText(activity, "Purchased " + purchase.productId, Toast.LENGTH_SHORT).show();
        // A Java Function1<…, Unit> must return Kotlin's Unit value, and Unit.INSTANCE is that
        // value.
        return Unit.INSTANCE;
    }
}
