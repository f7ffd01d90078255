/*
 * Launches the app the way a home screen would, through the package's launcher intent, accepts the
 * first-run agreement, then clicks each bottom button and checks which ViewPager page it selects.
 * The 我的 button is checked twice: with no token it starts LoginActivity, and after login() stores
 * one and event 2 is posted it reaches page 4. Each stage is drawn to a PNG by screenshot.
 */
package com.talvalio.kzjs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talvalio.kzjs.login.LoginActivity;
import com.talvalio.kzjs.utils.CommonDialog;
import com.talvalio.kzjs.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the launcher intent of the manifest opens MainActivity, which shows the first-run
 * agreement and then its five pages. Screenshots of what shows are written to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsAgreementThenFivePages() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(MainActivity.class, main.getClass());

        Dialog agreement = null;
        // Keeps the last CommonDialog shown, which at this point is the agreement.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CommonDialog) {
                agreement = dialog;
            }
        }
        assertTrue(agreement.isShowing());
        screenshot(agreement.getWindow().getDecorView(), "agreement");
        agreement.findViewById(R.id.tv_agree).performClick();
        // Agreeing stores isFirstOpen as true, the flag later starts use to skip the dialog.
        assertTrue(SpUtils.getBoolean(main, "isFirstOpen", false));

        ViewPager pager = main.findViewById(R.id.viewPager);
        int[] buttons = {R.id.btn_exercise, R.id.btn_community, R.id.btn_find, R.id.btn_store};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // An always-true condition just runs the main looper once so the page change settles
            // before it is checked.
            waitUntil(() -> true);
            assertEquals(i, pager.getCurrentItem());
            screenshot(main.getWindow().getDecorView(), "page" + i);
        }

        // 我的 needs a login: without one it opens LoginActivity and goes back to page 0.
        main.findViewById(R.id.btn_mine).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, pager.getCurrentItem());

        // Logged in (LoginActivity stores the token and posts event 2), 我的 opens page 4.
        login("13800000001");
        EventBus.getDefault().post(new ChangeMessageEvent(2));
        main.findViewById(R.id.btn_mine).performClick();
        // The page switch after the event may come later, so this waits instead of asserting at
        // once.
        waitUntil(() -> pager.getCurrentItem() == 4);
        screenshot(main.getWindow().getDecorView(), "page4");
    }

    /**
     * Draws the view off-screen at 720×1280 pixels, the w360dp-h640dp screen at xhdpi's density of
     * 2, and saves it as name.png under target/screens, creating the folder if needed.
     */
    private static void screenshot(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
