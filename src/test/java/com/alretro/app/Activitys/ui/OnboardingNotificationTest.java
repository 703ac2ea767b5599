/*
 * Tests the onboarding pager and the notification-permission screen by themselves, with no server:
 * they use Prefs, the permission shadows and started intents. activeDot finds the highlighted page
 * dot by the drawable resource it came from. The notification screen either asks for a
 * battery-optimisation exemption or, when the user declines, writes a postpone time in Prefs under
 * "notifi": the current time in milliseconds plus one day.
 */
package com.alretro.app.Activitys.ui;

import static com.alretro.app.AppSupport.await;
import static com.alretro.app.AppSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alretro.app.R;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Onboarding and the notification prompt, as Activity_login and the web shell open them. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingNotificationTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86_400_000L;
    /**
     * Written out as a string, so the permission name does not depend on the SDK level the tests
     * compile against.
     */
    private static final String POST = "android.permission.POST_NOTIFICATIONS";

    private static Application a() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Expects exactly three dots and returns the index of the one drawn from dot_active, or -1 if
     * none is.
     */
    private static int activeDot(Activity a) {
        LinearLayout dots = a.findViewById(R.id.dotsindicator_layout);
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.dot_active) return i;
        }
        return -1;
    }

    @Test
    public void onboardingDotsFollowNextClosesOnTheLastPageAndSkipCloses() {
        Activity_onboarding a = Robolectric.buildActivity(Activity_onboarding.class).setup().get();
        // Creating the onboarding screen sets ShowOnboarding, which Activity_login checks.
        assertTrue(Prefs.getBoolean("ShowOnboarding", false));
        assertEquals(0, activeDot(a));
        click(a, R.id.btnNext);
        assertEquals(1, a.viewPager.getCurrentItem());
        assertEquals(1, activeDot(a));
        click(a, R.id.btnNext);
        assertEquals(2, activeDot(a));
        assertFalse(a.isFinishing());
        // Next on the last page, index 2, closes onboarding instead of moving on.
        click(a, R.id.btnNext);
        assertTrue(a.isFinishing());

        // A new instance shows that skip closes the screen from the first page.
        Activity_onboarding b = Robolectric.buildActivity(Activity_onboarding.class).setup().get();
        click(b, R.id.btnSkip);
        assertTrue(b.isFinishing());
    }

    @Test
    public void grantedAsksForTheBatteryExemptionThenCloses() {
        shadowOf(a()).grantPermissions(POST);
        Activity_notification a = Robolectric.buildActivity(Activity_notification.class).setup().get();
        click(a, R.id.button2);
        // await keeps polling until the settings intent has been started.
        Intent settings = await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", settings.getAction());
        // The request is aimed at this app's own package through a package: URI.
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        assertFalse(a.isFinishing());
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // The screen closes once the settings result comes back, even though it is
        // RESULT_CANCELED.
        assertTrue(a.isFinishing());
    }

    @Test
    public void denyAfterTheReasonPostponesADay() {
        // With the rationale flag on, a denial makes the permission library show its reason
        // dialog.
        shadowOf(a().getPackageManager()).setShouldShowRequestPermissionRationale(POST, true);
        Activity_notification a = Robolectric.buildActivity(Activity_notification.class).setup().get();
        click(a, R.id.button2);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Robolectric does not answer permission requests, so the denial is passed to the activity
        // by hand using the recorded request code.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reason = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.permission_need),
                ((TextView) reason.findViewById(com.permissionx.guolindev.R.id.messageText)).getText().toString());
        reason.findViewById(com.permissionx.guolindev.R.id.negativeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // Postponed by one day, allowing 5 seconds either way; for example, a now of 1,000,000
        // gives about 87,400,000.
        assertEquals(System.currentTimeMillis() + DAY, Prefs.getLong("notifi", 0), 5000);
    }

    @Test
    public void skipAsksThenCancelAsksForThePermissionAgainAndConfirmPostponesADay() {
        shadowOf(a()).grantPermissions(POST);
        Activity_notification a = Robolectric.buildActivity(Activity_notification.class).setup().get();
        click(a, R.id.textView4);
        // Cancelling the notice starts another activity and keeps the screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.notice_cancel).performClick();
        await(() -> shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        click(a, R.id.textView4);
        ShadowDialog.getLatestDialog().findViewById(R.id.notice_confirm).performClick();
        // Confirming the notice writes the same one-day postpone and closes the screen.
        assertEquals(System.currentTimeMillis() + DAY, Prefs.getLong("notifi", 0), 5000);
        assertTrue(a.isFinishing());
    }
}
