package com.calnolia.xinchenhezi.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** Image helpers. */
public class ImageUtils {

    /** Loads url as a circle; placeholder shows while loading and when the url is empty or fails. */
    public static void setCircleImage(Context context, ImageView imageView, String url, @DrawableRes int placeholder) {
        // Fallback covers a null url, error a failed load, and placeholder the wait. All three
        // show the same drawable.
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(placeholder)
                        .error(placeholder)
                        .fallback(placeholder))
                .into(imageView);
    }
}
