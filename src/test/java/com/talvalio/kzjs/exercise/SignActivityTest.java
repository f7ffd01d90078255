package com.talvalio.kzjs.exercise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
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

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gym sign-in: SignActivity's entry and class QR codes, the gate taking them, the result push. */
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

    private static void push(String json) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("cn.jpush.android.EXTRA", json);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void entryCodeIsTakenByTheGateThenTheExitCodeShowsAndRefreshShowsItsDoneState() {
        openSign("13900000711");
        View enter = fragment(sign, ScanEnterFragment.class, 0).getView();
        waitUntil(() -> qr(enter) != null);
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
    public void signResultPushOpensOneResultScreenFromEitherTab() {
        openSign("13900000712");
        String result = "{\"type\":\"sign\",\"data\":{\"code\":1,\"msg\":\"入场成功\",\"send_type\":1,"
                + "\"send_type_name\":\"入场签到\",\"data\":[\"门店：活力健身·人民路店\",\"欢迎光临\"]}}";
        push(result);
        Activity state = next(sign, SignStateActivity.class);
        assertNull(shadowOf(sign).getNextStartedActivity());
        assertEquals("入场签到", text(state.getWindow().getDecorView(), R.id.tx_type));
        assertEquals("入场成功", text(state.getWindow().getDecorView(), R.id.tx_msg));
        assertEquals("门店：活力健身·人民路店\n欢迎光临", text(state.getWindow().getDecorView(), R.id.tx_data));

        // On the class tab the push opens one result screen too.
        click(sign.findViewById(R.id.tx_class));
        layout(sign.getWindow().getDecorView());
        push(result.replace("入场", "上课"));
        state = next(sign, SignStateActivity.class);
        assertNull(shadowOf(sign).getNextStartedActivity());
        assertEquals("上课签到", text(state.getWindow().getDecorView(), R.id.tx_type));

        // A push with another code only shows its message.
        push("{\"type\":\"sign\",\"data\":{\"code\":0,\"msg\":\"二维码已失效\"}}");
        assertEquals("二维码已失效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sign).getNextStartedActivity());
    }

    @Test
    public void classCodeNeedsABookingOfTodayAndTheGateMovesItToSignOut() {
        openSign("13900000713");
        click(sign.findViewById(R.id.tx_class));
        View page = fragment(sign, ScanClassFragment.class, 0).getView();
        waitUntil(() -> "今日暂无可签到的课程".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上课签到", text(page, R.id.text_sign));
        assertEquals("待上课", text(page, R.id.tx_state));
        assertNull(qr(page));
        click(sign.findViewById(R.id.back));
        assertTrue(sign.isFinishing());

        // Book a class of today on the exercise page, then open 签到 again.
        View home = exercisePage(main).getView();
        View bookable = null;
        for (View row : rows(home.findViewById(R.id.rl_team_subscribe))) {
            if (bookable == null && "预约".equals(text(row, R.id.state))) {
                bookable = row;
            }
        }
        Assume.assumeTrue("no class of today left to book at this hour", bookable != null);
        click(bookable.findViewById(R.id.state));
        waitUntil(() -> "约课成功".equals(ShadowToast.getTextOfLatestToast()));
        click(home.findViewById(R.id.sign));
        sign = next(main, SignActivity.class);
        click(sign.findViewById(R.id.tx_class));
        View classPage = fragment(sign, ScanClassFragment.class, 0).getView();
        waitUntil(() -> qr(classPage) != null);
        assertEquals("上课签到", text(classPage, R.id.text_sign));
        assertEquals("活力健身·人民路店", text(classPage, R.id.classroom));

        String code = qr(classPage);
        assertTrue(backend.scan(code));
        comeBack(sign);
        waitUntil(() -> "下课签到".equals(text(classPage, R.id.text_sign)) && !code.equals(qr(classPage)));
        assertEquals("待下课", text(classPage, R.id.tx_state));
        assertNotEquals(null, qr(classPage));
    }
}
