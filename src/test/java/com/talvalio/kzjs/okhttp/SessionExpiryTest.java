/*
 * Checks how the HTTP helpers treat answers that are not a plain success. The first test seeds
 * every session key in SpUtils plus a token, then builds the main screen. Its requests with that
 * token must lead to LoginActivity, a 请先登录 toast and all seeded keys removed. The second test
 * calls the GET helpers directly from a LoginActivity and counts onError calls, one per request.
 */
package com.talvalio.kzjs.okhttp;

import android.app.Application;
import android.content.Intent;

import com.talvalio.kzjs.AppTestBase;
import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.login.LoginActivity;
import com.talvalio.kzjs.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A stored session the server no longer knows: its answers carry code 4001.
 */
public class SessionExpiryTest extends AppTestBase {
    /**
     * Text keys are seeded with "stale" and must all be gone afterwards.
     */
    private static final String[] TEXT_KEYS = {"token", "jpush", "userInfo", "classData", "shopNameOther"};
    /**
     * Number keys are seeded with 2; after the reset the default -1 must come back.
     */
    private static final String[] NUMBER_KEYS = {"classId", "shopIdOther", "cardPosition"};

    @Test
    public void code4001ClearsTheSessionAndTheGetHelperAsksForALogin() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putBoolean(app, "isFirstOpen", true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);  // granted on an earlier run
        for (String key : TEXT_KEYS) {
            SpUtils.putString(app, key, "stale");
        }
        for (String key : NUMBER_KEYS) {
            SpUtils.putInteger(app, key, 2);
        }
        // The token is written after the loop above, so it holds this value and not "stale".
        SpUtils.putString(app, "token", "0123456789abcdef0123456789abcdef");

        // The shell syncs steps (POST) and the 练 page asks for the user's info (GET) with that token.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The intent is stored the moment it appears, because getNextStartedActivity removes it
        // from the queue and a later call could not return it.
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        for (String key : TEXT_KEYS) {
            // Passing null as the default makes this check that the key was removed, not merely
            // emptied.
            assertNull(key, SpUtils.getString(app, key, null));
        }
        for (String key : NUMBER_KEYS) {
            assertEquals(key, -1, SpUtils.getInteger(app, key, -1));
        }
    }

    @Test
    public void answersWithoutACodeOrWithAnotherStatusReportAnError() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The counter rises once per error, so waiting on 1 and then on 2 ties each wait to its
        // own request.
        int[] errors = new int[1];
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onResponse(String json) {
            }

            @Override
            public void onError() {
                errors[0]++;
            }

            @Override
            public void onLogin() {
            }
        };
        // 200 with a body that has no "code": an error and the network toast
        HttpBusiness.GetAsynHttp(screen, "img/avatar1.png", null, 1, "", 1, "", "", callBack);
        waitUntil(() -> errors[0] == 1);
        assertEquals("当前网络不佳,请重新操作", ShadowToast.getTextOfLatestToast());
        // 404: an error too, not silence
        HttpBusiness.GetLoginAsynHttp(screen, "api/no/such/path", null, "", 1, "", 1, "", "", callBack);
        // Only the error count is checked for the 404; no toast is asserted here.
        waitUntil(() -> errors[0] == 2);
    }
}
