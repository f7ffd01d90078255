package com.talvalio.kzjs.exercise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToastPresenter;

import com.google.gson.JsonParser;
import com.talvalio.kzjs.AppTestBase;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the red packet, walking and video tests: opens screens the way the app does, feeds the
 * step counter, records the EventBus events the screens post, and finishes every screen it opened
 * (the bus outlives a test).
 */
public abstract class RewardTestBase extends AppTestBase {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** Types of the ChangeMessageEvents posted while the test runs. */
    protected final List<Integer> events = new ArrayList<>();
    private float counter = 50000;

    @Before
    public void recordEvents() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(ChangeMessageEvent event) {
        events.add(event.getType());
    }

    @After
    public void closeScreens() {
        EventBus.getDefault().unregister(this);
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /** Logs the phone in and starts the app's launcher activity, MainActivity. */
    protected MainActivity startMain(String phone) {
        login(phone);
        MainActivity main = open(MainActivity.class, new Intent());
        waitUntil(() -> true);
        return main;
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Taps the view and opens the activity the tap started, as Android would. */
    protected <T extends Activity> T tapAndOpen(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to start, got " + next);
        }
        return open(expected, next);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for a showing dialog that holds the view, the newest first. */
    protected static Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** One reading of the phone's step counter (steps since boot) reaching the step service. */
    protected void walk(int steps) {
        counter += steps;
        stepService.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
                .setValues(new float[]{counter}).setTimestamp(1).build());
        waitUntil(() -> true);
    }

    /** Today's steps the server holds for the logged-in user, asked the way the app asks. */
    protected static int serverSteps(Activity activity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("", "");
        String json = post(activity, "api/activity/user_step", SpUtils.getString(activity, "token", ""), params);
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("curr_step").getAsInt();
    }

    /** An app request with the logged-in token, through the app's own HTTP helper; the answer's JSON. */
    protected static String post(Activity activity, String path, String token, HashMap<String, Object> params) {
        String[] answer = new String[1];
        HttpBusiness.PostLoginMapHttp(activity, path, params, token, 1, "test", 1, "", "", new HttpCallBack() {
            @Override
            public void onResponse(String result) {
                answer[0] = result;
            }

            @Override
            public void onError() {
                answer[0] = "error";
            }

            @Override
            public void onLogin() {
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * The platform's Toast.makeText for an app whose targetSdk is below 30 (this app's is 28): the
     * toast carries its text view, a LinearLayout, which RedPacketActivity.toastView adds an image to.
     */
    @Implements(Toast.class)
    public static class ShadowTextViewToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            toast.setView(ToastPresenter.getTextToastView(context, text));
            return toast;
        }
    }
}
