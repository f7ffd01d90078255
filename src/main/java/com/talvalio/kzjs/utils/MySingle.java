/*
 * Application class that stores itself in a static field for app-wide access and initialises the
 * ad SDK through TTAdManagerHolder at startup.
 */
package com.talvalio.kzjs.utils;

import android.app.Application;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.talvalio.kzjs.TTAdManagerHolder;

/**
 * Application
 */
public class MySingle extends Application {
    private static MySingle instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //广告 SDK 初始化
        TTAdManagerHolder.init(this);
    }

    public static MySingle getApplication() {
        // Returns null until the Application's onCreate has run.
        return instance;
    }

    public InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
