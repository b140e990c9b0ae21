/*
 * Stand-in for Poolakey's Payment, the Cafe Bazaar billing client. Billing is not rebuilt here:
 * the connection succeeds, the user owns no products, and no purchase is ever paid (a purchase
 * flow begins, and its result is always a failure).
 */
package ir.cafebazaar.poolakey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ir.cafebazaar.poolakey.callback.ConnectionCallback;
import ir.cafebazaar.poolakey.callback.PurchaseCallback;
import ir.cafebazaar.poolakey.callback.PurchaseIntentCallback;
import ir.cafebazaar.poolakey.callback.PurchaseQueryCallback;
import ir.cafebazaar.poolakey.config.PaymentConfiguration;
import ir.cafebazaar.poolakey.request.PurchaseRequest;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Payment {
    private final Connection connection = new Connection();

    /**
     * The context and configuration are ignored, so no connection to the billing service is made.
     */
    public Payment(Context context, PaymentConfiguration config) {
    }

    /**
     * The callbacks run synchronously before connect returns, while Poolakey reports the result
     * later, after binding to the Bazaar service.
     */
    public Connection connect(Function1<ConnectionCallback, Unit> callback) {
        ConnectionCallback connectionCallback = new ConnectionCallback();
        callback.invoke(connectionCallback);
        connection.state = ConnectionState.Connected;
        connection.onDisconnected = connectionCallback.disconnected::invoke;
        connectionCallback.connectionSucceed.invoke();
        return connection;
    }

    public void getPurchasedProducts(Function1<PurchaseQueryCallback, Unit> callback) {
        PurchaseQueryCallback queryCallback = new PurchaseQueryCallback();
        callback.invoke(queryCallback);
        queryCallback.querySucceed.invoke(new ArrayList<>());
    }

    public void purchaseProduct(Activity activity, PurchaseRequest request, Function1<PurchaseIntentCallback, Unit> callback) {
        PurchaseIntentCallback intentCallback = new PurchaseIntentCallback();
        callback.invoke(intentCallback);
        intentCallback.purchaseFlowBegan.invoke();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Function1<PurchaseCallback, Unit> callback) {
        PurchaseCallback purchaseCallback = new PurchaseCallback();
        callback.invoke(purchaseCallback);
        purchaseCallback.purchaseFailed.invoke(new IllegalStateException("Not paid"));
    }
}
