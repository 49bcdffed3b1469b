package com.calnolia.xinchenhezi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The start command (README): runs the program as a user would on this host. It starts the backend
 * replacement on 127.0.0.1, points the app at it, lets Robolectric launch the manifest's launcher
 * activity with the real App, follows each activity the app starts, prints what each screen shows
 * and saves a screenshot of each under target/screens/. Its one user action is the tap on
 * "agree" in the first-launch consent dialog. It launches the app twice (first launch, then a
 * later one) and prints how long each screen took, on the host's clock, to move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private int shot;

    @Test
    public void start() throws Exception {
        // Port 0 takes a free port. The base URL is set before any screen is built, so the app's
        // calls reach this server.
        BackendServer server = BackendServer.start(0);
        System.setProperty("xinchenhezi.base_url", server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("=== launch " + launch);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            List<ActivityController<? extends Activity>> seen = new ArrayList<>();
            // A null intent means the current screen stayed put. Stopping after five screens per
            // launch prevents an endless chain of activities.
            while (intent != null && seen.size() < 5) {
                Class<? extends Activity> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Timing starts before setup, so the printed time includes creating and resuming
                // the screen.
                long shown = SystemClock.uptimeMillis();
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
                seen.add(screen);
                Activity activity = screen.get();
                intent = run(app, 8000);
                show(activity);
                // The consent dialog is looked for only when the screen did not move on. It is
                // tapped only if it is visible.
                if (intent == null) {
                    View agree = activity.findViewById(R.id.confirm_text);
                    if (agree != null && agree.isShown()) {
                        System.out.println("  (tap: " + ((TextView) agree).getText() + ")");
                        // The clock restarts at the tap, so the printed time counts from agreeing.
                        shown = SystemClock.uptimeMillis();
                        agree.performClick();
                        intent = run(app, 8000);
                    }
                }
                if (intent != null) {
                    System.out.println("  (moved on after " + (SystemClock.uptimeMillis() - shown) + " ms)");
                }
            }
            for (ActivityController<? extends Activity> screen : seen) {  // the user leaves the app
                // Screens that are already destroyed are skipped rather than destroyed a second
                // time.
                if (!screen.get().isDestroyed()) {
                    screen.pause().stop().destroy();
                }
            }
        }
        server.stop();
    }

    /** Lets the app run for up to ms of real time, or until it starts the next activity. */
    private Intent run(Application app, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Each round advances the main looper by 100 ms. It then sleeps 50 ms of real time so
            // that background threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Started intents without a component are taken off the queue, and waiting goes on.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        texts(root, "  ");
        // The latest dialog may belong to a screen from the earlier launch, which is why its owner
        // is checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && shownBy(dialog, activity)) {
            System.out.println("  [dialog]");
            texts(dialog.getWindow().getDecorView(), "    ");
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The bitmap takes the decor view's size, so the screen must already be laid out (width
        // and height above 0).
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // shot counts across both launches, so the files sort in the order shown. The third
        // screen, for example, is saved as 03-<name>.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }

    /** Whether the dialog belongs to this activity (not to a screen of the earlier launch). */
    private static boolean shownBy(Dialog dialog, Activity activity) {
        Context c = dialog.getContext();
        // The walk goes down the wrapper chain until it reaches the activity or a context that is
        // not a wrapper.
        while (c instanceof ContextWrapper && c != activity) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c == activity;
    }

    private void texts(View view, String indent) {
        // A hidden view is skipped together with everything under it.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), indent);
            }
        }
    }
}
