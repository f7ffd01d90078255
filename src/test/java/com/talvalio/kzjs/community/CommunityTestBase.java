package com.talvalio.kzjs.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.talvalio.kzjs.AppTestBase;
import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.CommunityListBean;
import com.talvalio.kzjs.community.fragment.CommnityFatherFragment;
import com.talvalio.kzjs.community.fragment.CommunityFragment;
import com.talvalio.kzjs.utils.SpUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the community tests: the app's start with page 1 (社区) open, its tabs and rows,
 * and the feeds as the server holds them.
 */
abstract class CommunityTestBase extends AppTestBase {
    private static int phoneSeq;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** A phone the server has not seen: it makes a fresh account on login. */
    static String newPhone() {
        return String.format("137%08d", Math.floorMod(System.nanoTime() / 1000 + phoneSeq++, 100000000L));
    }

    /** Runs the screen the way Android does and closes it after the test (so EventBus lets go of it). */
    <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
    }

    /** The app's start for a returning user (agreement accepted, permissions granted) with the 社区 page open. */
    MainActivity openCommunity() {
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "isFirstOpen", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.btn_community).performClick();
        return main;
    }

    static CommnityFatherFragment father(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommnityFatherFragment) {
                return (CommnityFatherFragment) f;
            }
        }
        throw new AssertionError("no community page");
    }

    /** Selects tab 0 推荐, 1 收藏 or 2 动态. */
    static CommunityFragment tab(MainActivity main, int type) {
        XTabLayout tabs = father(main).getView().findViewById(R.id.tablayout);
        tabs.getTabAt(type).select();
        idle(300);
        return tabPage(main, type);
    }

    /** The page of a tab (its view exists while it is selected or next to the selected one). */
    static CommunityFragment tabPage(MainActivity main, int type) {
        for (Fragment f : father(main).getChildFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment && f.getArguments().getInt("type") == type) {
                return (CommunityFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** For waitUntil: about a second of answers from the server (it answers in milliseconds). */
    static BooleanSupplier settled() {
        int[] polls = {0};
        return () -> ++polls[0] > 50;
    }

    /** Lets the main looper's clock run on, so what was posted with a delay runs too. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap, after the 500 ms the app's double-tap guard asks for (it reads the wall clock). */
    static void tap(View view) {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** The activity's window measured and laid out on a 720 x 1280 screen, as a frame would. */
    static void layout(Activity activity) {
        idle(20);
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    /** A finger drags the tab's list down and lets go, as pull to refresh is done. */
    static void pull(CommunityFragment tab) {
        View smart = tab.getView().findViewById(R.id.smart);
        // The spinner settles in a view animation and the refresh starts at its end, which only a
        // real animation reports. Robolectric draws no frames, so frames are drawn here, each with
        // its time as ViewRootImpl sets it.
        ShadowView.setUseRealViewAnimations(true);
        try {
            long t = SystemClock.uptimeMillis();
            float[] ys = {100, 130, 400, 700, 700};
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                    MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < ys.length; i++) {
                MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], 200, ys[i], 0);
                smart.dispatchTouchEvent(event);
                event.recycle();
            }
            Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
            Object attachInfo = ReflectionHelpers.getField(smart, "mAttachInfo");
            for (int i = 0; i < 30; i++) {
                idle(16);
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
                smart.draw(canvas);
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    /** The rows a tab shows once its list has been laid out. */
    static RecyclerView rows(CommunityFragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        layout(tab.getActivity());
        return list;
    }

    /** The row whose title is the given text. */
    static View row(CommunityFragment tab, String title) {
        RecyclerView list = rows(tab);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(text(row, R.id.content))) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static List<String> titles(CommunityFragment tab) {
        RecyclerView list = rows(tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.content));
        }
        return titles;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The picture (its address) that Glide was asked to show in this view. */
    static Object shownImage(ImageView view) {
        Object request = view.getTag();
        try {
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            return model.get(request);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The resource an ImageView's picture was made from (e.g. R.mipmap.unzan). */
    static int shownResource(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** A feed as the server answers it (path with query; token may be ""). */
    static List<CommunityListBean.DataBean> serverFeed(String pathAndQuery, String token) {
        Request request = new Request.Builder().url(backend.baseUrl() + pathAndQuery).addHeader("x-token-id", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), CommunityListBean.class).data;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A form post to the server as a user, as another of the user's phones would send it. */
    static void serverPost(String path, String token, String... keyValues) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addFormDataPart(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(backend.baseUrl() + path).addHeader("x-token-id", token)
                .post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String answer = response.body().string();
            if (!answer.contains("\"code\":1")) {
                throw new AssertionError(answer);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static CommunityListBean.DataBean find(List<CommunityListBean.DataBean> feed, String title) {
        for (CommunityListBean.DataBean bean : feed) {
            if (title.equals(bean.title)) {
                return bean;
            }
        }
        throw new AssertionError("not in feed: " + title);
    }
}
