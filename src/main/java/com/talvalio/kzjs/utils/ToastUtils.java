/*
 * Shows a short toast centred at the bottom of the screen, through the Application context.
 */
package com.talvalio.kzjs.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 底部提示。用 Application 弹出，页面已关闭 (getActivity() 为 null) 时也能显示。
 */
public class ToastUtils {

    public static void getBottomToast(Context context, String msg) {
        Toast toast = Toast.makeText(MySingle.getApplication(), msg, Toast.LENGTH_SHORT);
        // The y offset moves the toast 200 pixels up from the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
        toast.show();
    }
}
