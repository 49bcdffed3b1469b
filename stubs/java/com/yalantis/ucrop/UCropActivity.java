// Stand-in for the uCrop image-cropping library (its Maven Central build cannot load with AndroidX):
// the crop screen. With no user interaction it decodes the source image, cuts the largest centred
// rectangle of the requested aspect ratio (the whole image if none was given), writes it to the
// output Uri in the requested format and quality (default JPEG, 90) and finishes with RESULT_OK
// and the output Uri (UCrop.getOutput). If anything fails it finishes with RESULT_CANCELED.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    /** Gesture setting for UCrop.Options.setAllowedGestures: nothing allowed (there are no gestures here). */
    public static final int NONE = 0;

    private static final String TAG = "UCropActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(intent, input, output);
            // uCrop also returns the crop's size, offsets and aspect ratio; this stub returns only
            // the output Uri.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            Log.w(TAG, "crop failed: " + input + " -> " + output, e);
            // uCrop itself finishes a failed crop with RESULT_ERROR and the error; here a failure
            // looks like a user cancel.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void crop(Intent intent, Uri input, Uri output) throws Exception {
        if (input == null || output == null) {
            throw new IllegalArgumentException("missing input or output Uri");
        }
        Bitmap source;
        try (InputStream in = openIn(input)) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            throw new IllegalArgumentException("cannot decode " + input);
        }
        int w = source.getWidth();
        int h = source.getHeight();
        float ax = intent.getFloatExtra(UCrop.Options.EXTRA_ASPECT_RATIO_X, 0f);
        float ay = intent.getFloatExtra(UCrop.Options.EXTRA_ASPECT_RATIO_Y, 0f);
        int cw = w;
        int ch = h;
        if (ax > 0 && ay > 0) {
            if ((float) w / h > ax / ay) {
                cw = Math.max(1, Math.round(h * ax / ay));
            } else {
                ch = Math.max(1, Math.round(w * ay / ax));
            }
        }
        Bitmap cropped = (cw == w && ch == h) ? source
                : Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String formatName = intent.getStringExtra(UCrop.Options.EXTRA_FORMAT);
        if (formatName != null) {
            format = Bitmap.CompressFormat.valueOf(formatName);
        }
        int quality = intent.getIntExtra(UCrop.Options.EXTRA_QUALITY, 90);
        try (OutputStream out = openOut(output)) {
            if (out == null || !cropped.compress(format, quality, out)) {
                throw new IllegalStateException("cannot write " + output);
            }
        }
    }

    // file: Uris are opened directly, other schemes through the content resolver.
    private InputStream openIn(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return getContentResolver().openInputStream(uri);
    }

    private OutputStream openOut(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(uri.getPath());
        }
        return getContentResolver().openOutputStream(uri);
    }
}
