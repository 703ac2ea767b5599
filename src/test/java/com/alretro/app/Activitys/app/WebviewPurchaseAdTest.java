/*
 * Drives Activity_webview through Robolectric against the stub server. A bought or failed product
 * comes back to the page as a javascript: load or to the user as a toast. The ad settings fetched
 * at start land in ConsentManager's static fields. The notification prompt follows the run count
 * and the "notifi" preference, and the update check opens the immediate flow only when an update
 * is offered. Each test builds a fresh shell with WebviewSupport.shell, and reset runs after every
 * test so static state set by one test cannot leak into the next.
 */
package com.alretro.app.Activitys.app;

import static com.alretro.app.AppSupport.server;
import static com.alretro.app.Activitys.app.WebviewSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.alretro.app.Activitys.ui.Activity_notification;
import com.alretro.app.App;
import com.alretro.app.R;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.util2.ConsentManager;
import app.util2.TimeUtils;
import stubserver.StubServer;

/** Activity_webview: purchases, ad config, notification prompt, update check. */
@RunWith(RobolectricTestRunner.class)
public class WebviewPurchaseAdTest {

    /**
     * productId and the ad flags are static and outlive the activity, so without this the next
     * test would start from this test's values.
     */
    @After
    public void reset() throws Exception {
        resetAds();
        Activity_webview.productId = "PRODUCT_ID";
    }

    /**
     * Builds a Purchase from its JSON form with only purchaseState varying, which is why every
     * expected page string below shares gold, tok, GPA.1, 1700000000000 and dp.
     */
    static Purchase purchase(int state) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gold\","
                + "\"purchaseTime\":1700000000000,\"purchaseState\":" + state + ",\"purchaseToken\":\"tok\","
                + "\"developerPayload\":\"dp\"}", "c2ln");
    }

    /**
     * The shell's result handling only reads the response code, so no debug message is set.
     */
    static BillingResult code(int c) {
        return BillingResult.newBuilder().setResponseCode(c).build();
    }

    /**
     * Compares only the latest toast, so a caller must first be sure the expected toast has been
     * shown.
     */
    static void toast(Activity_webview a, int text) {
        assertEquals(a.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /**
     * With no store reachable, buying records the product id, tries to connect, and on failure
     * closes the progress dialog and shows billing_err7 while the client stays not ready.
     */
    @Test
    public void buyConnectsFirstAndWithNoStoreAnswersUnpaid() throws Exception {
        Activity_webview a = shell(server().baseUrl() + "balance").setup().get();
        assertNotNull(a.billingClient);
        bridge(a).buyinapp("gold");
        // The connection answer arrives on another thread, so the toast is polled for rather than
        // checked after a single idle.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        toast(a, R.string.billing_err7);
        assertEquals("gold", Activity_webview.productId);
        assertFalse(a.progressDialog.isShowing());
        assertFalse(a.billingClient.isReady());
    }

    @Test
    public void purchaseResultsGoToThePage() throws Exception {
        Activity_webview a = shell(server().baseUrl() + "balance").setup().get();
        Activity_webview.productId = "gold";
        // The answer lists product, token, order id, a check field, purchase time and payload,
        // joined by commas; a pending purchase (state 4 here) puts PENDING in the check field.
        a.onPurchasesUpdated(code(BillingResponseCode.OK), List.of(purchase(0)));
        // signature check false: empty key setting
        assertEquals("javascript:OnPurchasesUpdated('gold,tok,GPA.1,false,1700000000000,dp')", last(a));
        a.onPurchasesUpdated(code(BillingResponseCode.OK), List.of(purchase(4)));
        assertEquals("javascript:OnPurchasesUpdated('gold,tok,GPA.1,PENDING,1700000000000,dp')", last(a));
        // A purchase whose product differs from productId is not passed on; loading about:blank
        // first makes that visible as an unchanged last load.
        Activity_webview.productId = "silver";
        a.webView.loadUrl("about:blank");
        a.onPurchasesUpdated(code(BillingResponseCode.OK), List.of(purchase(0)));
        assertEquals("about:blank", last(a));

        // These codes reach the user as toasts, not the page, and the purchase list passed with
        // them is null.
        a.onPurchasesUpdated(code(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        toast(a, R.string.billing_err6);
        a.onPurchasesUpdated(code(BillingResponseCode.USER_CANCELED), null);
        toast(a, R.string.billing_err8);
        // ERROR shows the same billing_err7 text as the failed connection in the first test.
        a.onPurchasesUpdated(code(BillingResponseCode.ERROR), null);
        toast(a, R.string.billing_err7);
    }

    @Test
    public void adConfigRequestsConsentAndInitialisesAds() throws Exception {
        StubServer s = server();
        // Read by the checks below as ads on, banner off, full-ad delay 7 and banner delay 3.
        s.setAdmob(true, true, false, 7, 3);
        Activity_webview a = shell(null).setup().get();
        // reset left fullAdDelay at 0 and the default stub answer uses 5, so reaching 7 shows this
        // answer was applied.
        waitFor(() -> ConsentManager.fullAdDelay == 7);
        assertTrue(ConsentManager.adShowFlag);
        assertFalse(ConsentManager.bannerAdFlag);
        assertEquals(3, ConsentManager.bannerAdDelay);
        // By the end of setup the activity is registered as the App's ready listener.
        assertSame(a, App.getReadyListener((App) a.getApplication()));
        assertNotNull(ConsentManager.getConsentInfo());
        waitFor(() -> ConsentManager.adLoadFlag);

        // ads off: no flag or delay changes
        reset();
        // After the direct reset above, the stub now answers with ads switched off.
        s.setAdmob(false, true, true, 9, 9);
        // Counting earlier get_admob requests lets the wait below detect this shell's own request.
        int asked = s.received("app/get_admob").size();
        shell(null).setup();
        waitFor(() -> s.received("app/get_admob").size() > asked);
        // A further second of looping gives the answer time to be applied; flags and delay still
        // at their reset values then show that an ads-off answer changes nothing.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(0, ConsentManager.fullAdDelay);
        assertFalse(ConsentManager.adShowFlag || ConsentManager.adLoadFlag);
    }

    @Test
    public void notificationPromptFromTheFifthRunOrAfterThePostponement() throws Exception {
        server();
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        shadowOf(nm).setNotificationsEnabled(false);
        // Starting from count_run 3, the first create here shows no prompt and the second one
        // does.
        Prefs.putInt("count_run", 3);
        Activity_webview a = shell(null).create().get();
        assertNull(shadowOf(a).getNextStartedActivity());
        a = shell(null).create().get();
        Intent prompt = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_notification.class.getName(), prompt.getComponent().getClassName());

        shadowOf(nm).setNotificationsEnabled(true);
        // notifi is a time before which the prompt stays postponed: a minute ahead suppresses it,
        // a millisecond in the past lets it show again, here even with notifications enabled.
        Prefs.putLong("notifi", TimeUtils.now() + 60000);
        assertNull(shadowOf(shell(null).create().get()).getNextStartedActivity());
        Prefs.putLong("notifi", TimeUtils.now() - 1);
        assertNotNull(shadowOf(shell(null).create().get()).getNextStartedActivity());
    }

    @Test
    public void offeredUpdateOpensTheImmediateFlow() throws Exception {
        server();
        Activity_webview a = shell(null).setup().get();
        // The fake replaces the activity's manager after setup, so only the explicit
        // startUpdateFlow calls below act on it.
        FakeAppUpdateManager fake = new FakeAppUpdateManager(a);
        a.appUpdateManager = fake;
        fake.setUpdateNotAvailable();
        a.startUpdateFlow(fake.getAppUpdateInfo().getResult());
        assertFalse(fake.isImmediateFlowVisible());
        // Once an update with IMMEDIATE allowed is offered, the same call opens the immediate
        // flow.
        fake.setUpdateAvailable(11, AppUpdateType.IMMEDIATE);
        a.startUpdateFlow(fake.getAppUpdateInfo().getResult());
        assertTrue(fake.isImmediateFlowVisible());
    }
}
