/*
 * Runtime permission checks for the camera, reading storage and writing storage. Each check
 * reports whether the permission is already granted. If it is not, the check starts a request and
 * returns false, so the caller has to wait for the request's result before retrying.
 */
package com.talvalio.kzjs.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限检查：已授权返回 true，否则申请该权限并返回 false，
 * 结果回到调用方的 onRequestPermissionsResult（1 相机，2 读存储，3 写存储）。
 */
public class PermissionsUtils {
    /**
     * 相机权限请求码
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * 读存储权限请求码
     */
    private static final int REQUEST_READ_STORAGE = 2;
    /**
     * 写存储权限请求码
     */
    private static final int REQUEST_WRITE_STORAGE = 3;

    public static boolean checkCameraPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    public static boolean checkReadStoragePermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_STORAGE);
    }

    public static boolean checkWriteStoragePermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_STORAGE);
    }

    private static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request does not block. Its answer arrives later with this requestCode, which is how
        // the caller tells the three permissions apart.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
