/*
 * Keeps one app-wide instance whose only work is creating the ACache directory under the app's
 * cache directory on first use.
 */
package com.talvalio.kzjs.utils;

import android.content.Context;

import java.io.File;

/**
 * 本地文件缓存，目录为应用缓存目录下的 ACache
 */
public class ACache {
    private static ACache instance;

    private ACache(File cacheDir) {
        cacheDir.mkdirs();
    }

    public static ACache get(Context context) {
        if (instance == null) {
            instance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return instance;
    }
}
