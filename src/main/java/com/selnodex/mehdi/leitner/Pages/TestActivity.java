/*
 * Runs in-app billing through the Poolakey library and a server call for a dynamic price token.
 * onCreate builds a payment configuration with a security check on IntentHelper's billing public
 * key and connects. queryPurchased and doPurchase act only while that connection reports
 * Connected. onActivityResult hands purchase results back to the Payment object with success,
 * cancel and fail callbacks. getDynamicPriceToken posts a fixed request through sendRequest, and
 * onDestroy disconnects billing.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.selnodex.mehdi.leitner.G;

import i0.TimeoutRetryPolicy;

import ir.cafebazaar.poolakey.Connection;
import ir.cafebazaar.poolakey.ConnectionState;
import ir.cafebazaar.poolakey.Payment;
import ir.cafebazaar.poolakey.callback.PurchaseCallback;
import ir.cafebazaar.poolakey.config.PaymentConfiguration;
import ir.cafebazaar.poolakey.config.SecurityCheck;
import ir.cafebazaar.poolakey.request.PurchaseRequest;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import v4.IntentHelper;

import w4.BillingConnectionCallback;
import w4.DynamicPriceTokenErrorListener;
import w4.DynamicPriceTokenResponseListener;
import w4.PurchaseFlowCallback;
import w4.PurchasedProductsCallback;

public class TestActivity extends AppCompatActivity {

    public Payment billingManager;
    /**
     * Sent as the account id of each purchase request.
     */
    public String userId = "user225";
    public Connection billingState;
    public PaymentConfiguration paymentConfig;
    /**
     * The product that doPurchase buys.
     */
    public String productId = "2";

    /**
     * Each call builds a new request queue with the SSL socket factory from AuthUtils and
     * BaseActivity.requestTimeout, stopped once its request is done.
     */
    public final void sendRequest(final HashMap params, String url) {
        Request stringRequest = new ParamsRequest(url, new DynamicPriceTokenResponseListener(this, params),
                new DynamicPriceTokenErrorListener(), params);
        RequestQueue requestQueue = Volley.newRequestQueue(G.appContext,
                new HurlStack(null, x4.AuthUtils.getSslSocketFactory(this)));
        // Stopping the queue once its one request finishes shuts down the dispatcher threads of
        // this per-call queue.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        // The retry policy uses the timeout value shared through BaseActivity.
        stringRequest.setRetryPolicy(new TimeoutRetryPolicy(BaseActivity.requestTimeout));
        requestQueue.add(stringRequest);
    }

    public void getDynamicPriceToken(View view) {
        String url = G.apiBaseUrl + "/bazarGetDynamicPriceToken";
        HashMap params = new HashMap();
        // The price is sent as the string "0", together with the task name.
        params.put("price", "0");
        params.put("task", "getDynamicPriceToken");
        sendRequest(params, url);
    }


    public void queryPurchased(View v){
        // Before the connection reaches Connected, or after it drops, the button does nothing.
        if (billingState.getState() == ConnectionState.Connected) {
            PurchasedProductsCallback callback = new PurchasedProductsCallback(this);
            billingManager.getPurchasedProducts(callback);
        }
    }

    public void doPurchase(View v){
        if (billingState.getState() == ConnectionState.Connected) {
            String productId = this.productId;
            String obfuscatedAccountId = userId;
            // The profile id is sent empty.
            String obfuscatedProfileId = "";

            billingManager.purchaseProduct(
                    this,
                    new PurchaseRequest(productId, obfuscatedAccountId, obfuscatedProfileId),
                    new PurchaseFlowCallback(this)
            );
        }
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(com.mehdi.selnodex.leitner.NoNonsenseEnglish.R.layout.activity_test);

        paymentConfig = new PaymentConfiguration(
                new SecurityCheck.Enable(IntentHelper.getInstance().billingPublicKey));
        billingManager = new Payment(getApplicationContext(), paymentConfig);

        // connect returns the connection whose state the purchase methods check;
        // BillingConnectionCallback receives the connection events.
        billingState = billingManager.connect(new BillingConnectionCallback(this));

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Payment object read the purchase result; the function registers one callback
        // each for success, cancel and failure.
        billingManager.onActivityResult(requestCode, resultCode, data, new Function1<PurchaseCallback, Unit>() {
            @Override
            public final Unit invoke(PurchaseCallback connection) {
                connection.purchaseSucceed(new PurchaseSucceedCallback(TestActivity.this));
                connection.purchaseCanceled(new PurchaseCanceledCallback(TestActivity.this));
                connection.purchaseFailed(new PurchaseFailedCallback(TestActivity.this));

                // Returning null stands in for Unit here.
                return null;
            }
        });
    }


    @Override
    public final void onDestroy() {
        // Disconnects before the activity is torn down, so the billing connection does not outlive
        // it.
        billingState.disconnect();
        super.onDestroy();
    }




}
