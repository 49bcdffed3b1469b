/*
 * Opens three tools from the tool grid through ToolTestBase.open and checks each screen under
 * Robolectric. The device-information screen is compared with Build fields and with the 360x640 dp
 * xhdpi screen set by the base class. The compass dial is driven by an orientation sensor event
 * injected into the shadow SensorManager. The clock-in screen is checked for its title and banner.
 * Values that arrive asynchronously, such as the public IP and the banner view, are polled with
 * await rather than asserted at once.
 */
package com.calnolia.xinchenhezi.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.newactivity.ClockActivity;
import com.calnolia.xinchenhezi.newactivity.activity.CompassActivity;
import com.calnolia.xinchenhezi.newactivity.activity.InformationActivity;
import com.calnolia.xinchenhezi.view.MiCompass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Device info with the public IP, the compass, and the clock-in screen. */
public class DeviceToolsTest extends ToolTestBase {

    @Test
    public void deviceInfoShowsTheDeviceAndThePublicIp() {
        InformationActivity a = open("设备信息");
        assertEquals(Build.MANUFACTURER, text(a, R.id.tv_phonename));
        assertEquals("Android " + Build.VERSION.RELEASE, text(a, R.id.tv_phonesystem));
        assertEquals(Build.BRAND + "  " + Build.MODEL, text(a, R.id.tv_modelname));
        // These values follow from the base class qualifiers: xhdpi is 320 dpi, a factor of 2, so
        // 360 dp by 640 dp gives 720 by 1280 pixels.
        assertEquals("720x1280", text(a, R.id.tv_screenpx));
        assertEquals("320", text(a, R.id.tv_phonedpi));
        assertEquals("无", text(a, R.id.tv_networkName)); // READ_PHONE_STATE not granted
        // the public IP as the "ip" service sees this client, under its label
        await(() -> "127.0.0.1".equals(text(a, R.id.tv_wifiip)));
        // The labels come from the row layouts, so they are read through label(), which takes the
        // first child of the field's parent row.
        assertEquals("公网 IP", label(a, R.id.tv_wifiip));
        assertEquals("WiFi IP", label(a, R.id.tv_phoneip));
    }

    /** The label in the row of the field with this id. */
    private static String label(InformationActivity a, int id) {
        // Assumes the label is child 0 of the same parent ViewGroup as the field. If the field
        // were wrapped in another container, this would read the wrong view or throw
        // ClassCastException.
        return ((TextView) ((ViewGroup) a.findViewById(id).getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    public void compassDialFollowsTheOrientationSensor() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is created and added before open(), so it is already present when the compass
        // screen starts.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sm).addSensor(orientation);
        CompassActivity a = open("指南针");
        assertEquals("指南针", text(a, R.id.tv_title));
        // The event is handed to every registered listener. values[0] is the orientation azimuth,
        // and the dial must report exactly 135 with zero tolerance.
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {135f, 0f, 0f}).build());
        assertEquals(135f, ((MiCompass) a.findViewById(R.id.miui)).getVal(), 0f);
        // Tapping the back control must finish the activity, and isFinishing reports this without
        // destroying the activity.
        a.findViewById(R.id.all_back).performClick();
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void clockScreenShowsItsTitleAndBanner() {
        ClockActivity a = open("打卡");
        assertEquals("打卡", text(a, R.id.tvTitle));
        FrameLayout banner = a.findViewById(R.id.fl_bannerclock);
        // The banner container gets its one ad view asynchronously, so the test waits for exactly
        // one child.
        await(() -> banner.getChildCount() == 1);
    }
}
