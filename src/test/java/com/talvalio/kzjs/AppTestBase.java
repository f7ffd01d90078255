package com.talvalio.kzjs;

import com.google.gson.JsonParser;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.utils.SpUtils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.talvalio.kzjs.step.step.service.StepService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.Backend;

/**
 * Starts the backend stand-in once on loopback and points the app's kzjs.base_url setting at it,
 * before any app class reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final Backend backend = Backend.start(0);

    static {
        System.setProperty("kzjs.base_url", backend.baseUrl());
    }

    protected StepService stepService;

    /** A fresh EventBus each test (screens of earlier tests, same sandbox, would stay subscribed), and no dropped requests. */
    @Before
    public void resetEventBus() throws Exception {
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        backend.dropRequests();
    }

    /**
     * Library statics that outlive a test: ButterKnife's click debounce (re-enabled by a posted
     * runnable, lost if a test ends first) and FileProvider's roots (cached with the temporary
     * folders of the test that first used them).
     */
    @Before
    public void resetLibraryStatics() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * The device has a step counter (tests feed it with shadowOf(sensorManager).sendSensorEventToListeners)
     * and hands MainActivity's binding the running step service, as Android does.
     */
    @Before
    public void bindStepService() {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf((android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE))
                .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_STEP_COUNTER));
        stepService = Robolectric.buildService(StepService.class).create().get();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, StepService.class), stepService.onBind(new Intent(app, StepService.class)));
    }

    /** Runs the main looper until the condition holds: HTTP answers come back on OkHttp's thread. */
    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the phone in through the server's own SMS-code login and stores the token as the app does. */
    protected static String login(String phone) {
        post("api/user/send_code", "phone", phone);
        String token = JsonParser.parseString(post("api/user/login", "mobile", phone, "code", backend.lastCode(phone)))
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        SpUtils.putString(RuntimeEnvironment.getApplication(), "token", token);
        return token;
    }

    private static String post(String path, String... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        Map<String, Object> param = HttpBusiness.encryptParams(map);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("param", param.get("param").toString()).build();
        Request request = new Request.Builder().url(backend.baseUrl() + path).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A field's value, field by field: state of the stand-in server or of a library with no getter. */
    protected static Object field(Object from, String... names) {
        try {
            for (String name : names) {
                from = access(from, name).get(from);
            }
            return from;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    protected static java.lang.reflect.Field access(Object of, String name) {
        for (Class<?> c = of.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new AssertionError("no field " + name + " in " + of.getClass());
    }
}
