/*
 * Measures and empties the app's internal and external cache directories. The size is summed
 * recursively over both trees and shown in kb, mb or gb. Clearing deletes everything inside the
 * two directories but keeps the directories themselves.
 */
package com.talvalio.kzjs.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除：应用内部缓存 getCacheDir() 和外部缓存 getExternalCacheDir()。
 */
public class ClearMessageUtil {

    /**
     * 缓存总大小，如 "0kb"、"12.5kb"、"3.2mb"
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // getExternalCacheDir() can return null, which getFolderSize counts as 0.
        cacheSize += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(cacheSize);
    }

    /**
     * 清除全部缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * 删除目录下的全部内容（目录本身保留）
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // The subdirectory is emptied first so the delete below can succeed, since
                // File.delete() fails on a non-empty directory.
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList != null) {
            for (File child : fileList) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 格式化大小，不足 1kb 记为 "0kb"
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Examples: 512 bytes is 0.5 kb and reports "0kb"; 1536 bytes reports "1.50kb", because
        // two decimals are always kept; 3145728 bytes reports "3.00mb".
        if (kiloByte < 1) {
            return "0kb";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "kb";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "mb";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "gb";
    }
}
