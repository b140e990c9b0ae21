package com.selnodex.mehdi.leitner.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnodex.mehdi.leitner.LeitnerApplication;

import e.h_2;

import e6.l_2;

import i0.q;

import java.util.HashMap;

import l1.m;
import l1.n_2;

import q5.g_2;

import v4.IntentHelper;

import w4.BillingConnectionCallback;
import w4.DynamicPriceTokenErrorListener;
import w4.DynamicPriceTokenResponseListener;
import w4.PostParamsRequest;
import w4.PurchaseFlowCallback;
import w4.PurchasedProductsCallback;

/**
 * Test screen that requests a dynamic price token and queries or starts purchases.
 */
public class TestActivity extends h_2 {

    public l5.h_2 billingManager;
    public String userId = "user225";
    public g_2 billingState;
    public r5.a_2 paymentConfig;
    public String productId = "2";

    /**
     * Each call builds a new request queue with the SSL socket factory from AuthUtils and
     * BaseActivity.requestTimeout.
     */
    public final void sendRequest(final HashMap params, String url) {
        m stringRequest = new PostParamsRequest(url, new DynamicPriceTokenResponseListener(this, params),
                new DynamicPriceTokenErrorListener(), params);
        n_2 requestQueue = m1.i_2.a(LeitnerApplication.appContext,
                new m1.f_2(x4.AuthUtils.getSslSocketFactory(this)));
        stringRequest.k = new q(BaseActivity.requestTimeout);
        requestQueue.a(stringRequest);
    }

    public void getDynamicPriceToken(View view) {
        String url = LeitnerApplication.apiBaseUrl + "/bazarGetDynamicPriceToken";
        HashMap params = new HashMap();
        // The token is requested for a price of "0".
        params.put("price", "0");
        params.put("task", "getDynamicPriceToken");
        sendRequest(params, url);
    }


    public void queryPurchased(View v){
        // The click is ignored unless billingState is in the state compared here.
        if (billingState.a == l5.g_2.a_2.a) {
            PurchasedProductsCallback callback = new PurchasedProductsCallback(this);
            l5.f_2 billingConnection = billingManager.a;
            billingConnection.b("queryPurchasedProducts", new l5.b_2(billingConnection, callback));
        }
    }

    public void doPurchase(View v){
        // The purchase starts only in the same billingState as the query; otherwise nothing
        // happens.
        if (billingState.a == l5.g_2.a_2.a) {
            String productId = this.productId;
            String obfuscatedAccountId = userId;
            String obfuscatedProfileId = "";

            billingManager.c(
                    this,
                    new v5.a_2(productId, obfuscatedAccountId, obfuscatedProfileId),
                    new PurchaseFlowCallback(this)
            );
        }
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(com.mehdi.selnodex.leitner.NoNonsenseEnglish.R.layout.activity_test);

        paymentConfig = new r5.a_2(
                new r5.b_2.a_2(IntentHelper.getInstance().billingPublicKey));
        billingManager = new l5.h_2(getApplicationContext(), paymentConfig);

        // billingState is set only here. queryPurchased, doPurchase and onDestroy read it, so they
        // depend on onCreate having run.
        billingState = billingManager.a(new BillingConnectionCallback(this));

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Purchase results return through onActivityResult. The request and result codes are
        // handed on with callbacks for success, cancel and failure.
        billingManager.b(requestCode, resultCode, data, new l_2() {
            @Override
            public final Object e(Object obj) {
                q5.h_2 connection = (q5.h_2) obj;

                connection.a_5 = new PurchaseSucceedCallback(this);
                connection.b_4 = new PurchaseCanceledCallback(this);
                connection.c_4 = new PurchaseFailedCallback(this);

                return null;
            }
        });
    }


    @Override
    public final void onDestroy() {
        billingState.e.a();
        super.onDestroy();
    }




}
