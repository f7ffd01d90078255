/*
 * Reads and writes strings, ints and booleans under string keys in one private SharedPreferences
 * file, fetched from the Application on every call, so a key reads back the same value from any
 * caller. Writes go through apply(), which updates memory at once and saves to disk in the
 * background.
 */
package com.talvalio.kzjs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储。所有数据都在同一个 SharedPreferences 文件里，经 Application (MySingle) 读写，
 * 所以传入的 Context 可以是任意页面，也可以是没有 attach 的 new BaseActivity()。
 */
public class SpUtils {
    private static final String NAME = "kzjs_sp";

    /**
     * Looked up on each call rather than kept in a field; getSharedPreferences hands back the same
     * cached instance for a given name.
     */
    private static SharedPreferences getSp() {
        return MySingle.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static int getInteger(Context context, String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    public static void putInteger(Context context, String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getSp().edit().remove(key).apply();
    }
}
