/*
 * Checks runtime permissions for external storage and the camera, and when any is missing starts
 * the system request with the caller's request code. Each method returns true when nothing needs
 * asking, including on devices below API 23 where no runtime check exists; false means a request
 * dialog was started and the answer arrives later through the activity's
 * onRequestPermissionsResult.
 */
package com.calnolia.xinchenhezi.newactivity.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

/**
 * 权限工具类
 */
object PermissionUtils {
    /**
     * 声明读写权限
     */
    private val PERMISSIONS_STORAGE = arrayOf<String>(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private val PERMISSIONS_CAMERA = arrayOf<String>(
        Manifest.permission.CAMERA
    )

    /*** 请求存储读写权限的过程  */
    fun requestStoragePermission(
        activity: Activity,
        requestCode: Int
    ): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测是否有读写的权限
            val writePermission: Int = activity.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val readPermission: Int = activity.checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            // Both storage permissions must be granted; if either one is missing, both are
            // requested together.
            return if (writePermission != PackageManager.PERMISSION_GRANTED
                || readPermission != PackageManager.PERMISSION_GRANTED
            ) {
                // 缺少读写权限，去申请读写权限
                activity.requestPermissions(PERMISSIONS_STORAGE, requestCode)
                false
            } else true
        }
        // Below API 23 permissions are granted at install time, so no check is done.
        return true
    }

    /*** 请求Camera权限的过程  */
    fun requestCameraPermission(
        activity: Activity, requestCode: Int
    ): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测是否有相机的权限
            val cameraPermission: Int = activity.checkSelfPermission(
                Manifest.permission.CAMERA
            )
            return if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，去申请权限
                activity.requestPermissions(PERMISSIONS_CAMERA, requestCode)
                false
            } else true
        }
        return true
    }
}
