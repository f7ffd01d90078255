/*
 * Tests the settings screen opened from 我的: cache size and clearing, the statement and feedback
 * screens, logout, and account deletion behind a confirmation dialog. Each test calls openSetting
 * first, which logs in through openMine, keeps the token stored at that moment and opens
 * SettingActivity. The two session tests then compare against that token. After logout or deletion
 * they check that the main screen was started on page 0 with an empty 我的 page, and that the server
 * answers the old token by asking for a login.
 */
package com.talvalio.kzjs.mine;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.mine.activity.FeedBackActivity;
import com.talvalio.kzjs.mine.activity.SettingActivity;
import com.talvalio.kzjs.mine.activity.StatementActivity;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.CommonDialog;
import com.talvalio.kzjs.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 设置: the cache, 隐私声明, 意见反馈, 退出登录 (api/user/logout) and 注销账号 (/api/user/userunset).
 */
public class SettingTest extends MineTestBase {

    private SettingActivity setting;
    /**
     * Token saved right after login; kept here because the stored copy is cleared on logout or
     * deletion, yet assertRefused must still send it.
     */
    private String token;

    private void openSetting(String phone) {
        openMine(phone);
        // Read before settings opens, so it is the token of this login; "" comes back if none was
        // stored.
        token = SpUtils.getString(app, "token", "");
        setting = tapOpen(main, mine.findViewById(R.id.setting), SettingActivity.class);
    }

    @Test
    public void cacheStatementAndFeedback() throws IOException {
        // A 5 KB file in the cache folder makes the shown size non-zero before clearing, and lets
        // the test check the file itself is deleted.
        File cached = new File(app.getCacheDir(), "pictures.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[5 * 1024]);
        }
        openSetting("13800000001");
        assertEquals("设置", text(setting, R.id.title));
        assertTrue(text(setting, R.id.text_cache).matches("\\d+\\.\\d{2}(kb|mb)")); // at least the 5kb
        click(setting.findViewById(R.id.ll_cache));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // After clearing, the text is exactly "0kb", without the two decimals the pattern above
        // requires.
        assertEquals("0kb", text(setting, R.id.text_cache));
        assertFalse(cached.exists());

        // Both screens are opened from the settings screen, which stays open between them.
        StatementActivity statement = tapOpen(setting, setting.findViewById(R.id.ll_statement), StatementActivity.class);
        assertEquals("隐私声明", text(statement, R.id.title));
        FeedBackActivity feedback = tapOpen(setting, setting.findViewById(R.id.ll_feedback), FeedBackActivity.class);
        assertEquals("意见反馈", text(feedback, R.id.title));
    }

    @Test
    public void logoutEndsTheSession() {
        openSetting(newPhone());
        click(setting.findViewById(R.id.exit));
        // The emptied token is awaited as the sign that the logout answer was handled; the toast
        // and screens are checked only after it.
        waitUntil(() -> SpUtils.getString(app, "token", "").isEmpty());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertBackOnPageZero();
        assertRefused(token);
    }

    @Test
    public void accountDeletionAfterTheDialog() {
        String phone = newPhone();
        openSetting(phone);
        // One visit is recorded before deletion; the final sign_day check of "0" shows the new
        // account does not carry it over.
        visitGym(1);

        click(setting.findViewById(R.id.rl_logout_account));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        // The dialog cannot be cancelled, so only its two buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog.findViewById(R.id.tv_cancel_logout));
        assertFalse(dialog.isShowing());
        // Cancelling closes the dialog but leaves the stored token unchanged, so no deletion
        // happened.
        assertEquals(token, SpUtils.getString(app, "token", ""));

        click(setting.findViewById(R.id.rl_logout_account));
        // The dialog is fetched again because the second tap shows a new one; the earlier instance
        // was dismissed.
        dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_confirm_logout));
        assertFalse(dialog.isShowing());
        waitUntil(() -> SpUtils.getString(app, "token", "").isEmpty());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertBackOnPageZero();
        assertRefused(token);

        // the phone now makes a new account, without the old one's visits
        login(phone);
        EventBus.getDefault().post(new ChangeMessageEvent(2));
        // The 我的 page's name turning non-empty is awaited so that sign_day is read only after the
        // page shows the new login.
        waitUntil(() -> text(mine, R.id.name).length() > 0);
        assertEquals("0", text(mine, R.id.sign_day));
    }

    /** The main screen was started, shows page 0 (event 3), and 我的 has emptied. */
    private void assertBackOnPageZero() {
        // The intent comes from the settings screen, since that screen started the main screen.
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        // An empty name shows the 我的 page no longer displays the signed-out user.
        assertEquals("", text(mine, R.id.name));
    }

    /** The server no longer knows the token: api/user/my asks for a login. */
    private void assertRefused(String oldToken) {
        // A one-element array, because the anonymous callback must set a flag and captured locals
        // must be effectively final.
        boolean[] refused = new boolean[1];
        // The old token is passed in explicitly; only onLogin sets the flag, so a normal answer or
        // an error leaves the wait unmet.
        HttpBusiness.GetLoginAsynHttp(main, "api/user/my", new HashMap<>(), oldToken, 1, "", 0, "", "", new HttpCallBack() {
            @Override
            public void onResponse(String result) {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onLogin() {
                refused[0] = true;
            }
        });
        waitUntil(() -> refused[0]);
    }
}
