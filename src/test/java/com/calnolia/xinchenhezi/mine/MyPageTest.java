/*
 * Drives the personal tab and the screens reached from it under Robolectric, using the login,
 * await and server helpers inherited from ServerTestBase. Most tests use openMyPage to host
 * NewMyFragment in a bare FragmentActivity, tap menu rows through tapRow and read which screen or
 * system request was started. The other tests build a target activity directly and push clicks,
 * typed text and activity results into it. Login state is shared through AppUtils, MySelfInfo and
 * the LocalDataConfigImpl store, so a test sets up a login or a token before opening a screen that
 * depends on it. Results that need a server answer are awaited; purely local reactions are
 * asserted at once.
 */
package com.calnolia.xinchenhezi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.ServerTestBase;
import com.calnolia.xinchenhezi.model.MySelfInfo;
import com.calnolia.xinchenhezi.newactivity.*;
import com.calnolia.xinchenhezi.newactivity.activity.TeenagersActivity;
import com.calnolia.xinchenhezi.util.AdUtilBox;
import com.calnolia.xinchenhezi.util.AppUtils;
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;
import com.calnolia.xinchenhezi.wxapi.WXEntryActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The "my" tab and the screens it leads to: login, register, SMS code, WeChat, settings, about, service, scan, team. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyPageTest extends ServerTestBase {

    /**
     * Activity that hosts the fragment. openMyPage sets it and tapRow reads it, so openMyPage must
     * run first in any test that taps rows.
     */
    private FragmentActivity host;

    private View openMyPage() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists before the looper is
        // idled.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NewMyFragment()).commitNow();
        // Idling runs the work posted during creation, so the menu list is bound before the
        // content root is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return host.findViewById(android.R.id.content);
    }

    /** Taps menu row i and returns the class of the screen that opened (or the action of a system request), or null. */
    private String tapRow(int i) {
        // Row indexes 0 to 6 are used by the tests. A row with no bound view holder makes
        // findViewHolderForAdapterPosition return null, and the click below then throws.
        RecyclerView rv = host.findViewById(R.id.rv_my);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        // getNextStartedActivity consumes the intent, so each call sees only what this tap
        // started, or null if nothing was started.
        Intent next = shadowOf(host).getNextStartedActivity();
        // An intent without a component, such as the runtime permission request, is reported by
        // its action. For example, tapping the scan row before the camera is granted returns the
        // request-permissions action instead of a class name.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /**
     * Assumes the id names a TextView; any other view makes the cast fail.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void guestSeesVisitorHeaderAndLoginGatedRows() {
        // The flag is stored before the page opens, so that row 5 shows its enabled text when it
        // is first bound.
        LocalDataConfigImpl.getLocalDataConfigImpl().setBoolean("isqsn", true);
        View page = openMyPage();
        assertEquals("游客", ((TextView) page.findViewById(R.id.tv_myusername)).getText().toString());
        RecyclerView rv = host.findViewById(R.id.rv_my);
        // getChildAt counts the attached child views, which equals the adapter position only while
        // the list is unscrolled.
        assertEquals("已开启", ((TextView) rv.getChildAt(5).findViewById(R.id.tv_settingcontent)).getText().toString());
        // Without a login, each of the first four rows leads to NewLoginActivity instead of its
        // own screen, while rows 4 to 6 open directly.
        for (int i = 0; i < 4; i++) {
            assertEquals(NewLoginActivity.class.getName(), tapRow(i));
        }
        assertEquals(CustomerServiceActivity.class.getName(), tapRow(4));
        assertEquals(TeenagersActivity.class.getName(), tapRow(5));
        assertEquals(AboutUsActivity.class.getName(), tapRow(6));
        page.findViewById(R.id.im_setting_btn).performClick();
        assertEquals(MySettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInUserSeesProfileAndReachesMemberScreens() {
        login("demo", "demo123");
        // The nickname is blanked after login, so the name awaited below can only come from the
        // page's own profile refresh and not from the login response.
        MySelfInfo.getInstance().setNickname("");
        View page = openMyPage();
        TextView name = page.findViewById(R.id.tv_myusername);
        await(() -> "演示用户".equals(name.getText().toString())); // refreshed from user/index
        assertEquals(NewFuliActivity.class.getName(), tapRow(0));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tapRow(1)); // camera asked for first
        assertEquals(Manifest.permission.CAMERA, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        // Granting through the shadow application does not call the activity back. The row is
        // therefore tapped again, and with the permission now held it opens the scanner directly.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(ScanActivity.class.getName(), tapRow(1));
        assertEquals(MyTeamActivity.class.getName(), tapRow(2));
        assertEquals(CollectionWallPaperActivity.class.getName(), tapRow(3));
    }

    @Test
    public void grantingTheCameraOpensTheScanner() {
        login("demo", "demo123");
        openMyPage();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tapRow(1));
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Unlike the previous test, the grant is delivered through onRequestPermissionsResult with
        // the request's own code. The scanner must then open from that callback, without a second
        // tap.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ScanActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondInterstitialRequestLeavesNoEarlierSpinner() {
        Activity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialog showing after the first call is kept. After the second call the test waits
        // until the latest dialog is closed, then requires the first to be closed as well, so one
        // request leaves no earlier dialog open.
        AdUtilBox.Companion.getCP(a);
        Dialog first = ShadowDialog.getLatestDialog();
        AdUtilBox.Companion.getCP(a);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(first.isShowing());
    }

    @Test
    public void expiredSessionLogsOutAndTheMenuStillWorks() {
        // A token the server does not recognise. Opening the page sends it, and the server's
        // rejection is what ends the session.
        LocalDataConfigImpl.getLocalDataConfigImpl().setString("token", "no-such-token");
        openMyPage();
        await(() -> !AppUtils.isLogin());
        // Idling after the logout lets UI updates posted by the logout run before any row is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // After the logout, row 3 needs a login again, while row 6 still opens without one.
        assertEquals(NewLoginActivity.class.getName(), tapRow(3));
        assertEquals(AboutUsActivity.class.getName(), tapRow(6));
    }

    @Test
    public void passwordLoginRefusesWrongPasswordAndAnUntickedAgreement() {
        Activity login = Robolectric.buildActivity(NewLoginActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.et_nl_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_nl_password)).setText("wrong-pass");
        // The agreement box is not yet ticked, so the tap stops locally and the toast is asserted
        // at once without any await.
        login.findViewById(R.id.btn_sendmessage).performClick();
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.iv_nl_selected).performClick();
        login.findViewById(R.id.btn_sendmessage).performClick();
        // The wrong password is refused by the server, so its toast is awaited, and the screen
        // must stay open for a retry.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.et_nl_password)).setText("pass1234");
        login.findViewById(R.id.btn_sendmessage).performClick();
        await(login::isFinishing);
        // On the correct password the screen finishes with result code 1, and the session and
        // nickname are filled from the server's answer.
        assertEquals(1, shadowOf(login).getResultCode());
        assertTrue(AppUtils.isLogin());
        assertEquals("小明", MySelfInfo.getInstance().getNickname());
    }

    @Test
    public void registerChecksBothPasswordsAndRefusesATakenAccount() {
        Activity login = Robolectric.buildActivity(NewLoginActivity.class, new Intent()).setup().get();
        // The register link switches the same activity to register mode, which uses the second
        // password field filled below.
        login.findViewById(R.id.tv_nl_register).performClick();
        login.findViewById(R.id.iv_nl_selected).performClick();
        ((EditText) login.findViewById(R.id.et_nl_number)).setText("demo");
        ((EditText) login.findViewById(R.id.et_nl_password)).setText("secret99");
        ((EditText) login.findViewById(R.id.et_nl_password2)).setText("secret98");
        login.findViewById(R.id.btn_sendmessage).performClick();
        // Mismatched passwords are caught before any request, which is why this toast needs no
        // await.
        assertEquals("两次密码输入不一致，请确认后再试", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_nl_password2)).setText("secret99");
        login.findViewById(R.id.btn_sendmessage).performClick();
        // Matching passwords reach the server, which refuses the account name already used by the
        // other tests.
        await(() -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_nl_number)).setText("newbie");
        login.findViewById(R.id.btn_sendmessage).performClick();
        await(login::isFinishing);
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals("newbie", MySelfInfo.getInstance().getUsername());
    }

    @Test
    public void smsCodeLoginResendsAndAcceptsOnlyTheSentCode() {
        Intent i = new Intent().putExtra("number", "13800000001");
        Activity code = Robolectric.buildActivity(InputCodeActivity.class, i).setup().get();
        // The number is shown with its middle four digits masked: 13800000001 becomes 138****0001.
        assertEquals("已发送验证码到138****0001", text(code, R.id.tv_ic_phonenumber));
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS); // the resend countdown
        code.findViewById(R.id.tv_ic_cxhq).performClick();
        // server.smsCode returns the code the server sent to this number, and it stays null until
        // the resend request has arrived.
        await(() -> server.smsCode("13800000001") != null);
        String sent = server.smsCode("13800000001");
        EditText box = code.findViewById(R.id.et_ic_code);
        // Picks a six-digit code that can never equal the sent one: if the sent code is 111111,
        // 222222 is typed, otherwise 111111.
        box.setText(sent.equals("111111") ? "222222" : "111111");
        // No button is tapped; setting the text alone makes the screen check the code.
        await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        box.setText(sent);
        await(code::isFinishing);
        assertEquals(1, shadowOf(code).getResultCode());
        assertEquals("小明", MySelfInfo.getInstance().getNickname());
    }

    @Test
    public void weChatLoginNeedsTheAppAndLogsInWithTheReturnedCode() {
        Activity login = Robolectric.buildActivity(NewLoginActivity.class, new Intent()).setup().get();
        await(() -> login.findViewById(R.id.rl_wxdl).getVisibility() == View.VISIBLE); // wxappid from sys_config
        login.findViewById(R.id.rl_wxdl).performClick();
        // With no WeChat app installed on the device, the tap only shows this toast.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        // WeChat answers through the app's WXEntryActivity with a successful SendAuth.Resp
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        // onResp is called directly with a successful response. The login screen, still open, then
        // completes with the returned code, and the username is built from it: code wx-code-1
        // gives wx_wx-code-1.
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        await(login::isFinishing);
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals("wx_wx-code-1", MySelfInfo.getInstance().getUsername());
    }

    @Test
    public void settingsPushSwitchAndAccountDeletionThroughSecurity() {
        login("vipuser", "vip12345");
        Activity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_outlogin).getVisibility());
        settings.findViewById(R.id.ll_push).performClick();
        // Each tap on the push row flips the integer stored under index, from 0 to 1 and back.
        assertEquals(1, LocalDataConfigImpl.getLocalDataConfigImpl().getInt("index", 0));
        settings.findViewById(R.id.ll_push).performClick();
        assertEquals(0, LocalDataConfigImpl.getLocalDataConfigImpl().getInt("index", 0));

        settings.findViewById(R.id.ll_account_security).performClick();
        // The next screens are opened for a result, and each is built from the exact intent that
        // was started so that their extras carry over.
        Intent toSecurity = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity security = Robolectric.buildActivity(SecurityActivity.class, toSecurity).setup().get();
        assertEquals("vipuser", text(security, R.id.tv_sec_account));
        security.findViewById(R.id.ll_sec_logout).performClick();
        Intent toDelete = shadowOf(security).getNextStartedActivityForResult().intent;
        Activity delete = Robolectric.buildActivity(AccountLogoutActivity.class, toDelete).setup().get();
        delete.findViewById(R.id.btn_confirmlogout).performClick();
        // Confirming without ticking the agreement is refused locally, and the account stays
        // logged in.
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isLogin());
        delete.findViewById(R.id.iv_al_selected).performClick();
        delete.findViewById(R.id.btn_confirmlogout).performClick();
        assertEquals(1, shadowOf(delete).getResultCode());
        assertFalse(AppUtils.isLogin());
        // Results are not routed between separately built activities, so each one is handed back
        // by hand. The deletion's code 1 goes to the security screen, which finishes, and the
        // security screen's own code goes to settings, which then hides its logout entry.
        shadowOf(security).receiveResult(toDelete, 1, new Intent());
        assertTrue(security.isFinishing());
        shadowOf(settings).receiveResult(toSecurity, shadowOf(security).getResultCode(), new Intent());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_outlogin).getVisibility());
    }

    @Test
    public void logoutFromSettings() {
        login("demo", "demo123");
        Activity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        // Logging out must clear both the AppUtils state and the MySelfInfo flag, and close the
        // settings screen.
        settings.findViewById(R.id.tv_outlogin).performClick();
        assertFalse(AppUtils.isLogin());
        assertFalse(MySelfInfo.getInstance().isLogin());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutUsAndCustomerServiceShowTheServerConfig() {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The version text is local and is asserted at once; the filing number and the contact
        // details come from the server config and are awaited.
        assertEquals("版本1.0", text(about, R.id.tv_version));
        await(() -> text(about, R.id.tv_aboutbeian).contains("京ICP备00000000号-1A"));
        about.findViewById(R.id.ll_yszc).performClick();
        // The privacy row passes its address in the data extra. Building WebActivity2 from that
        // same intent must give the title and load that address into the WebView.
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals("https://example.com/privacy.html", web.getStringExtra("data"));
        Activity page = Robolectric.buildActivity(WebActivity2.class, web).setup().get();
        assertEquals("隐私政策", text(page, R.id.tvTitle));
        assertEquals("https://example.com/privacy.html", shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());

        Activity service = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        await(() -> "xinchen_kefu".equals(text(service, R.id.tv_kf_wx)));
        assertEquals("kefu@example.com", text(service, R.id.tv_kf_email));
    }

    @Test
    public void teamShowsAndCopiesTheUserId() {
        login("demo", "demo123");
        Activity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        // The id shown is the profile uid from the login.
        String id = String.valueOf(MySelfInfo.getInstance().getUid());
        assertEquals("我的ID：" + id, text(team, R.id.tv_team_id));
        team.findViewById(R.id.btn_team_copy).performClick();
        ClipboardManager cb = (ClipboardManager) team.getSystemService(ClipboardManager.class);
        // Copying puts only the bare id on the clipboard, without the label shown on screen.
        assertEquals(id, cb.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanReadsTheQrCodeOfAPickedImage() throws Exception {
        // The native graphics mode set above makes setPixel and compress work on real pixel data,
        // which decoding the saved PNG depends on.
        Activity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        BitMatrix m = new QRCodeWriter().encode("hello-xinchen", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Each module of the 200 by 200 matrix becomes an opaque pixel: 0xff000000 is black and
        // 0xffffffff is white.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        File f = new File(scan.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The tap starts a picker for a result. The file Uri is returned with RESULT_OK, and the
        // screen must decode the image and show its text.
        scan.findViewById(R.id.allText).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals("hello-xinchen", text(scan, R.id.tv_scan_result));
    }
}
