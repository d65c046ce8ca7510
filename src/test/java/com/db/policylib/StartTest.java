/*
 * Walks the launcher's consent step. The answer helper builds the policy SplashActivity, drains
 * the looper so its dialog shows, and presses one button. Agreeing finishes that activity and
 * starts the app's own splash; with ad loads failing, that splash logs a consent_info_request
 * event and starts MainActivity. Declining finishes the activity without starting anything, and a
 * later launch after agreeing skips the dialog.
 */
package com.db.policylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import com.google.android.gms.ads.AdStandIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.synerix.android.admob.consent.ConsentManager;
import com.ralvifen.policylib.SplashActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's consent dialog: agreeing opens the app splash, which opens the main screen; declining closes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Returns the consent activity after the click has been handled, so that callers can check
     * whether it is finishing and what it started.
     */
    private static Activity answer(int button) {
        Activity consent = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return consent;
    }

    @Test
    public void agreeingLeadsToTheSplashAndOnToMain() {
        // no ads held from another test's application
        app.ad.agent.AdRegistry.getAdsByPlacement().clear();
        app.ad.agent.AdRegistry.getAdsById().clear();
        app.ads.AdManager.Companion.getInstance().getAdCache().clear();
        AdStandIn.failLoads(3); // no ad to show: the splash opens main itself
        Activity consent = answer(AlertDialog.BUTTON_POSITIVE);
        // Agreeing must finish the consent activity and hand on to the app's splash, which is
        // checked by class name.
        assertTrue(consent.isFinishing());
        Intent next = shadowOf(consent).getNextStartedActivity();
        assertEquals(com.synerix.android.mix.recorderpro.ui.splash.SplashActivity.class.getName(), next.getComponent().getClassName());
        // Events from earlier in the run are cleared, so the check below sees only this splash's
        // events.
        FirebaseAnalytics.getInstance(consent).events.clear();
        ActivityController<?> first = Robolectric.buildActivity(com.synerix.android.mix.recorderpro.ui.splash.SplashActivity.class, next).setup();
        Activity splash = (Activity) first.get();
        // idleFor runs twelve seconds of posted work, so the splash's delayed steps get their turn
        // before its next intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(FirebaseAnalytics.getInstance(splash).events.stream().anyMatch(e -> e.name.equals("consent_info_request"))); // the ad consent is asked
        assertEquals(com.synerix.android.mix.recorderpro.ui.main.MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        first.pause().stop().destroy(); // left for the main screen; a second splash in the process asks again
        FirebaseAnalytics.getInstance(splash).events.clear();
        // The same intent builds a new activity, and the consent request must be logged again
        // rather than skipped because the first splash already asked.
        Robolectric.buildActivity(com.synerix.android.mix.recorderpro.ui.splash.SplashActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(FirebaseAnalytics.getInstance(splash).events.stream().anyMatch(e -> e.name.equals("consent_info_request")));
        AdStandIn.failLoads(-1);
        ConsentManager.Companion.getInstance(splash).onDestroy(); // the singleton lets the splash go
    }

    @Test
    public void anAgreementIsKeptForTheNextLaunch() {
        // The agreement from the first build must carry over to a second build within the same
        // test.
        answer(AlertDialog.BUTTON_POSITIVE);
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(again.isFinishing()); // no dialog: straight on to the app splash
        assertEquals(com.synerix.android.mix.recorderpro.ui.splash.SplashActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningFinishes() {
        Activity consent = answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(consent.isFinishing());
        assertNull(shadowOf(consent).getNextStartedActivity());
    }
}
