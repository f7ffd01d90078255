package com.talvalio.kzjs.exercise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.exercise.activity.SignActivity;
import com.talvalio.kzjs.exercise.activity.SignStateActivity;
import com.talvalio.kzjs.exercise.fragment.ScanClassFragment;
import com.talvalio.kzjs.exercise.fragment.ScanEnterFragment;
import com.talvalio.kzjs.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gym sign-in: SignActivity's entry and class QR codes, the gate taking them, the result it pushes. */
public class SignActivityTest extends ExercisePageTestBase {
    private Activity sign;

    private void openSign(String phone) {
        sign = openFromExercisePage(phone, R.id.sign, SignActivity.class);
    }

    /** What the gate's camera reads off the QR image the page shows, or null when none shows. */
    private static String qr(View page) {
        ImageView img = page.findViewById(R.id.img);
        if (!(img.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A guest starts the app and taps 签到, logs in on the login screen it opens (which starts the
     * push client), then taps 签到 again.
     */
    private void openSignLoggedInOnScreen(String phone) {
        main = startApp();
        settle();
        click(exercisePage(main).getView().findViewById(R.id.sign));
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        click(login.findViewById(R.id.gain_code));
        waitUntil(() -> backend.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.code)).setText(backend.lastCode(phone));
        click(login.findViewById(R.id.login));
        waitUntil(() -> login.isFinishing());
        forgetStarted(main);
        click(exercisePage(main).getView().findViewById(R.id.sign));
        sign = next(main, SignActivity.class);
    }

    /** The result screen the pushed sign result opens (the push client fetches about once a second), and only one. */
    private Activity result(String type) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(sign).getNextStartedActivity()) != null);
        assertEquals(SignStateActivity.class.getName(), started[0].getComponent().getClassName());
        assertNull(shadowOf(sign).getNextStartedActivity());
        Activity state = build(started[0]);
        assertEquals(type, text(state.getWindow().getDecorView(), R.id.tx_type));
        return state;
    }

    @Test
    public void entryCodeIsTakenByTheGateThenTheExitCodeShowsAndRefreshShowsItsDoneState() {
        openSign("13900000711");
        View enter = fragment(sign, ScanEnterFragment.class, 0).getView();
        waitUntil(() -> qr(enter) != null);
        settle();  // the page asks for a code when built and again on resume; the later one is live
        assertEquals("入场签到", text(enter, R.id.text_sign));
        assertEquals("待入场", text(enter, R.id.tx_state));
        assertEquals("活力健身·人民路店", text(enter, R.id.classroom));

        // The gate takes the code; back on the screen, the next sign is the exit.
        String entry = qr(enter);
        assertTrue(backend.scan(entry));
        comeBack(sign);
        waitUntil(() -> "出场签到".equals(text(enter, R.id.text_sign)) && !entry.equals(qr(enter)));
        assertEquals("待出场", text(enter, R.id.tx_state));

        // 刷新二维码: a new code, and the done state instead of the refresh controls for 15 s.
        String exit = qr(enter);
        click(enter.findViewById(R.id.refresh));
        waitUntil(() -> !exit.equals(qr(enter)));
        assertEquals(View.VISIBLE, enter.findViewById(R.id.img_wancheng).getVisibility());
        assertEquals(View.VISIBLE, enter.findViewById(R.id.text_wancheng).getVisibility());
        assertEquals(View.GONE, enter.findViewById(R.id.refresh).getVisibility());
        assertEquals(View.GONE, enter.findViewById(R.id.tx_erweima).getVisibility());
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, enter.findViewById(R.id.img_wancheng).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, enter.findViewById(R.id.img_wancheng).getVisibility());
        assertEquals(View.VISIBLE, enter.findViewById(R.id.refresh).getVisibility());
        assertEquals(View.VISIBLE, enter.findViewById(R.id.img_refresh).getVisibility());

        // The refreshed code is the one the gate takes; then the next sign is the entry again.
        assertTrue(backend.scan(qr(enter)));
        comeBack(sign);
        waitUntil(() -> "入场签到".equals(text(enter, R.id.text_sign)));
    }

    @Test
    public void theGatesScanPushesItsResultToTheScreen() {
        openSignLoggedInOnScreen("13900000712");
        View enter = fragment(sign, ScanEnterFragment.class, 0).getView();
        waitUntil(() -> qr(enter) != null);
        settle();  // the page asks for a code when built and again on resume; the later one is live
        String entry = qr(enter);
        assertTrue(backend.scan(entry));
        Activity state = result("入场签到");
        assertEquals("入场成功", text(state.getWindow().getDecorView(), R.id.tx_msg));
        assertTrue(text(state.getWindow().getDecorView(), R.id.tx_data).startsWith("门店：活力健身·人民路店\n时间："));
        click(state.findViewById(R.id.back));
        close(state);

        comeBack(sign);
        waitUntil(() -> "出场签到".equals(text(enter, R.id.text_sign)) && !entry.equals(qr(enter)));
        assertTrue(backend.scan(qr(enter)));
        assertEquals("出场成功", text(result("出场签到").getWindow().getDecorView(), R.id.tx_msg));
    }

    @Test
    public void classCodeNeedsABookingOfTodayAndTheGateMovesItToSignOut() {
        morning();
        openSignLoggedInOnScreen("13900000713");
        click(sign.findViewById(R.id.tx_class));
        View page = fragment(sign, ScanClassFragment.class, 0).getView();
        waitUntil(() -> "今日暂无可签到的课程".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上课签到", text(page, R.id.text_sign));
        assertEquals("待上课", text(page, R.id.tx_state));
        assertNull(qr(page));
        click(sign.findViewById(R.id.back));
        assertTrue(sign.isFinishing());
        close(sign);

        // Book a class of today on the exercise page, then open 签到 again.
        View home = exercisePage(main).getView();
        View bookable = null;
        for (View row : rows(home.findViewById(R.id.rl_team_subscribe))) {
            if (bookable == null && "预约".equals(text(row, R.id.state))) {
                bookable = row;
            }
        }
        click(bookable.findViewById(R.id.state));
        waitUntil(() -> "约课成功".equals(ShadowToast.getTextOfLatestToast()));
        click(home.findViewById(R.id.sign));
        sign = next(main, SignActivity.class);
        click(sign.findViewById(R.id.tx_class));
        View classPage = fragment(sign, ScanClassFragment.class, 0).getView();
        waitUntil(() -> qr(classPage) != null);
        settle();  // the later of the page's two code requests is the live one
        assertEquals("上课签到", text(classPage, R.id.text_sign));
        assertEquals("活力健身·人民路店", text(classPage, R.id.classroom));

        String code = qr(classPage);
        assertTrue(backend.scan(code));
        assertTrue(text(result("上课签到").getWindow().getDecorView(), R.id.tx_data).startsWith("课程："));
        comeBack(sign);
        waitUntil(() -> "下课签到".equals(text(classPage, R.id.text_sign)) && !code.equals(qr(classPage)));
        assertEquals("待下课", text(classPage, R.id.tx_state));
        assertNotEquals(null, qr(classPage));
    }
}
