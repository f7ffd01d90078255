/*
 * Keeps a process-wide list of open activities, which BaseActivity adds to and removes from, so
 * clear() can finish them all at once. IntentUtils adds a shared click-throttle check.
 */
package com.talvalio.kzjs.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的页面 (BaseActivity 在 onCreate 时加入、onDestroy 时移除)，退出应用时一起关闭。
 */
public class ActivityUtils {
    private static ActivityUtils instance;
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityUtils create() {
        if (instance == null) {
            instance = new ActivityUtils();
        }
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有打开着的页面
     */
    public void clear() {
        // Loops over a copy, so removals from the list during finishing cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static class IntentUtils {
        private static long lastClickTime;

        /**
         * 两次点击间隔不到 500 毫秒时返回 true
         */
        public static boolean isFastDoubleClick() {
            long time = System.currentTimeMillis();
            // The time is saved only for accepted clicks. With clicks at 0, 300 and 600 ms, the
            // second is rejected and the third is accepted, both measured from 0.
            if (time - lastClickTime < 500) {
                return true;
            }
            lastClickTime = time;
            return false;
        }
    }
}
