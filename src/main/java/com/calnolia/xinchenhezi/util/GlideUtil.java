package com.calnolia.xinchenhezi.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Image loading through Glide. */
public class GlideUtil {

    /** Loads url into the view, cropped to fill it. */
    public static void loadImg(Context context, ImageView imageView, String url) {
        // Glide.with(context) ties the request to that context's lifecycle, so the load stops with
        // the screen.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    /** Loads url into the view, scaled to fit inside it. */
    public static void loadImgCenterInside(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).centerInside().into(imageView);
    }
}
