/*
 * Exercises the three tools whose result waits for a rewarded video: random numbers, MD5 and
 * Base64. generate fills the range and count and taps the button. playing waits by reflection
 * until the activity's ad field holds a new object, then advances the clock into the video.
 * closedBeforeItsReward and closedBeforeTheReport reproduce the two ways a video can end early.
 * Tests compare the shown result, the red-pack gold text and the gold the server credited, read
 * through serverGold. playing and closedBeforeItsReward are package-visible so SaveToolsTest can
 * reuse them.
 */
package com.calnolia.xinchenhezi.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.newactivity.activity.Base64CodeActivity;
import com.calnolia.xinchenhezi.newactivity.activity.HashMDActivity;
import com.calnolia.xinchenhezi.newactivity.activity.RandomNumberActivity;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Random numbers, MD5 and Base64: each result comes after the rewarded video and its eCPM report. */
public class RewardToolsTest extends ToolTestBase {

    /**
     * Expected lowercase hex digest for the input hello, as the MD5 tests assert.
     */
    private static final String MD5_HELLO = "5d41402abc4b2a76b9719d911017c592";

    private static RandomNumberActivity generate(String min, String max, int count) {
        return generate(open("随机数生成"), min, max, count);
    }

    /**
     * This overload reuses an open screen so a second generation runs on the same activity. The
     * count is set through the SeekBar progress.
     */
    private static RandomNumberActivity generate(RandomNumberActivity a, String min, String max, int count) {
        ((EditText) a.findViewById(R.id.et_zuixiaozhi)).setText(min);
        ((EditText) a.findViewById(R.id.et_zuidazhi)).setText(max);
        ((SeekBar) a.findViewById(R.id.sb_random)).setProgress(count);
        byText(a.getWindow().getDecorView(), "生成").performClick();
        return a;
    }

    private static Set<Integer> numbers(RandomNumberActivity a, int count) {
        RecyclerView rv = a.findViewById(R.id.rv_random);
        // The adapter count is polled first; idle then lets the RecyclerView lay out, so view
        // holders exist for every position read below.
        await(() -> rv.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idle();
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < count; i++) {
            // A position with no bound holder would throw NullPointerException here, so every
            // position read must be laid out.
            shown.add(Integer.parseInt(((TextView) rv.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tv_item_random)).getText().toString()));
        }
        // A set is returned, so tests compare contents without order, and a repeated number would
        // shrink the set below count.
        return shown;
    }

    /** The screen's next rewarded video, once it plays: its reward comes 3 s of host clock later. */
    static WMRewardAd playing(Activity a) throws Exception {
        // The field is looked up by name, so renaming it in an activity makes this helper fail
        // with NoSuchFieldException.
        Field f = a.getClass().getDeclaredField("windRewardedVideoAd");
        f.setAccessible(true);
        // The current ad is kept so the wait ends only when a new ad object replaces it. This is
        // what lets the helper handle a second video on the same screen.
        Object old = f.get(a);
        await(() -> {
            try {
                return f.get(a) != old;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // One second of fake clock starts playback; the reward then comes three seconds later, as
        // the doc comment states.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return (WMRewardAd) f.get(a);
    }

    /** The user closes the screen's next rewarded video before its reward. */
    static void closedBeforeItsReward(Activity a) throws Exception {
        // Calls the ad's close callback directly before any reward fires, so the screen sees a
        // close without a reward.
        playing(a).getRewardedAdListener().onVideoAdClosed(new AdInfo("early"));
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the interstitial after it has loaded
    }

    /** Reward and close come at once, before the eCPM report answers: the red pack waits for it. */
    private static void closedBeforeTheReport(Activity a) throws Exception {
        // Once playing returns, five more seconds pass both the three-second reward and the close
        // while the eCPM report has not answered. The red pack must wait for the report and then
        // show 20 gold.
        playing(a);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        await(() -> redPack() != null);
        assertEquals("20金币", ((TextView) redPack().findViewById(R.id.tv_redpack_gold)).getText().toString());
        // Dismissing the dialog makes redPack() return null for the checks that follow.
        redPack().findViewById(R.id.btn_redpack_ok).performClick();
    }

    @Test
    public void randomNumbersComeAfterEachRewardedVideoWithTheGoldItEarned() {
        login("demo", "demo123");
        // Gold is read before the first ad, so each ad's credit can be taken as a difference.
        long before = serverGold();
        RandomNumberActivity a = generate("3", "8", 6);
        // Min 3, max 8 and count 6 cover the whole range, so the only valid result is all six
        // values.
        assertEquals(new HashSet<>(Arrays.asList(3, 4, 5, 6, 7, 8)), numbers(a, 6));
        // the encrypted eCPM report (key = the user's vi) credited this ad's gold before the close
        long first = serverGold() - before;
        assertTrue(first > 0);
        // The red pack must show exactly the gold the server credited for this ad.
        assertEquals(first + "金币", ((TextView) redPack().findViewById(R.id.tv_redpack_gold)).getText().toString());
        redPack().findViewById(R.id.btn_redpack_ok).performClick();

        generate(a, "10", "12", 3);  // the same screen again: a new ad, its own result and gold
        await(() -> redPack() != null);
        assertEquals(new HashSet<>(Arrays.asList(10, 11, 12)), numbers(a, 3));
        // The second ad's gold is the total change minus the first ad's share.
        long second = serverGold() - before - first;
        assertTrue(second > 0);
        assertEquals(second + "金币", ((TextView) redPack().findViewById(R.id.tv_redpack_gold)).getText().toString());
    }

    @Test
    public void randomNumberRangeRules() {
        login("demo", "demo123");
        generate("1", "99999999999", 3);  // beyond Int: refused before the ad
        assertEquals("请输入最小值和最大值", ShadowToast.getTextOfLatestToast());
        generate("", "10", 3);
        assertEquals("请输入最小值和最大值", ShadowToast.getTextOfLatestToast());
        // more numbers than the range holds: refused after the ad, nothing shown
        RandomNumberActivity a = generate("1", "3", 5);
        await(() -> "生成个数不可超过总个数".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv_random)).getAdapter().getItemCount());
        // a range wider than 2^31 is counted without overflow, and is as quick as a narrow one
        Set<Integer> wide = numbers(generate("-2000000000", "2000000000", 10), 10);
        assertEquals(10, wide.size());
        for (int n : wide) {
            assertTrue(n >= -2000000000 && n <= 2000000000);
        }
    }

    @Test
    public void randomNumbersOfAVideoClosedBeforeItsReport() throws Exception {
        login("demo", "demo123");
        RandomNumberActivity a = generate("1", "3", 3);
        closedBeforeTheReport(a);
        // The numbers appear once the report answers after the early close. Range 1..3 with count
        // 3 again forces every value.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), numbers(a, 3));
    }

    @Test
    public void md5OfAVideoClosedBeforeItsReportThenOfOneClosedBeforeItsReward() throws Exception {
        login("demo", "demo123");
        HashMDActivity a = open("MD5 哈希");
        ((EditText) a.findViewById(R.id.et_hash)).setText("hello");
        a.findViewById(R.id.btn_gomd).performClick();
        closedBeforeTheReport(a);
        assertEquals(MD5_HELLO, text(a, R.id.tv_hash));
        ((EditText) a.findViewById(R.id.et_hash)).setText("world");
        a.findViewById(R.id.btn_gomd).performClick();
        // The second request closes before its reward, so the old digest stays and no red pack is
        // showing.
        closedBeforeItsReward(a);
        assertEquals(MD5_HELLO, text(a, R.id.tv_hash));
        assertNull(redPack());
    }

    @Test
    public void md5OfTheInputAfterTheRewardedVideoAndCopied() {
        login("demo", "demo123");
        HashMDActivity a = open("MD5 哈希");
        ((EditText) a.findViewById(R.id.et_hash)).setText("hello");
        a.findViewById(R.id.btn_gomd).performClick();
        await(() -> MD5_HELLO.equals(text(a, R.id.tv_hash)));
        assertNotNull(redPack());
        a.findViewById(R.id.iv_fuzhi).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(MD5_HELLO, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("内容已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void md5NeedsInputAndALoggedInUser() {
        HashMDActivity a = open("MD5 哈希");
        // Empty input is refused at once with a toast, before any ad.
        a.findViewById(R.id.btn_gomd).performClick();
        assertEquals("请输入待HASH的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_hash)).setText("hello");
        a.findViewById(R.id.btn_gomd).performClick();
        // Without a login the server refuses, so the digest field stays empty.
        await(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(a, R.id.tv_hash));
    }

    @Test
    public void base64EncodesAndDecodesAfterTheRewardedVideo() {
        login("demo", "demo123");
        Base64CodeActivity a = open("Base64 编码");
        ((EditText) a.findViewById(R.id.et_jiemanr)).setText("你好 abc");
        a.findViewById(R.id.btn_bianma).performClick();
        // Encoding writes into et_basenr and decoding reads et_basenr and writes into et_jiemanr,
        // so the two fields swap roles between the two steps.
        await(() -> "5L2g5aW9IGFiYw==".equals(text(a, R.id.et_basenr)));
        ((EditText) a.findViewById(R.id.et_basenr)).setText("aGVsbG8=");
        a.findViewById(R.id.btn_jiema).performClick();
        await(() -> "hello".equals(text(a, R.id.et_jiemanr)));
    }

    @Test
    public void base64OfAVideoClosedBeforeItsReportThenOfOneClosedBeforeItsReward() throws Exception {
        login("demo", "demo123");
        Base64CodeActivity a = open("Base64 编码");
        ((EditText) a.findViewById(R.id.et_basenr)).setText("aGVsbG8=");
        a.findViewById(R.id.btn_jiema).performClick();
        closedBeforeTheReport(a);
        assertEquals("hello", text(a, R.id.et_jiemanr));
        ((EditText) a.findViewById(R.id.et_jiemanr)).setText("hi");
        a.findViewById(R.id.btn_bianma).performClick();
        closedBeforeItsReward(a);
        // Closed before its reward: et_basenr keeps the earlier text instead of the encoding of
        // hi.
        assertEquals("aGVsbG8=", text(a, R.id.et_basenr));
        assertNull(redPack());
    }
}
