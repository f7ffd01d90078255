/*
 * Plain stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written for this project. No
 * ad service is rebuilt: a load hands over an ad on the main thread's next pass (the SDK too
 * answers later, on the main thread), and showing it reports show, video complete and close
 * without displaying anything.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** No permission is needed by this stand-in. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
