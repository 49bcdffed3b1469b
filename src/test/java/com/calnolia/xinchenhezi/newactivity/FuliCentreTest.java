/*
 * Runs NewFuliActivity under Robolectric against the server of ServerTestBase, covering sign-in,
 * the arithmetic check before it, make-up sign-in from the calendar, the rewarded-video task,
 * session expiry, refresh and fragment reattachment. The noon hook fixes the clock before each
 * test and close tears the screen down afterwards, so fuli is state shared between a test and both
 * hooks. openFuli takes the balance that the login left in MySelfInfo and waits until the screen
 * shows the three task rows and that balance. Each later check is written as that starting balance
 * plus the gold of the steps taken since.
 */
package com.calnolia.xinchenhezi.newactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.ServerTestBase;
import com.calnolia.xinchenhezi.bean.Const;
import com.calnolia.xinchenhezi.model.MySelfInfo;
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;

/** 福利中心: sign-in, make-up sign-in and the rewarded-video tasks, against the backend replacement. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FuliCentreTest extends ServerTestBase {

    /** Gold of one rewarded video: the backend credits the eCPM that the stand-in ads quote. */
    private static final long AD_GOLD = 20;

    /**
     * Controller of the open screen. Tests pause and resume it to make the screen reload, and
     * close destroys it. It stays null in tests that never open the screen.
     */
    private ActivityController<NewFuliActivity> fuli;

    /** Noon local time, inside the daytime range in which tasks run at once (UtilBox). */
    @Before
    public void noon() {
        atHour(12);
    }

    @After
    public void close() {
        // Tests that never build the screen leave fuli null, so there is nothing to tear down.
        if (fuli != null) {
            fuli.pause().stop().destroy();
        }
    }

    /** Opens 福利中心 and returns the balance it shows (the one login got from the server). */
    private long openFuli() {
        // The balance is read before the screen opens, so the wait below compares against the
        // login value and not against one the screen has already refreshed.
        String money = MySelfInfo.getInstance().getMoney();
        fuli = Robolectric.buildActivity(NewFuliActivity.class).setup();
        RecyclerView rv = fuli.get().findViewById(R.id.rv_rcfl);
        // Three rows together with the matching balance mean both the task list and the account
        // data have arrived.
        await(() -> rv.getAdapter().getItemCount() == 3 && balance().equals(money));
        return Long.parseLong(money);
    }

    private String balance() {
        return ((TextView) fuli.get().findViewById(R.id.tv_fuli_yue)).getText().toString();
    }

    /** Taps the view with this id in a row of the daily-task list. */
    private void tap(int row, int id) {
        RecyclerView rv = fuli.get().findViewById(R.id.rv_rcfl);
        // Measured and laid out at 720 by 1280 pixels, which is 360 by 640 dp at the 2x xhdpi
        // density, so the rows get bound view holders; without layout the lookup below can return
        // null.
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 1280);
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    private void tapTask(int row) {
        tap(row, R.id.itemxrfl_tv_btn);
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signsInOnceADay() {
        login("13800000001", "pass1234");
        // Marked as already verified, so the sign-in tap goes straight to the request;
        // signInWaitsForTheHumanCheck leaves this unset and gets the check dialog instead.
        LocalDataConfigImpl.getLocalDataConfigImpl().setBoolean(Const.VERIFY, true);
        long before = openFuli();

        tapTask(0);
        awaitToast("签到成功，获得100金币");
        await(() -> balance().equals(String.valueOf(before + 100)));

        // A second sign-in on the same day is refused. The resume makes the screen fetch the
        // balance again, and it must still be before plus 100.
        tapTask(0);
        awaitToast("今天已经签到过了");
        fuli.pause().resume();
        await(() -> balance().equals(String.valueOf(before + 100)));
    }

    @Test
    public void signInWaitsForTheHumanCheck() {
        login("vipuser", "vip12345");
        long before = openFuli();

        tapTask(0);
        Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(verify.isShowing());
        TextView question = verify.findViewById(R.id.tv_verify_question);
        EditText answer = verify.findViewById(R.id.et_verify_answer);
        answer.setText("0");
        verify.findViewById(R.id.btn_verify_ok).performClick();
        // A wrong answer is refused locally and keeps the dialog open.
        assertEquals("验证失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isShowing());
        // The question has the form a + b = ?, so the answer is computed from it: for "3 + 4 = ?"
        // the parts are 3 and 4, and 7 is typed.
        String[] sum = question.getText().toString().replace(" = ?", "").split(" \\+ ");
        answer.setText(String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1])));
        verify.findViewById(R.id.btn_verify_ok).performClick();
        assertFalse(verify.isShowing());
        fuli.pause().resume();
        await(() -> balance().equals(String.valueOf(before)));  // nothing signed yet

        // Passing the check only closes the dialog, so the sign-in is tapped again to earn the 100
        // gold.
        tapTask(0);
        awaitToast("签到成功，获得100金币");
        await(() -> balance().equals(String.valueOf(before + 100)));
    }

    /** Taps task row 1 (看视频领金币, ad record 8, slot reward_0002) and waits for its gold. */
    private void taskCreditsItsGold(long before) {
        // Logs are cleared first, so the slot message found below can only come from this task's
        // ad load.
        ShadowLog.clear();
        tapTask(1);  // the task's slot is fetched, the video plays, is rewarded, and its eCPM is reported
        await(() -> {
            // The pause and resume sit inside the awaited condition, so every poll asks the server
            // for the balance again until the credit appears.
            fuli.pause().resume();  // back on the screen, which asks the server for the balance
            return balance().equals(String.valueOf(before + AD_GOLD));
        });
        // The load message names the slot, and reward_0002 shows that the task's own slot was used
        // rather than another one.
        assertTrue(ShadowLog.getLogsForTag("lance").stream()
                .anyMatch(l -> l.msg.equals("------onVideoAdLoadSuccess------reward_0002")));
    }

    @Test
    public void rewardTaskByDayUsesTheTaskSlotAndCreditsTheReportedGold() {
        login("vipuser", "vip12345");
        // In the daytime the check would block the task, so verification is marked as done.
        LocalDataConfigImpl.getLocalDataConfigImpl().setBoolean(Const.VERIFY, true);
        taskCreditsItsGold(openFuli());
    }

    @Test
    public void rewardTaskAtNightSkipsTheHumanCheckAndCreditsTheReportedGold() {
        // At 23:00 the task must run without the check, even though Const.VERIFY is not set.
        atHour(23);
        login("vipuser", "vip12345");
        long before = openFuli();
        // The task is started only once the screen has stored a non-empty rewarded-video ad id.
        await(() -> !LocalDataConfigImpl.getLocalDataConfigImpl().getString("mRewardVideoAdId", "").isEmpty());
        taskCreditsItsGold(before);
    }

    /** Taps the sign-in row's text, which opens this month's calendar, and taps that day in it. */
    private void tapCalendarDay(LocalDate day) {
        tap(0, R.id.itemxrfl_tv_content);
        AlertDialog calendar = ShadowAlertDialog.getLatestAlertDialog();
        // The calendar lists day 1 through today, so its count equals today's day of the month,
        // and a day sits at index day minus one: on the 15th there are 15 items and the 14th is
        // index 13.
        assertEquals(LocalDate.now().getDayOfMonth(), calendar.getListView().getCount());
        shadowOf(calendar).clickOnItem(day.getDayOfMonth() - 1);
    }

    @Test
    public void makeUpSignsAMissedDayOnceFromTheCalendar() {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // On the first day of a month yesterday is not in this month's list, so the test is
        // skipped rather than failed.
        assumeTrue(yesterday.getMonth() == LocalDate.now().getMonth());  // only days of this month
        login("demo", "demo123");
        long before = openFuli();

        tapCalendarDay(yesterday);  // a rewarded video, then the make-up sign
        awaitToast("补签成功，获得100金币");
        // A make-up sign plays a rewarded video first, so success adds AD_GOLD plus the 100 for
        // the sign.
        await(() -> balance().equals(String.valueOf(before + AD_GOLD + 100)));

        tapCalendarDay(yesterday);
        awaitToast("该日期已签到");
        fuli.pause().resume();
        // The refused second attempt still played and credited a video, so the total becomes
        // before plus 2 * AD_GOLD plus 100.
        await(() -> balance().equals(String.valueOf(before + 2 * AD_GOLD + 100)));
    }

    @Test
    public void anExpiredSessionFallsBackToTheGuestPanel() {
        LocalDataConfigImpl.getLocalDataConfigImpl().setString("token", "expired");
        fuli = Robolectric.buildActivity(NewFuliActivity.class).setup();
        NewFuliActivity activity = fuli.get();
        // The screen answers the rejected token by clearing it and showing the logged-out panel
        // instead of the logged-in one.
        await(() -> activity.findViewById(R.id.ll_fuli_wdl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_fuli_ydl).getVisibility());
        assertEquals("", LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", ""));

        // The login link on the guest panel must lead to NewLoginActivity.
        activity.findViewById(R.id.tv_fulilogin).performClick();
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedRefreshStopsTheSpinner() throws Exception {
        login("vipuser", "vip12345");
        openFuli();
        SwipeRefreshLayout refresh = fuli.get().findViewById(R.id.fuli_refresh);
        // The listener is read from SwipeRefreshLayout's private mListener field by reflection, so
        // a pull can be acted out by turning the spinner on and calling onRefresh, as a real
        // gesture does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Port 1 on the loopback address accepts no connection, so the reload fails.
        System.setProperty("xinchenhezi.base_url", "http://127.0.0.1:1/");  // the network is gone
        try {
            refresh.setRefreshing(true);  // pulled down: the spinner turns and the page reloads
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            await(() -> !refresh.isRefreshing());
        } finally {
            // The base URL is put back even if the wait fails, so later tests can reach the server
            // again.
            System.setProperty("xinchenhezi.base_url", server.getBaseUrl());
        }
    }

    @Test
    public void theFragmentViewIsMadeAgainAfterADetach() {
        fuli = Robolectric.buildActivity(NewFuliActivity.class).setup();
        FragmentManager fm = fuli.get().getSupportFragmentManager();
        Fragment page = fm.findFragmentById(R.id.fl_newfuli);
        // Detaching destroys the fragment's view and attaching must create it again, so the view
        // is not null afterwards.
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        assertNotNull(page.getView());
    }
}
