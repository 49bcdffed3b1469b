package com.calnolia.xinchenhezi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calnolia.xinchenhezi.model.MySelfInfo;
import com.calnolia.xinchenhezi.netword.RetrofitManager;
import com.calnolia.xinchenhezi.newactivity.NewLoginActivity;
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the tests that reach the backend: one backend replacement per test class on a free
 * port of 127.0.0.1, with the app pointed at it, and a logged-out user before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static BackendServer server;

    /**
     * This is the host zone captured once. It is restored after every test because atHour changes
     * it.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @BeforeClass
    public static void startServer() throws Exception {
        // A free port is used, and the URL is set before any test in the class runs.
        server = BackendServer.start(0);
        System.setProperty("xinchenhezi.base_url", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedOut() {
        // Both the in-memory user and the stored token are cleared, so no test inherits a login.
        MySelfInfo.getInstance().reset(RuntimeEnvironment.getApplication());
        LocalDataConfigImpl.getLocalDataConfigImpl().setString("token", "");
    }

    /**
     * Each test's activities stay alive after it (Robolectric does not destroy them), so the next
     * test gets a fresh EventBus instead of their stale subscriptions.
     */
    @After
    public void freshEventBus() throws Exception {
        // EventBus keeps its default instance in this static field. Setting it to null makes
        // getDefault() build a new one.
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // This undoes any zone set by atHour.
        TimeZone.setDefault(ZONE);
    }

    /** Local time in the app and the backend becomes hour:xx, by a zone chosen for it, until the test ends. */
    protected static void atHour(int hour) {
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // The offset is (hour - utcHour + 36) % 24 - 12, which lies in -12..+11. For example, hour
        // 9 at 23 UTC gives 22 - 12 = +10, and 23 + 10 = 9 the next day. This holds only within
        // the current UTC hour.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (hour - utcHour + 36) % 24 - 12)));
    }

    /** The logged-in user's gold on the backend, as the app's own user/index reports it. */
    protected static long serverGold() {
        String token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "");
        // money arrives as text and is parsed as a long. A non-numeric value throws.
        return Long.parseLong(RetrofitManager.getInstance().getApiService().getUserInfo(token)
                .blockingFirst().getData().getUserinfo().getMoney());
    }

    /** Runs the main looper, while the app's network threads work, until cond holds (20 s at most). */
    protected static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            // The deadline is in real time and is checked before each round. fail throws, which
            // ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round runs 50 ms of looper time and then sleeps 20 ms of real time, so network
            // threads can post back.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in through the app's login screen, as a user would, and waits until it is done. */
    protected static void login(String account, String password) {
        Activity login = Robolectric.buildActivity(NewLoginActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.et_nl_number)).setText(account);
        ((EditText) login.findViewById(R.id.et_nl_password)).setText(password);
        // The selector is tapped before the login button.
        login.findViewById(R.id.iv_nl_selected).performClick();
        login.findViewById(R.id.btn_sendmessage).performClick();
        // Success shows as the login screen finishing itself. A login that never finishes fails
        // after 20 s.
        await(login::isFinishing);
    }
}
