package com.talvalio.kzjs.mine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvalio.kzjs.AppTestBase;
import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal area as the app reaches it: logged in, MainActivity past the agreement, 我的 (page 4)
 * shown with api/user/my loaded; screens are opened by tapping their entries.
 */
abstract class MineTestBase extends AppTestBase {
    private static final AtomicLong phones = new AtomicLong(System.currentTimeMillis() % 10000000L * 10);

    protected final Application app = RuntimeEnvironment.getApplication();
    protected MainActivity main;
    protected View mine;

    /** A phone no account has yet: logging in with it makes a new user. */
    protected static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet() % 100000000L);
    }

    /** Logs in, starts the app and taps 我的; returns once the page shows the user's nickname. */
    protected void openMine(String phone) {
        login(phone);
        // the agreement and the permissions it asks for were accepted on an earlier start
        SpUtils.putBoolean(app, "isFirstOpen", true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = start(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.btn_mine).performClick();
        ViewPager pager = main.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getCurrentItem() == 4);
        mine = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().getView();
        waitUntil(() -> text(mine, R.id.name).length() > 0);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the view and opens the activity it started, which must be of the given class. */
    protected <T extends Activity> T tapOpen(Activity from, View view, Class<T> cls) {
        click(view);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    /** A click, then the main looper runs (ButterKnife's debounce re-enables clicks there). */
    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The list laid out, so its rows exist as child views. */
    protected static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    /** A POST as the app makes it (HttpBusiness, stored token); the answer once it is code 1. */
    protected String appPost(String path, Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        String[] answer = new String[1];
        HttpBusiness.PostLoginMapHttp(main, path, map, SpUtils.getString(app, "token", ""), 1, "", 0, "", "",
                new HttpCallBack() {
                    @Override
                    public void onResponse(String result) {
                        answer[0] = result;
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onLogin() {
                    }
                });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** Earns as the exercise screens do: 6000 steps exchanged (10 points), a video watched (5 coins). */
    protected void earnPointsAndCoins() {
        appPost("api/activity/sync_step", "step_num", "6000");
        appPost("api/activity/exchange_step", "", "");
        appPost("api/video_task/getwatchaward", "id", "1");
    }

    /** The gym gate: a code of this type (checkin, checkout) from the app, scanned at the gate. */
    protected void gate(String type, int storeId) {
        String answer = appPost("/fit/sign_in/getInto", "type", type, "store_id", "" + storeId);
        String code = com.google.gson.JsonParser.parseString(answer).getAsJsonObject()
                .getAsJsonObject("data").get("QRcode").getAsString();
        if (!backend.scan(code)) {
            throw new AssertionError("the gate refused " + code);
        }
    }

    /** A visit to the gym: in and out through the gate. */
    protected void visitGym(int storeId) {
        gate("checkin", storeId);
        gate("checkout", storeId);
    }

    protected static void setField(Object of, String name, Object value) {
        try {
            access(of, name).set(of, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
