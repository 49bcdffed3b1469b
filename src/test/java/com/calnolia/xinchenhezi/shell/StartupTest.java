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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/** First-launch consent (StartActivity) and the splash (SplashActivity) on the seeded backend. */
public class StartupTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private boolean firstLaunch() {
        return (Boolean) new SharedPreferencesUtils(app).getParam("firstLaunch", true);
    }

    @Test
    public void agreeingOpensSplashAndIsRemembered() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.confirm_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertFalse(firstLaunch());

        // The next launch goes straight on, without the dialog.
        Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(again.findViewById(R.id.confirm_text));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingFinishesAndAsksAgainNextTime() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.cancel_text).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(firstLaunch());
        Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.confirm_text).isShown());
    }

    @Test
    public void splashShowsTheAdThenOpensMain() {
        new SharedPreferencesUtils(app).setParam("firstLaunch", false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity splash = controller.get();
        // Without the SDK's init event the config request goes out after 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        await(splash::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
    }
}
