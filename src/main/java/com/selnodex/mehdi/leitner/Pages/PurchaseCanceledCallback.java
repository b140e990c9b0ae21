/*
 * A no-argument callback for a purchase the user canceled. It shows a short "Purchase canceled"
 * toast over the given TestActivity and returns Unit.INSTANCE, since Function0<Unit> must return a
 * value.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class PurchaseCanceledCallback implements Function0<Unit> {
    public final TestActivity activity;

    public PurchaseCanceledCallback(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        Toast.makeText(activity, "Purchase canceled", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
