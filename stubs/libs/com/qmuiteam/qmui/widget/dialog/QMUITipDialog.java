/*
 * Stand-in for QMUI's QMUITipDialog (com.qmuiteam.qmui.widget.dialog), written for this project:
 * a dialog showing a spinner (for the loading icon type) above the tip word, white on a dark
 * rounded panel.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class QMUITipDialog extends Dialog {

    public QMUITipDialog(Context context) {
        super(context);
    }

    public static class Builder {

        public static final int ICON_TYPE_LOADING = 1;

        private final Context context;
        private int iconType;
        private CharSequence tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float dp = context.getResources().getDisplayMetrics().density;
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setGravity(Gravity.CENTER);
            panel.setMinimumWidth((int) (120 * dp));
            panel.setPadding((int) (20 * dp), (int) (20 * dp), (int) (20 * dp), (int) (20 * dp));
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xcc000000);
            background.setCornerRadius(12 * dp);
            panel.setBackground(background);
            // Only the loading type gets an icon in this stub; QMUI also draws icons for its
            // success, fail and info types, which show no icon here.
            if (iconType == ICON_TYPE_LOADING) {
                panel.addView(new ProgressBar(context), new LinearLayout.LayoutParams((int) (32 * dp), (int) (32 * dp)));
            }
            if (tipWord != null && tipWord.length() > 0) {
                TextView word = new TextView(context);
                word.setText(tipWord);
                word.setTextColor(Color.WHITE);
                word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                word.setPadding(0, (int) (12 * dp), 0, 0);
                panel.addView(word);
            }
            dialog.setContentView(panel);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }
    }
}
