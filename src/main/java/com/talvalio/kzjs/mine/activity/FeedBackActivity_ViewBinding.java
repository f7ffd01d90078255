/*
 * Binds FeedBackActivity's views and clicks: the constructor finds each required view by id in the
 * given root, casts it, stores it in the activity field, and attaches debounced listeners that
 * pass ll_edit, back and ll_type clicks to onViewClicked. unbind undoes this by nulling the
 * activity's fields and detaching the listeners. It can run only once.
 */
package com.talvalio.kzjs.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;
    private View llEditView;
    private View backView;
    private View llTypeView;
    @UiThread
    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        // Uses the window's decor view as the root, so every id in the content layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
        this.target = target;
        target.llEditText = Utils.findRequiredViewAsType(source, R.id.ll_editText, "field 'llEditText'", EditText.class);
        // ll_edit is both a field and a click target; the view is also kept so unbind can detach
        // its listener.
        View view = Utils.findRequiredView(source, R.id.ll_edit, "field 'llEdit' and method 'onViewClicked'");
        target.llEdit = Utils.castView(view, R.id.ll_edit, "field 'llEdit'", LinearLayout.class);
        llEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View val) {
                target.onViewClicked(val);
            }
        });
        target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", TextView.class);
        target.textType = Utils.findRequiredViewAsType(source, R.id.text_type, "field 'textType'", TextView.class);
        target.textSize = Utils.findRequiredViewAsType(source, R.id.text_size, "field 'textSize'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View val) {
                target.onViewClicked(val);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.publish_recyclerView, "field 'recyclerView'", RecyclerView.class);
        // ll_type has no field in the activity and is bound only for its click, so this reference
        // exists just for unbind.
        view = Utils.findRequiredView(source, R.id.ll_type, "method 'onViewClicked'");
        llTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View val) {
                target.onViewClicked(val);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedBackActivity target = this.target;
        // Clearing target first makes a second unbind call throw here instead of touching fields
        // that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llEditText = null;
        target.llEdit = null;
        target.send = null;
        target.textType = null;
        target.textSize = null;
        target.title = null;
        target.back = null;
        target.recyclerView = null;

        llEditView.setOnClickListener(null);
        llEditView = null;
        backView.setOnClickListener(null);
        backView = null;
        llTypeView.setOnClickListener(null);
        llTypeView = null;
    }
}
