/*
 * A one-argument callback for a failed purchase. It shows a short toast over the given
 * TestActivity that reads "Purchase failed: " followed by the Throwable's message.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PurchaseFailedCallback implements Function1<Throwable, Unit> {
    public final TestActivity activity;

    public PurchaseFailedCallback(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Throwable error) {
        // If the error has no message, string concatenation shows it as "null".
        Toast.makeText(activity, "Purchase failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
