/*
 * Restarts the test backend with a changed seed, so that its config turns risk control on and
 * offers version code 2 with a download URL. It then checks the splash's device check and
 * MainActivity's update dialog. reseed runs once before any test; each test builds one activity
 * into controller, and close destroys it afterwards. splash() marks consent as given and moves the
 * looper clock 5 seconds so the splash's checks run.
 */
package com.calnolia.xinchenhezi.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.calnolia.xinchenhezi.MainActivity;
import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.ServerTestBase;
import com.calnolia.xinchenhezi.newactivity.SplashActivity;
import com.calnolia.xinchenhezi.newactivity.util.DialogFengKong;
import com.calnolia.xinchenhezi.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** Server config with risk control on ("app_risk" 1) and a newer app version (code 2) to offer. */
public class RiskAndUpdateTest extends ServerTestBase {

    private static final String APK = "https://dl.example/xinchenhezi-2.apk";

    @BeforeClass
    public static void reseed() throws Exception {
        JsonObject seed = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject config = seed.getAsJsonObject("sys_config");
        config.addProperty("app_risk", "1");
        config.addProperty("appversioncode", "2");
        config.addProperty("android_download_url", APK);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // server is the base class's shared field, so the old server is stopped and the new one,
        // on a free port (0), serves every test here; the base URL property is pointed at it so
        // the app reaches it.
        server.stop();
        server = BackendServer.start(0, file.getPath());
        System.setProperty("xinchenhezi.base_url", server.getBaseUrl());
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<?> controller;

    @After
    public void close() {
        // Each test assigns controller, so it is never null here.
        controller.destroy();
    }

    private Activity splash() {
        // firstLaunch false takes the launch past consent, so SplashActivity goes straight to its
        // checks.
        new SharedPreferencesUtils(app).setParam("firstLaunch", false);
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Moving the clock 5 seconds runs any task posted with a delay up to that.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        return (Activity) controller.get();
    }

    @Test
    public void flaggedDeviceIsBlockedAndOnlyLeaves() {
        // Turning on ADB in global settings is what makes this device flagged.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        Activity splash = splash();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogFengKong);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing starts while the dialog is up, and its finish button only finishes the splash.
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.findViewById(R.id.btn_fengkong_finish).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cleanDevicePassesTheChecks() {
        Activity splash = splash();
        // With ADB off, the splash finishes by starting MainActivity and shows no risk dialog.
        await(splash::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogFengKong);
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionIsOfferedAndOpensTheDownload() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The config's version code 2 makes MainActivity show an update AlertDialog; its positive
        // button opens APK with ACTION_VIEW.
        await(() -> updateDialog() != null);
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(APK, view.getDataString());
    }

    private static AlertDialog updateDialog() {
        // Gives the first AlertDialog among all dialogs shown so far that is still showing, or
        // null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
