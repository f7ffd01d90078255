/*
 * Dialog built with a theme and a caller-supplied content view; showDialog simply shows it.
 */
package com.talvalio.kzjs.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 以给定主题显示一个自定义布局的对话框
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int themeResId, View view) {
        super(context, themeResId);
        setContentView(view);
    }

    public void showDialog() {
        show();
    }
}
