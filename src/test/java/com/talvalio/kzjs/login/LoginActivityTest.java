/*
 * Covers SMS-code login, starting from a freshly built MainActivity. The @Before step sets
 * isFirstOpen, grants the permissions, taps 我的 with no token and builds LoginActivity from the
 * intent that tap started. One test goes the whole way. It requests a code, lets the 60-second
 * resend timer run out, logs in with the code the test backend last issued, and then checks that
 * the shell's exercise, community and 我的 screens act as the logged-in user. The other test checks
 * each input refusal and a code the server rejects. click() idles the main looper after every tap.
 */
package com.talvalio.kzjs.login;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.talvalio.kzjs.AppTestBase;
import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.community.activity.PublishActivity;
import com.talvalio.kzjs.community.fragment.CommnityFatherFragment;
import com.talvalio.kzjs.exercise.fragment.ExerciseFragment;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SMS-code login, opened from MainActivity's 我的 button without a login.
 */
public class LoginActivityTest extends AppTestBase {
    private MainActivity main;
    private LoginActivity login;

    @Before
    public void openLoginFromMine() {
        // The flag and the permission grants are set before buildActivity, so MainActivity's setup
        // already sees them.
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "isFirstOpen", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_mine).performClick();
        // Without a stored token, the 我的 tap starts LoginActivity. The login screen under test is
        // built from exactly that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    @Test
    public void codeLoginStoresTokenOpensMainAndReloadsAsLoggedIn() {
        String phone = "13800000003";
        ExerciseFragment exercise = fragment(main.getSupportFragmentManager().getFragments(), ExerciseFragment.class);
        TextView shopName = exercise.getView().findViewById(R.id.shop_name);
        // The shop name fills in asynchronously, so the test polls until it is non-empty.
        waitUntil(() -> shopName.getText().length() > 0);
        assertEquals("活力健身·人民路店", shopName.getText().toString());  // a guest gets the first store

        this.<EditText>view(R.id.phone).setText(phone);
        click(R.id.gain_code);
        waitUntil(() -> "发送成功,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        TextView gainCode = view(R.id.gain_code);
        assertEquals("60秒后重新发送", gainCode.getText().toString());
        assertFalse(gainCode.isClickable());
        // Moving the paused looper sixty seconds forward runs the whole countdown. Afterwards the
        // button reads 重新验证 and is clickable again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新验证", gainCode.getText().toString());
        assertTrue(gainCode.isClickable());

        // backend.lastCode returns the code the test server generated for this phone, so the
        // server's own check passes.
        this.<EditText>view(R.id.code).setText(backend.lastCode(phone));
        click(R.id.login);
        waitUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        String token = SpUtils.getString(login, "token", "");
        assertFalse(token.isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        // Event 2: every screen of the shell reloads as this user.
        waitUntil(() -> "活力健身·高新店".equals(shopName.getText().toString()));  // 13800000003's store
        // Once logged in, the community page's send button opens PublishActivity.
        CommnityFatherFragment community = fragment(main.getSupportFragmentManager().getFragments(), CommnityFatherFragment.class);
        community.getView().findViewById(R.id.send).performClick();
        assertEquals(PublishActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        RecyclerView collected = null;
        // The child page created with argument type 1 holds the collection list. If several pages
        // match, the last one wins.
        for (Fragment f : community.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == 1) {
                collected = f.getView().findViewById(R.id.recyclerView);
            }
        }
        // The expected count is fetched from the server with the new token, so the list is
        // compared with live data rather than a fixed number.
        int held = collectedOnServer(token);
        RecyclerView list = collected;
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == held);
        // Once logged in, 我的 starts no activity and the shell's pager moves to index 4.
        main.findViewById(R.id.btn_mine).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(4, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void refusesMissingOrMalformedPhoneAndCodeAndAWrongCode() {
        // Each refusal is tried on both buttons in turn: an empty phone, then a 7-digit phone,
        // then a valid phone with no code. Each one shows its own toast at once.
        click(R.id.gain_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        click(R.id.login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        this.<EditText>view(R.id.phone).setText("1380000");
        click(R.id.gain_code);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        click(R.id.login);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        this.<EditText>view(R.id.phone).setText("13900000606");
        click(R.id.login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The toast count is taken before the server is asked, so the wait below ends only on the
        // reply's toast.
        int shown = ShadowToast.shownToastCount();

        // No code was sent to this phone: the server refuses and nothing is stored.
        this.<EditText>view(R.id.code).setText("000000");
        click(R.id.login);
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the token empty, starts no activity and keeps the login screen
        // open.
        assertEquals("", SpUtils.getString(login, "token", ""));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** A tap; ButterKnife's debouncing lets the next one through once the main looper has run. */
    private void click(int id) {
        login.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private <T extends android.view.View> T view(int id) {
        return login.findViewById(id);
    }

    /**
     * Returns the first fragment of the given type, or fails the test with its name, for example
     * "no ExerciseFragment".
     */
    private static <T> T fragment(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** How many posts the server holds as this user's collection, asked the way the app asks. */
    private int collectedOnServer(String token) {
        // -1 means no answer yet. A response sets the count to the size of the data array, 0 or
        // more, which ends the wait. onError and onLogin leave it at -1.
        AtomicInteger count = new AtomicInteger(-1);
        HttpBusiness.GetLoginAsynHttp(main, "/api/community/mycollect", new HashMap<>(), token, 1, "", 1, "", "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                count.set(JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("data").size());
            }

            @Override
            public void onError() {
            }

            @Override
            public void onLogin() {
            }
        });
        waitUntil(() -> count.get() >= 0);
        return count.get();
    }
}
