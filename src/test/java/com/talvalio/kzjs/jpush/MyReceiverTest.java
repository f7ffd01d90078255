/*
 * Sends the push service's broadcast actions to the app and checks what the receiver declared in
 * the manifest does with each one. A registration id is saved under the jpush key. An opened
 * notification starts MainActivity in a new task. A custom message is either posted on EventBus or
 * shown as a toast, depending on its code. broadcast() addresses every intent to the app's package
 * and category, then idles the main looper so the receiver has already run when the assertions are
 * made.
 */
package com.talvalio.kzjs.jpush;

import android.app.Application;
import android.content.Intent;

import com.talvalio.kzjs.AppTestBase;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The broadcasts a push brings, delivered to the receiver the manifest declares.
 */
public class MyReceiverTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registrationIsStoredAndAnOpenedNotificationStartsMain() {
        broadcast(new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra("cn.jpush.android.REGISTRATION_ID", "1a0018970af1b2c3d4e"));
        assertEquals("1a0018970af1b2c3d4e", SpUtils.getString(app, "jpush", ""));

        broadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a receiver rather than from an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void customMessageWithCode1IsPostedOthersShowTheirMessage() {
        Events events = new Events();
        // The subscriber is registered before the first broadcast so that it sees the post.
        EventBus.getDefault().register(events);
        String signedIn = "{\"type\":\"sign\",\"data\":{\"code\":1,\"msg\":\"入场成功\",\"send_type\":1,\"data\":[]}}";
        broadcast(message(signedIn));
        // With code 1, one ChangeMessageEvent of type 4 is posted carrying the whole raw JSON
        // string, and no toast appears.
        assertEquals(1, events.got.size());
        assertEquals(4, events.got.get(0).getType());
        assertEquals(signedIn, events.got.get(0).getValue());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With code 0, nothing new is posted and the message's msg text is shown as the toast
        // instead.
        broadcast(message("{\"type\":\"sign\",\"data\":{\"code\":0,\"msg\":\"会员卡已过期\"}}"));
        assertEquals(1, events.got.size());
        assertEquals("会员卡已过期", ShadowToast.getTextOfLatestToast());
    }

    /** Records what the receiver posts. */
    public static class Events {
        final List<ChangeMessageEvent> got = new ArrayList<>();

        @Subscribe
        public void on(ChangeMessageEvent event) {
            got.add(event);
        }
    }

    private static Intent message(String extra) {
        return new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.EXTRA", extra);
    }

    /** Sent as the push service sends it: to this app, in its category. */
    private void broadcast(Intent intent) {
        // setPackage makes the broadcast explicit to this app, and the added category is the
        // package name itself. Idling the main looper runs onReceive before the method returns.
        app.sendBroadcast(intent.setPackage(app.getPackageName()).addCategory(app.getPackageName()));
        ShadowLooper.idleMainLooper();
    }
}
