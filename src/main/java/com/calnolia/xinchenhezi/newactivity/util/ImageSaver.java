/*
 * Saves an image to app-specific external pictures storage, registers it with the system gallery
 * and reports the outcome through Callback. saveImageToGallery has Glide fetch the URL as a bitmap
 * and then hands it to saveImage. saveImage writes the bitmap as a JPEG, inserts that file into
 * MediaStore and then asks the media scanner to index it. The download failure and the MediaStore
 * failure both go to onError.
 */
package com.calnolia.xinchenhezi.newactivity.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calnolia.xinchenhezi.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
        /**
         * Glide loads the bitmap asynchronously, so the callback fires later. A failed load reports
         * onError.
         */
        public static void saveImageToGallery(Context context, String imageUrl, String fileName ,Callback callback) {
            Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            saveImage(context, resource , fileName , callback);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            callback.onError("图片下载失败");
                        }
                    });
        }

        public static void saveImage(Context context, Bitmap bitmap, String fileName  ,Callback callback) {
            FileOutputStream fos;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                // getExternalFilesDir points to an app-specific folder, so the bz subfolder is
                // created on the first save; mkdir creates only this one level.
                File file = new File (context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "bz");
                if (!file.exists()){
                    file.mkdir();
                }
                // Each file is named from the current time in milliseconds plus .jpg, for example
                // 12345.jpg.
                String name = System.currentTimeMillis() + ".jpg";
                File image = new File(file, name);
                try {
                    fos = new FileOutputStream (image);
                    // Quality 100 is the highest JPEG setting and produces the largest files.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // insertImage reads the written file and adds a copy to the shared image
                    // collection. A FileNotFoundException sends its message to onError and stops
                    // before the scan broadcast and onSuccess.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            image.getAbsolutePath(), name, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace () ;
                    callback.onError(e.getMessage());
                    return;
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(image)));
                // onSuccess receives the path of the app-specific file, not a gallery URI.
                callback.onSuccess(image.getAbsolutePath());
            }else {
                // When storage is not mounted, the user sees a toast and neither callback method
                // is called.
                ToastUtils.showToast(context,"保存失败,没有读写sd卡权限");
                return;
            }
        }
    /**
     * onSuccess receives the saved file's absolute path. onError receives either the fixed
     * download-failure text or an exception message.
     */
    public interface Callback{
        void onSuccess(String path);
        void onError(String msg);
    }
}
