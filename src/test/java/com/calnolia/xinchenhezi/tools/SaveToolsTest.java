/*
 * Tests the QR-code and nine-grid crop tools. Their pictures are made on the device and written to
 * the app's external Pictures/bz directory after a rewarded video. saved lists that directory, and
 * shown takes the bitmap from an ImageView. decodeQr reads a bitmap back with ZXing, so a QR image
 * is checked by its content rather than its pixels. The crop test builds a coloured picture,
 * passes it through the pick and UCrop activities by replaying their results, and checks each
 * tile's centre colour. Early-close cases reuse RewardToolsTest's helpers and assert that the file
 * count does not grow.
 */
package com.calnolia.xinchenhezi.tools;

import static com.calnolia.xinchenhezi.tools.RewardToolsTest.closedBeforeItsReward;
import static com.calnolia.xinchenhezi.tools.RewardToolsTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.newactivity.activity.CropActivity;
import com.calnolia.xinchenhezi.newactivity.activity.QRcodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** QR code and nine-grid crop: made locally, saved to Pictures/bz after the rewarded video. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage(path) decodes with ImageDecoder: not in LEGACY
public class SaveToolsTest extends ToolTestBase {

    /**
     * Nine distinct opaque ARGB colours, one per grid cell in row-major order, so each tile's
     * centre pixel identifies its position.
     */
    private static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFF00FFFF,
            0xFFFF00FF, 0xFF800000, 0xFF008000, 0xFF000080};

    @Before
    public void storageMounted() {
        // Runs before each test so getExternalFilesDir returns a usable directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static File[] saved(Activity a) {
        File[] files = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "bz").listFiles();
        // listFiles returns null while bz does not exist, and this is read as no saved files.
        return files == null ? new File[0] : files;
    }

    private static Bitmap shown(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    private static String decodeQr(Bitmap bm) throws Exception {
        // Pixels are copied row by row into an ARGB int array, the layout RGBLuminanceSource
        // takes.
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
    }

    @Test
    public void qrCodeFollowsTheTextAndIsSavedAfterTheRewardedVideo() throws Exception {
        login("demo", "demo123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QRcodeActivity a = open("生成二维码");
        ((EditText) a.findViewById(R.id.et_qrcode)).setText("https://example.com/心辰");
        // The preview follows the text alone, before any ad or login check.
        assertEquals("https://example.com/心辰", decodeQr(shown(a, R.id.iv_qrerweima)));
        a.findViewById(R.id.btn_sendqr).performClick();
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] files = saved(a);
        assertEquals(1, files.length);
        try (FileInputStream in = new FileInputStream(files[0])) {
            // Decoding the saved file proves it holds the same content as the preview.
            assertEquals("https://example.com/心辰", decodeQr(BitmapFactory.decodeStream(in)));
        }
        await(() -> redPack() != null);
        redPack().findViewById(R.id.btn_redpack_ok).performClick();
        a.findViewById(R.id.btn_sendqr).performClick();  // a video closed before its reward saves nothing
        closedBeforeItsReward(a);
        assertEquals(1, saved(a).length);
        assertNull(redPack());
    }

    @Test
    public void qrSavedAndItsGoldShownWhenTheVideoClosesBeforeItsReport() throws Exception {
        login("demo", "demo123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QRcodeActivity a = open("生成二维码");
        ((EditText) a.findViewById(R.id.et_qrcode)).setText("x");
        a.findViewById(R.id.btn_sendqr).performClick();
        playing(a);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);  // reward and close at once
        // The file is saved at the reward even though the eCPM report has not yet answered.
        assertEquals(1, saved(a).length);
        await(() -> redPack() != null);
        assertEquals("20金币", ((TextView) redPack().findViewById(R.id.tv_redpack_gold)).getText().toString());
    }

    @Test
    public void qrSaveNeedsTextPermissionAndALoggedInUser() {
        QRcodeActivity a = open("生成二维码");
        a.findViewById(R.id.btn_sendqr).performClick();
        assertEquals("请先生成二维码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_qrcode)).setText("x");
        a.findViewById(R.id.btn_sendqr).performClick(); // no storage permission: only asked for
        // Request code 200 is the storage permission request, and no file is written.
        assertEquals(200, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.btn_sendqr).performClick(); // logged out: the server refuses
        await(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the missing permission nor the server's refusal leaves a file.
        assertEquals(0, saved(a).length);
    }

    @Test
    public void pickedPictureIsCutIntoNineTilesAndAllSavedAfterTheRewardedVideo() throws Exception {
        login("demo", "demo123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CropActivity a = open("九宫格切图");
        a.findViewById(R.id.iv_savenine).performClick();
        // Saving before any picture is chosen is refused with a toast.
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        // a 400x300 picture: a 100 px band each side, then a 3x3 grid of colours in the centre square
        Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 50; x < 350; x++) {
                // x covers 50..349 and y covers 0..299, so the centre 300x300 square holds a 3x3
                // grid of 100 px cells. (y/100)*3 + (x-50)/100 gives the index 0..8; for example
                // x=260, y=150 gives 1*3+2 = 5. Columns outside 50..349 stay transparent.
                src.setPixel(x, y, COLORS[(y / 100) * 3 + (x - 50) / 100]);
            }
        }
        File file = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker control shows 选择图片 while no picture is chosen.
        assertEquals("选择图片", text(a, R.id.tvText));
        a.findViewById(R.id.allText).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Replaying RESULT_OK with a file Uri delivers the pick, and the screen then starts the
        // cropper.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // UCropActivity is run for real and its result code and intent are handed back, so the
        // tiles come from UCrop's own output.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        int[] ids = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5,
                R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9};
        for (int i = 0; i < 9; i++) {
            Bitmap tile = shown(a, ids[i]);
            // Each tile is 98 px wide, so pixel (49,49) is its centre and lies inside a single
            // colour cell.
            assertEquals(98, tile.getWidth());
            assertEquals(COLORS[i], tile.getPixel(49, 49));
        }
        a.findViewById(R.id.iv_savenine).performClick();
        // The nine tiles are written after the rewarded video, one file each.
        await(() -> saved(a).length == 9);
        await(() -> redPack() != null);
        redPack().findViewById(R.id.btn_redpack_ok).performClick();
        a.findViewById(R.id.iv_savenine).performClick();  // a video closed before its reward saves nothing
        closedBeforeItsReward(a);
        // The early close leaves the nine files from the first save and shows no red pack.
        assertEquals(9, saved(a).length);
        assertNull(redPack());
    }
}
