/*
 * Base for the app's activities. It registers each instance with ActivityUtils for its lifetime
 * and gives EventBus a subscriber method. When no base context is attached, it answers package,
 * display, resource and system-service queries from the Application through MySingle.
 */
package com.talvalio.kzjs.utils;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talvalio.kzjs.ChangeMessageEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 所有页面的基类。
 * HttpBusiness 用 new BaseActivity() 做回调线程、SpUtils 和 Toast 的 Context，这个实例没有 attach，
 * 所以 Toast (构造、makeText、show) 用到的几个 Context 方法在没有 base context 时改用 Application。
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the ActivityUtils list tracks activities
        // between creation and destruction.
        ActivityUtils.create().add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.create().remove(this);
    }

    /**
     * EventBus 注册的类必须有 @Subscribe 方法，有的子类注册了却没有自己的
     */
    @Subscribe
    public void onBaseEvent(ChangeMessageEvent event) {
    }

    @Override
    public String getPackageName() {
        // Each override checks getBaseContext() on every call, so the instance switches to its own
        // context once one is attached. MySingle.getApplication() must already be set by the
        // Application's onCreate.
        return getBaseContext() == null ? MySingle.getApplication().getPackageName() : super.getPackageName();
    }

    @Override
    public String getOpPackageName() {
        return getBaseContext() == null ? MySingle.getApplication().getOpPackageName() : super.getOpPackageName();
    }

    @Override
    public int getDisplayId() {
        return getBaseContext() == null ? MySingle.getApplication().getDisplayId() : super.getDisplayId();
    }

    @Override
    public Resources getResources() {
        return getBaseContext() == null ? MySingle.getApplication().getResources() : super.getResources();
    }

    @Override
    public Object getSystemService(String name) {
        return getBaseContext() == null ? MySingle.getApplication().getSystemService(name) : super.getSystemService(name);
    }
}
