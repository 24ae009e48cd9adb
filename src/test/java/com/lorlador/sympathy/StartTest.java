/*
 * Checks the app's start through StartApp. It covers the consent form on a first launch and how
 * its answer sets personalization and the ad request. It also checks that closing the splash or
 * main activity early leaves nothing scheduled, and that MainApp.appStatus follows how many
 * activities are started. Each test ends with StartApp.settle so that late answers stay inside it.
 */
package com.lorlador.sympathy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.lorlador.sympathy.view.SplashActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void settleRequests() {
        StartApp.settle();
    }

    @Test
    public void firstStartAsksConsentThenShowsTheTopScreen() {
        // A null answer leaves the consent form open, so there is no top screen yet.
        MainActivity activity = StartApp.start(null);
        assertNull(StartApp.topFragment(activity));
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertTrue(StartApp.screenText().contains("Non-personalized ads"));

        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.waitFor(() -> StartApp.topFragment(activity) != null);
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.lorlaDorApi);
        assertTrue(activity.isPersonalized());
        // Personalized ads carry no AdMob extras bundle, while the non-personalized choice below
        // adds npa = "1".
        assertNull(activity.makeAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void consentChoiceReachesPersonalizationAndTheAdRequest() {
        MainActivity activity = StartApp.start("non_personalized");
        assertFalse(activity.isPersonalized());
        assertEquals("1", activity.makeAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void leavingBeforeTheTopScreenLeavesNothingRunning() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is destroyed before its 2 s wait runs out, so it must start no activity once
        // the clock passes that point.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The form is answered after the activity is gone. A zero next-task time one second later
        // shows that nothing was left queued on the main looper.
        main.pause().stop().destroy();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void appStatusCountsStartedActivities() {
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).create().start();
        // One started activity after none reads as a return to the foreground. A second one is
        // plain foreground, and the status turns to background only when the last one stops.
        assertEquals(MainApp.AppStatus.RETURNED_TO_FOREGROUND, MainApp.appStatus);
        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class).create().start();
        assertEquals(MainApp.AppStatus.FOREGROUND, MainApp.appStatus);
        first.stop();
        assertEquals(MainApp.AppStatus.FOREGROUND, MainApp.appStatus);
        second.stop();
        assertEquals(MainApp.AppStatus.BACKGROUND, MainApp.appStatus);
    }
}
