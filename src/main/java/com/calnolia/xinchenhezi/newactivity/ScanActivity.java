/*
 * Opens the camera only when the surface exists and the activity is in front. surfaceCreated sets
 * hasSurface and opens it, onResume reopens it if the surface is still there, and onPause and
 * surfaceDestroyed close it. openCamera returns early when a camera is already open, so
 * overlapping triggers open it once. Frames are decoded one at a time through one-shot preview
 * callbacks: a frame with no code re-arms the callback, and a decoded frame ends the chain until
 * the preview is tapped. Gallery images go through onActivityResult, loadBitmap and decode, using
 * the same QRCodeReader.
 */
package com.calnolia.xinchenhezi.newactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.util.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 扫一扫: reads a QR code from the camera preview (the caller has already been granted CAMERA) or
 * from an image picked from the gallery, and shows the text it holds. Tapping the preview scans again.
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code for the gallery pick, matched again in onActivityResult.
     */
    private static final int PICK_IMAGE = 100;

    private SurfaceView svScan;
    private TextView tvResult;
    private Camera camera;
    /**
     * Tells PlanarYUVLuminanceSource the size of each preview frame.
     */
    private Camera.Size previewSize;
    /**
     * The preview needs a surface to draw into, so onResume opens the camera only when this is
     * set.
     */
    private boolean hasSurface;
    /**
     * One reader is reused for camera frames and gallery images; decode resets it after each
     * attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ScanActivity.class));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan);
        ((TextView) findViewById(R.id.tvTitle)).setText("扫一扫");
        // The title bar's right-hand text slot serves as the gallery button.
        findViewById(R.id.allText).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvText)).setText("相册");
        svScan = findViewById(R.id.sv_scan);
        tvResult = findViewById(R.id.tv_scan_result);
    }

    @Override
    protected void initData() {
        tvResult.setText("将二维码放入画面中");
        // The camera is not opened here; it waits for surfaceCreated.
        svScan.getHolder().addCallback(this);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.allBack).setOnClickListener(v -> finish());
        findViewById(R.id.allText).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        });
        svScan.setOnClickListener(v -> {
            // A tap only starts scanning again. It is ignored while no camera is open, for example
            // after opening failed.
            if (camera != null) {
                tvResult.setText("将二维码放入画面中");
                camera.setOneShotPreviewCallback(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the surface does not exist yet, so surfaceCreated opens the camera
        // instead.
        if (hasSurface) {
            openCamera(svScan.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // Releases the camera whenever the screen leaves the foreground; onResume or
        // surfaceCreated opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is closed with its surface so it never draws into a destroyed one.
        hasSurface = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview for portrait. The bytes handed to onPreviewFrame
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the camera lists it; otherwise its default focus
            // mode stays.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read back from the camera after setParameters, so it matches the frames that will
            // actually arrive.
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Arms the callback for the first frame; onPreviewFrame arms each next one.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            closeCamera();
            ToastUtils.showToast(mContext, "无法打开相机");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame arrives for a released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** One frame at a time: a frame without a code asks for the next one. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Preview frames begin with a full luminance plane of width × height bytes, for example
        // 921600 bytes at 1280 × 720. The source covers the whole frame, with no crop and no
        // mirroring (false).
        String text = decode(new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false));
        if (text != null) {
            tvResult.setText(text);
        } else {
            // Re-arms through the camera passed in, so scanning goes on frame after frame until a
            // code is found.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no uri is ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = loadBitmap(data.getData());
            String text = null;
            if (bitmap != null) {
                // One ARGB int per pixel, for example 786432 entries for a 1024 × 768 image.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                text = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
            }
            if (text != null) {
                tvResult.setText(text);
            } else {
                // The same toast covers an image that could not be read and an image with no code
                // in it.
                ToastUtils.showToast(mContext, "未识别到二维码");
            }
        }
    }

    /** Reads the picked image, scaled down to at most about 1024 px a side. */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass reads the size without allocating pixels. It consumes the
            // stream, so the second pass opens a new one.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubles the sample until the longer side divided by it is at most 1024. A 4000 ×
            // 3000 image gives 4000, then 2000, then 1000, so sample is 4 and the bitmap is about
            // 1000 × 750.
            while (Math.max(options.outWidth, options.outHeight) / sample > 1024) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            // A missing or unreadable uri yields null, which onActivityResult reports as no code
            // found.
            return null;
        }
    }

    /** The text of the QR code in the image, or null when there is none. */
    private String decode(LuminanceSource source) {
        try {
            // HybridBinarizer turns luminance into black and white. Not-found, checksum and format
            // failures are all ReaderExceptions.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs on both outcomes, so no state from one image carries over to the next.
            reader.reset();
        }
    }
}
