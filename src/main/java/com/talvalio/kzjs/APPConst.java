/*
 * Supplies the app's versionCode and the device model string, which MineFragment passes into its
 * api/user/my request.
 */
package com.talvalio.kzjs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 请求头里用到的应用版本号和设备型号。
 */
public class APPConst {

    /**
     * 应用的 versionCode，取不到时为 0
     */
    public static int getVercode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package is printed and reported as version 0
            // instead of being thrown.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设备型号
     */
    public static String getModel(Context context) {
        return Build.MODEL;
    }
}
