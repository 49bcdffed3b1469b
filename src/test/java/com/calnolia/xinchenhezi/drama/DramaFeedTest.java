/*
 * Tests of the More page, the drama feed (VideoActivity) and the drama home (DramaActivity).
 * Fragments are hosted in a plain AppCompatActivity. The player helpers from
 * DramaDetailActivityTest find the SDK player's text, and clicks are checked through the intents
 * they start or the text they change.
 */
package com.calnolia.xinchenhezi.drama;

import static com.calnolia.xinchenhezi.drama.DramaDetailActivityTest.playerText;
import static com.calnolia.xinchenhezi.drama.DramaDetailActivityTest.sdkStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.ServerTestBase;
import com.calnolia.xinchenhezi.main.MoreFragment;
import com.calnolia.xinchenhezi.newactivity.fragment.VideoFragment2;
import com.calnolia.xinchenhezi.video.view.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The More page, the drama feed (VideoActivity) and the drama home (DramaActivity). */
public class DramaFeedTest extends ServerTestBase {

    /** The player's text view under root, once it shows an episode. */
    static TextView player(Activity a) {
        // Waits until the player shows episode 1, then returns the view itself so a test can tap
        // it. playerText only returns the text.
        View root = a.getWindow().getDecorView();
        await(() -> playerText(root) != null && playerText(root).contains("第1集"));
        return find(root);
    }

    static TextView find(View v) {
        // Uses the same rule as playerText: the first TextView, depth first, whose text starts
        // with "《".
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("《")) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void morePageOpensDramaAndVideoAndShowsVersionsAfterFourTaps() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment's views at once, so findViewById below can reach them.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commitNow();
        a.findViewById(R.id.btn_more_drama).performClick();
        // getNextStartedActivity takes the intent off the queue, so each assert sees only the
        // activity started by the click just before it.
        assertEquals(DramaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_more_video).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TextView versions = a.findViewById(R.id.tv_more_versions);
        // The first three taps leave the versions text empty, and the fourth fills it in.
        for (int i = 0; i < 3; i++) versions.performClick();
        assertEquals("", versions.getText().toString());
        versions.performClick();
        assertTrue(versions.getText().toString().contains("djxsdk: stand-in-1.0"));
    }

    @Test
    public void feedOpensTappedDramaInDetailPlayer() {
        sdkStarted();
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // Tapping the feed's player opens the detail screen with an empty id. The drama and its
        // enter-from are passed through the companion, not the intent.
        player(a).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(DramaDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("", i.getStringExtra("id"));
        assertEquals("重生之归来", DramaDetailActivity.Companion.getOuterDrama().title);
        assertEquals(com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED,
                DramaDetailActivity.Companion.getEnterFrom());
    }

    @Test
    public void dramaHomePlaysNextEpisodeOnTap() {
        sdkStarted();
        DramaActivity a = Robolectric.buildActivity(DramaActivity.class).setup().get();
        TextView t = player(a);
        t.performClick();
        // Passing the text as the assert message shows what the player held if the tap did not
        // move on to episode 2.
        assertTrue(t.getText().toString(), t.getText().toString().contains("第2集"));
    }

    @Test
    public void videoPageComesBackFromTheBackStack() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VideoFragment2 video = new VideoFragment2();
        Bundle args = new Bundle();
        // The video URL points at the test backend, so the fragment loads from the local server.
        args.putString(VideoFragment2.URL, server.getBaseUrl() + "video/1.mp4");
        video.setArguments(args);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, video).commitNow();
        // The replace is committed asynchronously, so executePendingTransactions applies it before
        // the pop brings the video page back and it must be resumed again.
        a.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment())
                .addToBackStack(null).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        a.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(video.isResumed());
    }
}
