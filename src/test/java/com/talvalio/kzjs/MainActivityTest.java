/*
 * Drives MainActivity through the first-run agreement and the permission request that follows it,
 * the exit choices, the double back press, and the step count relayed from StepService. The
 * isFirstOpen flag in SpUtils decides whether the agreement shows, so tests that want to skip it
 * set the flag before building the activity. Exits are detected by callsExit, which blocks
 * System.exit for one action, and step counts are fed through the step counter sensor added by the
 * base class.
 */
package com.talvalio.kzjs;

import android.app.Application;
import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import com.google.gson.JsonParser;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.CommonDialog;
import com.talvalio.kzjs.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shell: first-run agreement, permission request, back to exit, and the step count it relays.
 * (Its five pages and the 我的 login gate are walked by AppStartTest.)
 */
public class MainActivityTest extends AppTestBase {
    /**
     * Order matters: assertPermissionsAsked compares this array element by element with the
     * request.
     */
    private static final String[] PERMISSIONS = {android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunAgreementThenLaterRunsAskPermissionsStraightAway() {
        // A fresh sandbox has no isFirstOpen, so the agreement shows and nothing is requested
        // until it is accepted.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog agreement = agreement();
        assertTrue(agreement.isShowing());
        assertNull(shadowOf(first).getLastRequestedPermission());
        agreement.findViewById(R.id.tv_agree).performClick();
        assertFalse(agreement.isShowing());
        assertTrue(SpUtils.getBoolean(first, "isFirstOpen", false));
        assertPermissionsAsked(first);

        // Clears the record of shown dialogs so agreement() only sees dialogs of the second
        // launch; isFirstOpen stays true in the preferences, so none should appear.
        ShadowDialog.reset();
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(agreement());
        assertPermissionsAsked(later);
    }

    @Test
    public void agreementExitEndsTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog agreement = agreement();
        assertTrue(callsExit(() -> agreement.findViewById(R.id.tv_exit).performClick()));
        assertFalse(agreement.isShowing());
        assertTrue(main.isFinishing());
        // Declining leaves isFirstOpen false, so the next start would show the agreement again.
        assertFalse(SpUtils.getBoolean(main, "isFirstOpen", false));
    }

    @Test
    public void backOnceShowsHintTwiceWithinTwoSecondsExits() {
        // Set first so the activity starts without the agreement dialog.
        SpUtils.putBoolean(app, "isFirstOpen", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two presses run back to back with no clock advance, well inside the two-second
        // window.
        assertFalse(callsExit(() -> back(main)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(callsExit(() -> back(main)));
        assertTrue(main.isFinishing());
    }

    @Test
    public void stepCounterCountReachesTheShellAndTheServer() {
        String token = login("13900000601");
        SpUtils.putBoolean(app, "isFirstOpen", true);
        step(5000);  // the counter's first reading today is the base
        step(5800);
        // The service counts from today's first reading: 5800 - 5000 = 800.
        assertEquals(800, stepService.getStepCount());

        StepEvents events = new StepEvents();
        // Registered before the activity is built so no step post made during its start is missed.
        EventBus.getDefault().register(events);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !events.steps.isEmpty());
        assertEquals(Arrays.asList("800"), events.steps);
        assertEquals(800, SpUtils.getInteger(main, "stepNum", 0));
        // The count is also sent to the server; userStep asks repeatedly until today's value there
        // is 800.
        waitUntil(() -> userStep(main, token) == 800);

        step(6100);  // the service reports every new count while bound, posted and stored as it is
        // Checked with no wait, so the new reading must reach the list and the preferences during
        // step itself: 6100 - 5000 = 1100.
        assertEquals(Arrays.asList("800", "1100"), events.steps);
        assertEquals(1100, SpUtils.getInteger(main, "stepNum", 0));
    }

    /** Records the step counts MainActivity posts (event 6). */
    public static class StepEvents {
        final List<String> steps = new ArrayList<>();

        @Subscribe
        public void on(ChangeMessageEvent event) {
            // Other event types are ignored so only step counts collect.
            if (event.getType() == 6) {
                steps.add(event.getValue());
            }
        }
    }

    /**
     * Sends one raw step-counter reading, the sensor's running total, to every registered
     * listener, which includes the step service bound by the base class.
     */
    private void step(int counter) {
        SensorManager sensors = (SensorManager) app.getSystemService(SensorManager.class);
        Sensor counterSensor = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(counterSensor).setValues(new float[]{counter}).setTimestamp(System.nanoTime()).build());
    }

    /** Today's steps the server holds for the user, asked the way WalkActivity asks. */
    private static int userStep(MainActivity main, String token) {
        // -1 marks no answer yet; a failing request leaves it there, so the wait below times out
        // after 15 seconds.
        AtomicInteger steps = new AtomicInteger(-1);
        HttpBusiness.PostLoginMapHttp(main, "api/activity/user_step", (HashMap) HttpBusiness.encryptParams(new HashMap<>()),
                token, 1, "", 1, "", "", new HttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        steps.set(JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("data").get("curr_step").getAsInt());
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onLogin() {
                    }
                });
        waitUntil(() -> steps.get() >= 0);
        return steps.get();
    }

    /**
     * Returns the first shown CommonDialog, or null when none has been shown since the last reset.
     */
    private static Dialog agreement() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CommonDialog) {
                return dialog;
            }
        }
        return null;
    }

    private static void assertPermissionsAsked(MainActivity main) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    private static void back(MainActivity main) {
        // Only key-down is sent, so the activity must react in its key-down handling.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * A distinct subclass lets callsExit tell an exit from other security failures; being
     * unchecked, it leaves System.exit and climbs through the app's click code to callsExit.
     */
    private static final class ExitCalled extends SecurityException {
    }

    /**
     * Runs the action with System.exit stopped (JDK 17 still lets a test install a SecurityManager),
     * so the app's exit can be seen without ending the test JVM; true if it called System.exit.
     */
    @SuppressWarnings("removal")
    private static boolean callsExit(Runnable action) {
        // The previous manager is restored in finally, whether the action returns, exits or
        // throws.
        SecurityManager previous = System.getSecurityManager();
        try {
            System.setSecurityManager(new SecurityManager() {
                // Allowing every permission keeps the manager from blocking anything but exit,
                // including the later call that puts the previous manager back.
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkPermission(Permission perm, Object context) {
                }

                @Override
                public void checkExit(int status) {
                    throw new ExitCalled();
                }
            });
        } catch (UnsupportedOperationException e) {
            // A JDK that refuses to install a SecurityManager skips the test instead of failing
            // it.
            Assume.assumeNoException("this JDK cannot stop System.exit", e);
        }
        try {
            action.run();
            return false;
        } catch (ExitCalled e) {
            return true;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
