/*
 * Runs as a Runnable that starts the billing connection and, when setup answers OK, runs the given
 * purchase launcher. Any other setup answer is passed to the purchases listener as a result with a
 * null purchase list, so one listener handles both setup and purchase failures.
 */
package com.alretro.app.Activitys.app;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * Connects the billing client, then launches the purchase flow. A setup that does not end with OK
 * goes to the shell's purchase-result listener, which tells the user the purchase failed.
 */
public class BillingConnectTask implements Runnable {

    public final BillingClient billingClient;
    public final PurchasesUpdatedListener resultListener;
    public final Runnable launchPurchase;

    public BillingConnectTask(BillingClient billingClient, PurchasesUpdatedListener resultListener, Runnable launchPurchase) {
        this.billingClient = billingClient;
        this.resultListener = resultListener;
        this.launchPurchase = launchPurchase;
    }

    @Override
    public void run() {
        // startConnection answers asynchronously; nothing after this call may assume the client is
        // ready.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    launchPurchase.run();
                } else {
                    // Purchases are null here because no purchase flow ran; the listener must
                    // accept a null list.
                    resultListener.onPurchasesUpdated(billingResult, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
