/*
 * Drives the H5 page's JavaScript bridge, the novel page and the mine page's video button under
 * Robolectric, against the backend and the login, await and server helpers of ServerTestBase. host
 * puts a fragment into a bare AppCompatActivity. bridge uses host to load MyWebFragment with a URL
 * argument and takes the object registered under "Androids" from the shadow WebView. It also
 * leaves page and web set, so a test can later read the intents that page started and the URLs or
 * script that web received. Each test calls bridge methods as a page's script would and checks
 * what came back.
 */
package com.calnolia.xinchenhezi.other;

import static com.calnolia.xinchenhezi.drama.DramaDetailActivityTest.sdkStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.ServerTestBase;
import com.calnolia.xinchenhezi.drama.DramaDetailActivity;
import com.calnolia.xinchenhezi.newactivity.MyFragment;
import com.calnolia.xinchenhezi.newactivity.MyNovelActivity;
import com.calnolia.xinchenhezi.newactivity.NewLoginActivity;
import com.calnolia.xinchenhezi.newactivity.VideoPlayActivity2;
import com.calnolia.xinchenhezi.newactivity.fragment.MyWebFragment;
import com.calnolia.xinchenhezi.util.MyVideoPlayer;
import com.qiniu.qmedia.component.player.QPlayerState;
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;
import com.calnolia.xinchenhezi.utils.NewWebAppInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The H5 page's JS bridge as a page calls it, the novel page, and the way to the video feed. */
public class WebBridgeTest extends ServerTestBase {

    /**
     * The activity is set up to resumed before the fragment is added, and commitNow makes the
     * fragment's view exist when this returns, so callers can find its views at once.
     */
    static AppCompatActivity host(androidx.fragment.app.Fragment f) {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    /**
     * Both are set by bridge() and stay null in tests that never call it.
     */
    WebView web;
    AppCompatActivity page;

    /**
     * The URL goes in as "param1" and must be the last one loaded before the interface is fetched;
     * the cast throws if the object under "Androids" is not a NewWebAppInterface.
     */
    NewWebAppInterface bridge() {
        MyWebFragment f = new MyWebFragment();
        Bundle args = new Bundle();
        args.putString("param1", "https://h5.example/index.html");
        f.setArguments(args);
        page = host(f);
        web = page.findViewById(R.id.wv_myweb);
        assertEquals("https://h5.example/index.html", shadowOf(web).getLastLoadedUrl());
        return (NewWebAppInterface) shadowOf(web).getJavascriptInterface("Androids");
    }

    @Test
    public void bridgeGivesTokenLogsOutAndOpensLogin() {
        login("demo", "demo123");
        NewWebAppInterface b = bridge();
        String token = LocalDataConfigImpl.getLocalDataConfigImpl().getString("token", "");
        assertFalse(token.isEmpty());
        // The logged-in token is what getUser returns; delUser answers 1 and clears it, so getUser
        // then gives an empty string.
        assertEquals(token, b.getUser());
        assertEquals(1, b.delUser());
        assertEquals("", b.getUser());

        // toLogin starts NewLoginActivity from the hosting activity, which its shadow records.
        b.toLogin();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bridgePlaysDramaAndAnswersRewardedAd() {
        // sdkStarted from DramaDetailActivityTest runs first, and the started intent is awaited
        // because it does not appear during the call.
        sdkStarted();
        login("demo", "demo123");
        NewWebAppInterface b = bridge();
        // playid 2 comes back as the intent's "id" extra, and the drama held by
        // DramaDetailActivity is the one the test backend titles 战神归来.
        b.playShortplay("{\"thirdid\":\"1002\",\"playid\":\"2\"}");
        // A one-element array lets the lambda store the intent it found, which a plain local could
        // not.
        Intent[] i = new Intent[1];
        await(() -> (i[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(DramaDetailActivity.class.getName(), i[0].getComponent().getClassName());
        assertEquals("2", i[0].getStringExtra("id"));
        assertEquals("战神归来", DramaDetailActivity.Companion.getOuterDrama().title);

        // The extend value task7 returns as the argument of the callback script loaded into web
        // once the rewarded ad answers.
        b.showAd("{\"adid\":\"reward_0001\",\"userid\":\"1\",\"isecpm\":\"1\",\"extend\":\"task7\"}");
        await(() -> "javascript:callback('task7')".equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void bridgeTellsPageRewardArrivedInValidScript() throws InterruptedException {
        NewWebAppInterface b = bridge();
        Thread page = new Thread(b::initAndroidToJs);  // as the page calls it: on the bridge thread
        page.start();
        page.join();
        // Idling the main looper runs what the bridge thread handed to it; all whitespace is then
        // stripped, so only the script's tokens are compared.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript().replaceAll("\\s", "");
        assertEquals("javascript:resultRewardArrived({code:1,msg:\"success\"})", js);
    }

    @Test
    public void backOnTheMinePageGoesBackOnePage() {
        // Three history entries stand for the mine page plus two steps within it.
        WebView mine = host(new MyFragment()).findViewById(R.id.help_web);
        for (String page : new String[]{"mine", "a", "b"}) {  // the user went on twice within the page
            shadowOf(mine).pushEntryToHistory("https://h5.example/web/#/pages/" + page);
        }
        // what View.dispatchKeyEvent does with a back press (the stand-in WebView does not pass keys on)
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(mine, "mListenerInfo"), "mOnKeyListener");
        // Both halves of one press are sent, so a listener that went back on each half would give
        // two invocations and fail.
        keys.onKey(mine, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(mine, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(mine).getGoBackInvocations());
    }

    @Test
    public void novelPageShowsNovelView() {
        MyNovelActivity a = Robolectric.buildActivity(MyNovelActivity.class).setup().get();
        // The fully set-up novel activity must have exactly one child in novel_container.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.novel_container)).getChildCount());
    }

    @Test
    public void videoButtonOfMinePageOpensVideoFeedThatPlaysItsFirstVideoAndLeavingReleasesIt() {
        // Robolectric only records started activities, so the feed's intent is replayed into a
        // controller of its own.
        AppCompatActivity a = host(new MyFragment());
        a.findViewById(R.id.btn_video).performClick();
        Intent feed = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity2.class.getName(), feed.getComponent().getClassName());
        ActivityController<VideoPlayActivity2> screen = Robolectric.buildActivity(VideoPlayActivity2.class, feed).setup();
        RecyclerView pages = screen.get().findViewById(R.id.rv_page2);
        // Waits for the backend's four feed items and for the first page to be laid out.
        await(() -> pages.getAdapter().getItemCount() == 4 && pages.getChildCount() > 0);
        MyVideoPlayer player = pages.getChildAt(0).findViewById(R.id.player_view);
        // The first page's player holds the first video, whose URL is built on the test server's
        // address.
        assertEquals(server.getBaseUrl() + "video/1.mp4", player.getPlayerControlHandler().getMediaModel().getUrl());
        assertEquals(QPlayerState.PLAYING, player.getPlayerControlHandler().getCurrentPlayerState());
        screen.pause();  // leaving the feed releases its players
        assertEquals(QPlayerState.RELEASED, player.getPlayerControlHandler().getCurrentPlayerState());
        screen.resume();  // coming back plays the page on screen again, and the next leave releases it
        // Idling gives work queued during resume time to run before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(QPlayerState.PLAYING, player.getPlayerControlHandler().getCurrentPlayerState());
        screen.pause();
        assertEquals(QPlayerState.RELEASED, player.getPlayerControlHandler().getCurrentPlayerState());
    }
}
