// Stand-in for the uCrop image-cropping library (its Maven Central build cannot load with AndroidX):
// starts UCropActivity for result REQUEST_CROP with the source and destination URIs and the
// options as extras; getOutput reads the cropped image's Uri from the result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    /**
     * uCrop's own value is 69; compare results with this constant, never a literal.
     */
    public static final int REQUEST_CROP = 7001;

    static final String EXTRA_INPUT_URI = "ucrop.input_uri";
    static final String EXTRA_OUTPUT_URI = "ucrop.output_uri";

    private final Intent intent = new Intent();
    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.toBundle());
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The cropped image's Uri from UCropActivity's result, or null. */
    public static Uri getOutput(Intent intent) {
        // uCrop throws on a null intent here; this stub returns null.
        return intent == null ? null : (Uri) intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Crop settings. UCropActivity uses the format, the quality and the aspect ratio; the colours,
     * gestures, free-style and bottom-control settings are only carried along.
     */
    public static class Options {

        static final String EXTRA_FORMAT = "ucrop.format";
        static final String EXTRA_QUALITY = "ucrop.quality";
        static final String EXTRA_ALLOWED_GESTURES = "ucrop.gestures";
        static final String EXTRA_FREE_STYLE = "ucrop.free_style";
        static final String EXTRA_TOOLBAR_COLOR = "ucrop.toolbar_color";
        static final String EXTRA_STATUS_BAR_COLOR = "ucrop.status_bar_color";
        static final String EXTRA_ACTIVE_WIDGET_COLOR = "ucrop.active_widget_color";
        static final String EXTRA_HIDE_BOTTOM_CONTROLS = "ucrop.hide_bottom_controls";
        static final String EXTRA_ASPECT_RATIO_X = "ucrop.aspect_x";
        static final String EXTRA_ASPECT_RATIO_Y = "ucrop.aspect_y";

        private final Bundle bundle = new Bundle();

        public Options() {
        }

        Bundle toBundle() {
            return bundle;
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(EXTRA_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(EXTRA_QUALITY, quality);
        }

        /** A gesture setting (e.g. UCropActivity.NONE) for each of the three tabs; recorded only. */
        public void setAllowedGestures(int tab1, int tab2, int tab3) {
            bundle.putIntArray(EXTRA_ALLOWED_GESTURES, new int[]{tab1, tab2, tab3});
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            bundle.putBoolean(EXTRA_FREE_STYLE, enabled);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setActiveWidgetColor(int color) {
            bundle.putInt(EXTRA_ACTIVE_WIDGET_COLOR, color);
        }

        public void setHideBottomControls(boolean hide) {
            bundle.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }

        /** The crop keeps x:y, taken from the centre of the image. */
        public void withAspectRatio(float x, float y) {
            bundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
            bundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        }
    }
}
