/*
 * Base for the tool tests. open hosts ToolFragment in a bare FragmentActivity, taps the tile with
 * the given label, and builds whichever activity that tap started, so each test reaches its screen
 * as a user would. byText finds a view by its exact text through a depth-first search. redPack
 * returns the red-pack dialog that is currently showing, and text reads a TextView by id. The
 * qualifiers fix a 360x640 dp xhdpi screen for every subclass.
 */
package com.calnolia.xinchenhezi.tools;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.ServerTestBase;
import com.calnolia.xinchenhezi.newactivity.fragment.ToolFragment;
import com.calnolia.xinchenhezi.newactivity.util.DialogRedPack;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The tools are opened as a user does: a tap on their tile in the "小工具" tab (ToolFragment). */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ToolTestBase extends ServerTestBase {

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(String tile) {
        // A plain FragmentActivity is enough as host; commitNow attaches the fragment
        // synchronously so its grid exists for the lookup below.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ToolFragment()).commitNow();
        byText(host.findViewById(R.id.gl_tool), tile).performClick();
        // The tile's start is taken from the started-activity queue for its component name and
        // extras.
        Intent next = shadowOf(host).getNextStartedActivity();
        // Empties the for-result queue, so a test's later getNextStartedActivityForResult sees
        // only starts made by the opened tool.
        while (shadowOf(host).getNextStartedActivityForResult() != null) {
            // the tile's start is listed here as well; drop it so only the tool's own starts remain
        }
        try {
            // The class is loaded by name, so the cast to T is unchecked; a test that expects the
            // wrong type fails with ClassCastException at its own assignment.
            Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
            // setup drives the activity through create, start, resume and visible, so the returned
            // screen is ready for clicks.
            return Robolectric.buildActivity(screen, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The view under root that shows exactly this text. */
    protected static View byText(View root, String text) {
        View found = find(root, text);
        // Fails the test naming the missing text instead of returning null.
        assertNotNull("no view shows " + text, found);
        return found;
    }

    private static View find(View v, String text) {
        // Matches exact text only, so when several views share it, the first in depth-first order
        // wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The red-pack dialog shown after a rewarded video, or null. */
    protected static DialogRedPack redPack() {
        // Only dialogs still showing count, so a red pack dismissed after an earlier ad is not
        // returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DialogRedPack && d.isShowing()) {
                return (DialogRedPack) d;
            }
        }
        return null;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
