/*
 * Runs MainActivity under Robolectric against the test backend and checks its bottom tabs, the
 * session refresh from a stored token, the once-a-day youth prompt, the youth-mode time limit and
 * the no-network panel. Between launches, state passes only through the LocalDataConfigImpl prefs
 * and MySelfInfo, which tests seed before main() and read after it. main() keeps the controller so
 * close() can end the activity after each test, or midway when a test launches twice. The helpers
 * read the tab list, the one visible fragment in rl_main and the latest showing DialogQSNName.
 */
package com.calnolia.xinchenhezi.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.xinchenhezi.MainActivity;
import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.ServerTestBase;
import com.calnolia.xinchenhezi.model.MySelfInfo;
import com.calnolia.xinchenhezi.newactivity.NewMyFragment;
import com.calnolia.xinchenhezi.newactivity.WallPaperFragment;
import com.calnolia.xinchenhezi.newactivity.activity.HashMDActivity;
import com.calnolia.xinchenhezi.newactivity.activity.TeenagersActivity;
import com.calnolia.xinchenhezi.newactivity.fragment.ToolFragment;
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;
import com.calnolia.xinchenhezi.view.DialogQSNName;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/** MainActivity: tabs, session refresh, daily prompt, youth-mode limit and the no-network panel. */
public class MainShellTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same store the app reads and writes, so seeded keys reach the activity and its writes
     * can be checked.
     */
    private final LocalDataConfigImpl prefs = LocalDataConfigImpl.getLocalDataConfigImpl();
    /**
     * Null until main() runs; each call replaces it.
     */
    private ActivityController<MainActivity> controller;

    /**
     * A second call does not end the first activity, so a test launching twice must call close()
     * in between, as youthPromptComesOnceADay does.
     */
    private MainActivity main() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void close() {
        // Skips teardown when main() was never reached; otherwise the activity is taken from
        // resumed through pause and stop to destroyed, in that order.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Reads the laid-out child at that index; with all three tabs on screen, index and tab
     * position coincide.
     */
    private static View tab(MainActivity main, int position) {
        RecyclerView rv = main.findViewById(R.id.rv_table);
        return rv.getChildAt(position);
    }

    private static String tabText(MainActivity main, int position) {
        return ((TextView) tab(main, position).findViewById(R.id.tv_table_name)).getText().toString();
    }

    /**
     * Fails the test if two fragments in rl_main are visible at once, and gives null if none is.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.rl_main && !f.isHidden()) {
                assertNull("one tab at a time", visible);
                visible = f;
            }
        }
        return visible;
    }

    /**
     * Null unless the latest dialog is a still-showing DialogQSNName, so await can poll this until
     * the prompt appears.
     */
    private static DialogQSNName qsnDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof DialogQSNName && d.isShowing() ? (DialogQSNName) d : null;
    }

    /**
     * The same yyyy-MM-dd form the test expects in firstTimeBox, so the two compare as plain
     * strings.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void tabsSwitchTheShownPage() {
        MainActivity main = main();
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_table)).getChildCount());
        assertEquals("壁纸", tabText(main, 0));
        assertEquals("小工具", tabText(main, 1));
        assertEquals("我的", tabText(main, 2));
        assertTrue(shown(main) instanceof WallPaperFragment);

        // Idling lets the click's fragment transaction finish before shown() looks at the fragment
        // manager.
        tab(main, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof ToolFragment);
        // The selected tab's text is opaque 0xFFFF294B and the others 0xFF999999.
        assertEquals(0xFFFF294B, ((TextView) tab(main, 1).findViewById(R.id.tv_table_name)).getCurrentTextColor());
        assertEquals(0xFF999999, ((TextView) tab(main, 0).findViewById(R.id.tv_table_name)).getCurrentTextColor());

        tab(main, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof NewMyFragment);
        // Coming back to tab 1 after another tab checks that the tools page can be shown again.
        tab(main, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tools = shown(main);
        assertTrue(tools instanceof ToolFragment);

        // A tool tile opens its screen.
        ViewGroup grid = tools.getView().findViewById(R.id.gl_tool);
        View md5 = null;
        // Every child of gl_tool is cast to TextView; the last one whose text starts with MD5 is
        // kept, and the click throws if none does.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i)).getText().toString().startsWith("MD5")) {
                md5 = grid.getChildAt(i);
            }
        }
        md5.performClick();
        // The application's shadow records starts from any context, including the fragment's.
        assertEquals(HashMDActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sessionIsRefreshedWhenLoggedIn() {
        login("demo", "demo123");
        MySelfInfo.getInstance().reset(app); // a new process: the token is stored, nothing else
        main();
        // The refresh ends after setup, so the test waits for the login flag, then checks that
        // login_bean and token are both stored.
        await(() -> MySelfInfo.getInstance().isLogin());
        assertEquals("demo", MySelfInfo.getInstance().getUsername());
        assertFalse(prefs.getString("login_bean", "").isEmpty());
        assertFalse(prefs.getString("token", "").isEmpty());
    }

    @Test
    public void unknownTokenEndsTheSession() {
        // A token the backend does not know, with the in-memory flag forced on; the launch must
        // clear both the stored token and the flag.
        prefs.setString("token", "expired-token");
        MySelfInfo.getInstance().setLogin(true);
        main();
        await(() -> prefs.getString("token", "").isEmpty());
        assertFalse(MySelfInfo.getInstance().isLogin());
    }

    @Test
    public void youthPromptComesOnceADay() {
        MainActivity main = main();
        // The prompt shows some time after setup, so the test polls for it.
        await(() -> qsnDialog() != null);
        // Confirming stores today's date under firstTimeBox and shows the interstitial, after
        // which isReady is false.
        qsnDialog().findViewById(R.id.btn_qsn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today(), prefs.getString("firstTimeBox", ""));
        assertFalse("the interstitial was shown", main.getWindInterstitialAd().isReady());
        // Ends this launch by hand so the next main() starts a fresh activity that sees the same
        // prefs.
        close();

        // Same day: the interstitial shows straight away, without the prompt.
        ShadowDialog.reset();
        // The reset above drops the first launch's dialogs, so qsnDialog() can see only this
        // launch's.
        MainActivity again = main();
        // Waits until the interstitial exists and has been shown, since firstTimeBox already holds
        // today.
        await(() -> again.getWindInterstitialAd() != null && !again.getWindInterstitialAd().isReady());
        assertNull(qsnDialog());
    }

    @Test
    public void youthPromptLeadsToYouthMode() {
        main();
        await(() -> qsnDialog() != null);
        // Going to youth mode starts TeenagersActivity and also records today, so the prompt is
        // not shown again that day.
        qsnDialog().findViewById(R.id.tv_qsn_go).performClick();
        assertEquals(TeenagersActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(today(), prefs.getString("firstTimeBox", ""));
    }

    @Test
    public void youthModeStopsUseAfterSixtyMinutes() {
        // The fixed hour keeps the 59- and 61-minute start times below inside today.
        atHour(12);  // over an hour of today has run
        // Turning youth mode on (TeenagersActivity) starts the clock.
        TeenagersActivity teen = Robolectric.buildActivity(TeenagersActivity.class).setup().get();
        teen.findViewById(R.id.btn_teen).performClick();
        // btn_teen on a fresh screen turns youth mode on by setting isqsn.
        assertTrue(prefs.getBoolean("isqsn", false));

        // At 59 minutes the launch starts nothing and leaves timeout false.
        prefs.setLong("qsnStartTime", System.currentTimeMillis() - 59 * 60000L);
        main();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(prefs.getBoolean("timeout", false));

        prefs.setLong("qsnStartTime", System.currentTimeMillis() - 61 * 60000L);
        // At 61 minutes, pause and resume rerun the check, which starts TeenagersActivity and sets
        // timeout.
        controller.pause().resume();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TeenagersActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.getBoolean("timeout", false));
        // The started intent is replayed so the locked screen's status text can be read.
        TeenagersActivity locked = Robolectric.buildActivity(TeenagersActivity.class, next).setup().get();
        assertEquals("今日使用时长已达60分钟",
                ((TextView) locked.findViewById(R.id.tv_teen_status)).getText().toString());

        // Turning youth mode off there lets the user back in.
        locked.findViewById(R.id.btn_teen).performClick();
        // The same pause and resume that caught the timeout now start nothing, because btn_teen
        // cleared isqsn.
        controller.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(prefs.getBoolean("isqsn", false));
    }

    @Test
    public void youthModeOnSinceYesterdayCountsOnlyTodaysTime() {
        // A start 26 hours back lies before today began; at hour zero less than an hour of today
        // has passed, so only counting from midnight keeps the total under 60 minutes.
        atHour(0);  // less than an hour of today has run
        prefs.setBoolean("isqsn", true);
        prefs.setLong("qsnStartTime", System.currentTimeMillis() - 26 * 3600000L);
        main();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(prefs.getBoolean("timeout", false));
    }

    @Test
    public void lostNetworkShowsThePanel() {
        MainActivity main = main();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Changing the shadow's network sends no broadcast, so each change is followed by a
        // hand-sent connectivity broadcast and an idle to deliver it.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Offline shows rl_wwl and hides ll_count; a connected Wi-Fi network reverses both.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_wwl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_count).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.rl_wwl).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_count).getVisibility());
    }
}
