/*
 * Checks the consent screen (StartActivity) and the splash (SplashActivity) under Robolectric
 * against the seeded backend. Consent lives in the firstLaunch preference, which StartActivity
 * writes and firstLaunch() reads, with no stored value counting as a first launch. Splash tests
 * either hold the looper clock still, so that only the SDK becoming ready can end the splash, or
 * move it 5 seconds so the fallback timer runs. Each then checks that MainActivity is started once
 * and nothing more starts later.
 */
package com.calnolia.xinchenhezi.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calnolia.xinchenhezi.MainActivity;
import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.ServerTestBase;
import com.calnolia.xinchenhezi.newactivity.SplashActivity;
import com.calnolia.xinchenhezi.newactivity.activity.StartActivity;
import com.calnolia.xinchenhezi.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** First-launch consent (StartActivity) and the splash (SplashActivity) on the seeded backend. */
public class StartupTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private boolean firstLaunch() {
        return (Boolean) new SharedPreferencesUtils(app).getParam("firstLaunch", true);
    }

    @Test
    public void agreeingOpensSplashAndIsRemembered() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Agreeing starts SplashActivity, finishes this screen and stores firstLaunch false.
        start.findViewById(R.id.confirm_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertFalse(firstLaunch());

        // The next launch goes straight on, without the dialog.
        Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With consent stored, the screen has no confirm_text view and starts the splash at once.
        assertNull(again.findViewById(R.id.confirm_text));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingFinishesAndAsksAgainNextTime() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Cancelling finishes without starting anything and leaves firstLaunch true, so the next
        // launch shows the dialog again.
        start.findViewById(R.id.cancel_text).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(firstLaunch());
        Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.confirm_text).isShown());
    }

    /** Runs the main looper with the clock stopped, so that no timer fires, until cond holds. */
    private static void awaitWithoutTimers(BooleanSupplier cond) throws InterruptedException {
        // A 20-second wall-clock limit; idle() runs only tasks already due, and the sleep gives
        // other threads time to post their results.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void splashShowsTheAdThenOpensMainAsSoonAsTheSdkIsReady() throws InterruptedException {
        // first launch: 同意 starts the drama SDK before the splash exists
        Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(R.id.confirm_text).performClick();
        // Drops the SplashActivity intent the click started, so later checks see only
        // MainActivity.
        shadowOf(app).getNextStartedActivity();
        for (int launch = 0; launch < 2; launch++) {  // this launch, then the next one
            ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
            // not after its 5 s fallback timer: the clock does not move
            awaitWithoutTimers(controller.get()::isFinishing);
            assertEquals(MainActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // Destroyed before the next round, so only the new splash can start MainActivity.
            controller.destroy();
        }
    }

    /** A later launch's splash (no consent dialog) whose 5 s timer has run out. */
    private SplashActivity splashAfterItsTimer() {
        new SharedPreferencesUtils(app).setParam("firstLaunch", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moving the clock 5 seconds lets the fallback timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        return splash;
    }

    private static void runFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Holds for ms of wall time through the base class's await.
        await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void splashGoesOnToMainWhenTheConfigRequestFails() throws Exception {
        int closed;
        // The socket is closed as soon as its free port is read, so nothing listens there and the
        // config request fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("xinchenhezi.base_url", "http://127.0.0.1:" + closed + "/");
        try {
            SplashActivity splash = splashAfterItsTimer();
            await(splash::isFinishing);
            assertEquals(MainActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restored even when an assertion fails, so later tests still reach the server.
            System.setProperty("xinchenhezi.base_url", server.getBaseUrl());
        }
    }

    @Test
    public void sdkReadyAfterTheTimerStartsNoSecondRound() {
        SplashActivity splash = splashAfterItsTimer();
        // The sticky readiness event arrives only after the timer has fired, and must lead neither
        // to a second MainActivity nor to a second splash ad.
        EventBus.getDefault().postSticky("初始化成功");
        await(splash::isFinishing);
        runFor(2000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second null read proves MainActivity was started once.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse("a second splash ad", ShadowToast.showedToast("Ad is not Ready"));
    }

    @Test
    public void leavingTheSplashBeforeItsTimerOpensNothingLater() {
        new SharedPreferencesUtils(app).setParam("firstLaunch", false);
        // Destroyed straight after setup, before its 5 seconds pass; neither the timer nor 2 more
        // seconds may open anything.
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        runFor(2000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
