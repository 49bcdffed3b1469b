/*
 * Tests of the drama detail player, run against the backend from ServerTestBase. Static helpers
 * start the drama SDK, fetch a drama by id, hand it to DramaDetailActivity through its companion
 * and read the player's text. Each test logs in or stays logged out, opens the screen, then waits
 * for the episode text, because the SDK and the network answer asynchronously. Results are checked
 * in what the player shows, the unlock popup, toasts and the user's playcount read back from the
 * server. DramaFeedTest and TheatreTest reuse the static helpers.
 */
package com.calnolia.xinchenhezi.drama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.ServerTestBase;
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** The drama detail player: play-time reports, episodes, and unlocking by play count or by ad. */
public class DramaDetailActivityTest extends ServerTestBase {

    /** The drama SDK started, as after the first-launch consent ("同意" posts FirstCloseBeen). */
    public static void sdkStarted() {
        // The event reaches whatever the app subscribed on the default EventBus for the consent
        // event.
        org.greenrobot.eventbus.EventBus.getDefault().post(
                com.calnolia.xinchenhezi.newactivity.bean.FirstCloseBeen.getInstance("刷新初始化"));
        // await keeps running the main looper until the SDK reports a successful start, or fails
        // the test after 20 s.
        await(DJXSdk::isStartSuccess);
    }

    /** The SDK's drama with this id, starting at episode index. */
    public static DJXDrama drama(long id, int index) {
        // requestDrama is only called after the SDK has started, so the callback below can deliver
        // a result.
        sdkStarted();
        // The callback may run off the test thread, and the lambda needs an effectively final
        // holder, so the result goes into an AtomicReference.
        AtomicReference<DJXDrama> d = new AtomicReference<>();
        // One id is requested, so the success list is expected to hold that drama first.
        DJXSdk.service().requestDrama(Collections.singletonList(id), new com.bytedance.sdk.djx.IDJXService.IDJXDramaCallback() {
            @Override
            public void onSuccess(java.util.List<? extends DJXDrama> l, java.util.Map<String, Object> m) {
                d.set(l.get(0));
            }

            // An error leaves d empty, so the await below fails with "timed out" after 20 s.
            @Override
            public void onError(int code, String msg) {
            }
        });
        await(() -> d.get() != null);
        // index is the episode the player starts at. The tests pass 6, 7, 8 or 9 to land on a
        // locked episode.
        d.get().index = index;
        return d.get();
    }

    /** The text the drama SDK's player shows somewhere under root ("《title》\n第N集 ..."). */
    public static String playerText(View root) {
        // Depth-first search that returns the first TextView whose text starts with "《", or null
        // when the tree holds none.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith("《")) {
            return ((TextView) root).getText().toString();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String s = playerText(((ViewGroup) root).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    /** The logged-in user as the server now holds it. */
    static JsonObject serverUser() throws Exception {
        String token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "");
        // Reads user/index straight over HTTP instead of through the app. The value is what the
        // server holds, not what MySelfInfo has cached. The token is the one login saved, or empty
        // after loggedOut.
        try (InputStream in = new URL(server.getBaseUrl() + "user/index?token=" + token).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("userinfo");
        }
    }

    /**
     * The drama must be set on the companion before the activity is built, because
     * screenWithoutItsDramaCloses shows the screen finishes itself without one.
     */
    static ActivityController<DramaDetailActivity> open(long dramaId, int index, String id) {
        DramaDetailActivity.Companion.setOuterDrama(drama(dramaId, index));
        return Robolectric.buildActivity(DramaDetailActivity.class, new Intent().putExtra("id", id)).setup();
    }

    /** The popup shown last (DialogUnlock). */
    static PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Uses contains, so "第6集" also matches the longer player text that follows it.
     */
    static boolean showing(String text, View root) {
        String s = playerText(root);
        return s != null && s.contains(text);
    }

    @Test
    public void playsDramaWithBannerAndCountsFinishedSession() throws Exception {
        login("demo", "demo123");
        int before = serverUser().get("playcount").getAsInt();
        // Opens drama 1001 at episode 1, with "1" as the screen's id extra.
        ActivityController<DramaDetailActivity> c = open(1001, 1, "1");
        DramaDetailActivity a = c.get();
        View player = a.findViewById(R.id.fl_container);
        await(() -> showing("第1集", player));
        assertEquals("《重生之归来》共30集", ((TextView) a.findViewById(R.id.tv_info)).getText().toString());
        await(() -> ((ViewGroup) a.findViewById(R.id.banner_container)).getChildCount() > 0);
        long t = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - t > 500); // the start report reaches the server first

        // Leaving finishes the activity. Driving it through destroy completes the session, and the
        // server's playcount is then expected to rise by exactly one.
        a.findViewById(R.id.btn_leave).performClick();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        // serverUser throws a checked exception, which a BooleanSupplier cannot, so it is rethrown
        // unchecked.
        await(() -> {
            try {
                return serverUser().get("playcount").getAsInt() == before + 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void jumpsToTheEnteredEpisodeAndTime() {
        login("demo", "demo123");
        DramaDetailActivity a = open(1001, 1, "1").get();
        View player = a.findViewById(R.id.fl_container);
        await(() -> showing("第1集", player));
        ((EditText) a.findViewById(R.id.et_drama_index)).setText("4");
        // btn_go jumps to the episode typed in et_drama_index. Here 4 gives "第4集 / 共30集".
        a.findViewById(R.id.btn_go).performClick();
        await(() -> showing("第4集 / 共30集", player));
        ((EditText) a.findViewById(R.id.et_drama_msec)).setText("15000");
        // Seeking to 15000 ms is expected to show "播放中 15s" under the episode line.
        a.findViewById(R.id.btn_go_msec).performClick();
        await(() -> showing("第4集 / 共30集\n播放中 15s", player));
    }

    @Test
    public void lockedEpisodeUnlocksWithPlayCount() throws Exception {
        login("demo", "demo123");
        int before = serverUser().get("playcount").getAsInt();
        DramaDetailActivity a = open(1001, 6, "1").get();
        View player = a.findViewById(R.id.fl_container);
        // Opening straight at episode 6 shows it locked, and the unlock popup opens without any
        // tap.
        await(() -> showing("第6集 待解锁", player));
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());

        // btn_csjs unlocks with plays. It costs 5, and the drop must show both on the server and
        // in the app's cached MySelfInfo.
        popup.getContentView().findViewById(R.id.btn_csjs).performClick();
        await(() -> showing("第6集 / 共30集", player));
        assertFalse(showing("待解锁", player));
        assertFalse(popup.isShowing());
        assertEquals(before - 5, serverUser().get("playcount").getAsInt());
        assertEquals(before - 5, com.calnolia.xinchenhezi.model.MySelfInfo.getInstance().getPlaycount());
    }

    @Test
    public void tooFewPlaysKeepEpisodeLocked() throws Exception {
        login("13800000001", "pass1234"); // 3 plays left, 5 needed
        DramaDetailActivity a = open(1002, 8, "2").get();
        View player = a.findViewById(R.id.fl_container);
        await(() -> showing("第8集 待解锁", player));
        popup().getContentView().findViewById(R.id.btn_csjs).performClick();
        // The toast carries the remaining count. The episode stays locked and the server still
        // holds 3.
        await(() -> ShadowToast.showedToast("剩余观看次数不足（还有3次）"));
        assertTrue(showing("第8集 待解锁", player));
        assertEquals(3, serverUser().get("playcount").getAsInt());
    }

    @Test
    public void lockedEpisodeUnlocksWithRewardedVideo() {
        login("vipuser", "vip12345");
        DramaDetailActivity a = open(1003, 7, "3").get();
        View player = a.findViewById(R.id.fl_container);
        await(() -> showing("第7集 待解锁", player));
        PopupWindow popup = popup();
        // btn_ggjs takes the rewarded-video path. After the reward, episode 7 plays and the popup
        // is gone.
        popup.getContentView().findViewById(R.id.btn_ggjs).performClick();
        await(() -> showing("第7集 / 共40集", player));
        assertFalse(popup.isShowing());
    }

    @Test
    public void unlockNeedsLoginAndCloseLeaves() {
        // No login here: loggedOut cleared the token, so the unlock buttons only produce the login
        // toast and the episode stays locked.
        DramaDetailActivity a = open(1004, 9, "4").get();
        View player = a.findViewById(R.id.fl_container);
        await(() -> showing("第9集 待解锁", player));
        View popup = popup().getContentView();
        popup.findViewById(R.id.btn_ggjs).performClick();
        popup.findViewById(R.id.btn_csjs).performClick();
        assertTrue(ShadowToast.showedToast("您还未登录账号，请先登录"));
        assertTrue(showing("第9集 待解锁", player));

        // Closing the popup leaves the screen.
        popup.findViewById(R.id.pw_jsclose).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void adUnlockWithExpiredSessionEndsAndFreesTheScreen() {
        LocalDataConfigImpl.getLocalDataConfigImpl().setString("token", "expired"); // unknown to the server
        DramaDetailActivity a = open(1003, 7, "3").get();
        View player = a.findViewById(R.id.fl_container);
        await(() -> showing("第7集 待解锁", player));
        popup().getContentView().findViewById(R.id.btn_ggjs).performClick();
        // Waits until the latest dialog is no longer showing. The lock text is then expected to be
        // gone.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(showing("待解锁", player));
    }

    @Test
    public void adClosedWithoutRewardKeepsEpisodeLocked() throws Exception {
        login("vipuser", "vip12345");
        DramaDetailActivity a = open(1003, 7, "3").get();
        View player = a.findViewById(R.id.fl_container);
        await(() -> showing("第7集 待解锁", player));
        popup().getContentView().findViewById(R.id.btn_ggjs).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the video is loaded and shows
        // The ad is a private field, read by reflection so its listener can be called directly
        // with a reward marked false. The episode must then stay locked.
        Field ad = DramaDetailActivity.class.getDeclaredField("windRewardedVideoAd");
        ad.setAccessible(true);
        ((WMRewardAd) ad.get(a)).getRewardedAdListener().onVideoRewarded(new AdInfo("9"), new WMRewardInfo(false));
        assertFalse(showing("第7集 / 共40集", player));
    }

    @Test
    public void screenWithoutItsDramaCloses() {
        DramaDetailActivity.Companion.setOuterDrama(null); // as after the process was recreated
        ActivityController<DramaDetailActivity> c =
                Robolectric.buildActivity(DramaDetailActivity.class, new Intent().putExtra("id", "1")).setup();
        // The activity finishes itself during setup when no drama was handed to it.
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }
}
