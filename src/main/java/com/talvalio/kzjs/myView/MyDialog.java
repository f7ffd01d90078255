/*
 * Builds AlertDialogs whose whole window content is a caller-supplied view. The centred variant is
 * the base. The bottom variant then restyles its window, and the picture variant reuses the bottom
 * one unchanged.
 */
package com.talvalio.kzjs.myView;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义布局的对话框。传入的 view 就是对话框的内容，调用方随后在 view 上找控件、设置点击事件。
 * 返回的对话框已经显示，调用方再 show() 一次也没有影响。
 */
public class MyDialog {

    /**
     * 居中的对话框
     */
    public static AlertDialog showDialog(Context context, View view) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The content view is set on the window only after show(), because the dialog installs its
        // own layout when first shown and would otherwise replace view.
        dialog.show();
        Window window = dialog.getWindow();
        // A transparent window background lets the supplied view's own background and corners
        // show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(view);
        return dialog;
    }

    /**
     * 底部弹出、铺满宽度的对话框
     */
    public static AlertDialog showBottomDialog(Context context, View view) {
        AlertDialog dialog = showDialog(context, view);
        Window window = dialog.getWindow();
        // The decor view's default padding would keep a MATCH_PARENT width from reaching the
        // screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * 选择图片来源 (拍照 / 相册) 的底部对话框
     */
    public static AlertDialog showPictureDialog(Context context, View view) {
        return showBottomDialog(context, view);
    }
}
