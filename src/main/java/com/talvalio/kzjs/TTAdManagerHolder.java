/*
 * Starts the ad SDK at most once per process and hands out its manager. The static flag turns
 * repeat init calls into no-ops, while get asks TTAdSdk directly every time.
 */
package com.talvalio.kzjs;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 广告 SDK 的初始化和 TTAdManager 的获取。init 由 Application (MySingle) 调用。
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context));
            // The flag is set only after TTAdSdk.init returns, so an init that throws can be
            // retried by a later call.
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .build();
    }
}
