/*
 * Drives the lucky-draw wheel. spinAndCheck taps start, advances the main looper past the spin,
 * and checks that the shown result matches the wheel's final rotation. One test spins the default
 * eight options. Another logs in, goes through the rewarded-video red pack behind the
 * custom-options button, and edits the options in EditDrawActivity. It then replays the editor's
 * result into the wheel and spins again. A third test checks the red-pack gold when reward and
 * close both pass before the reward report.
 */
package com.calnolia.xinchenhezi.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.newactivity.activity.EditDrawActivity;
import com.calnolia.xinchenhezi.newactivity.activity.LuckDrawActivity;
import com.calnolia.xinchenhezi.view.RotatePan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The lucky-draw wheel: spinning, and new options from the editor after the rewarded video. */
public class LuckDrawTest extends ToolTestBase {

    /** Spins, and checks that the slot named in the result is the one the wheel stopped under the pointer. */
    private static void spinAndCheck(LuckDrawActivity a, List<String> slots) {
        byText(a.getWindow().getDecorView(), "开始").performClick();
        // Six seconds of fake clock lets the spin animation reach its end; the result text is only
        // read after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        int won = slots.indexOf(text(a, R.id.tv_lucktext));
        // The shown text is the assertion message, so a result outside the slots is reported by
        // its value.
        assertTrue(text(a, R.id.tv_lucktext), won >= 0);
        RotatePan pan = a.findViewById(R.id.rotatePan);
        assertEquals(slots.size(), pan.getPanNum());
        // Slot i lies i*360/n degrees round the pan, so the won slot is under the pointer when
        // rotation + won*360/n is a multiple of 360. The double modulo maps a negative sum into
        // 0..360. Example with 8 slots and won = 3: step 45, and a rotation of 225 gives 225 + 135
        // = 360, so off is 0.
        float off = ((pan.getRotation() + won * 360f / slots.size()) % 360 + 360) % 360;
        // Takes the shorter way round, so an offset of 359.995 counts as 0.005 and passes the 0.01
        // tolerance.
        assertEquals(0, Math.min(off, 360 - off), 0.01);
    }

    @Test
    public void spinStopsOnTheOptionItShows() {
        LuckDrawActivity a = open("自定义抽签");
        spinAndCheck(a, Arrays.asList("吃饭", "睡觉", "打游戏", "看电影", "逛街", "打麻将", "唱歌", "滑雪"));
    }

    @Test
    public void editedOptionsReplaceTheWheelAfterTheRewardedVideo() {
        login("demo", "demo123");
        LuckDrawActivity a = open("自定义抽签");
        byText(a.getWindow().getDecorView(), "自定义选项").performClick();
        // The red pack appears after the rewarded video, and its OK button is what starts the
        // editor.
        await(() -> redPack() != null);
        redPack().findViewById(R.id.btn_redpack_ok).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        // Request code 200 marks the edit request; the same intent is passed back later in
        // receiveResult.
        assertEquals(200, edit.requestCode);
        // The editor is built from the captured intent, so it receives whatever extras the wheel
        // passed.
        EditDrawActivity e = Robolectric.buildActivity(EditDrawActivity.class, edit.intent).setup().get();
        for (String option : new String[] {"A", "B", "C"}) {
            ((EditText) e.findViewById(R.id.et_editdraw)).setText(option);
            e.findViewById(R.id.btn_editdraw_add).performClick();
        }
        // After A, B and C are added, each tap on position 0 removes the first item, so two taps
        // leave only C.
        ListView lv = e.findViewById(R.id.lv_editdraw);
        lv.performItemClick(null, 0, 0); // a tap removes "A"
        lv.performItemClick(null, 0, 0); // and "B"
        // With one option left, the editor toasts and stays open; isFinishing false shows it did
        // not close.
        e.findViewById(R.id.allText).performClick();
        assertEquals("请至少添加两个选项", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        ((EditText) e.findViewById(R.id.et_editdraw)).setText("D");
        e.findViewById(R.id.btn_editdraw_add).performClick();
        e.findViewById(R.id.allText).performClick();
        // Result code 1 is what the editor sets on success. receiveResult replays it to the wheel
        // together with the editor's result intent.
        assertEquals(1, shadowOf(e).getResultCode());
        shadowOf(a).receiveResult(edit.intent, 1, shadowOf(e).getResultIntent());
        // The wheel must now hold exactly C and D in that order, which spinAndCheck checks through
        // getPanNum and the slot indexes.
        spinAndCheck(a, Arrays.asList("C", "D"));
    }

    @Test
    public void redPackShowsTheGoldWhenTheVideoClosesBeforeTheReportAnswers() {
        login("demo", "demo123");
        LuckDrawActivity a = open("自定义抽签");
        byText(a.getWindow().getDecorView(), "自定义选项").performClick();
        // Waits until the ad object exists; the six-second idle below then carries it through
        // reward and close.
        await(() -> a.getWindRewardedVideoAd() != null);
        // reward and the user's close both pass before the reward report can answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotNull(redPack());
        await(() -> "20金币".equals(((TextView) redPack().findViewById(R.id.tv_redpack_gold)).getText().toString()));
    }
}
