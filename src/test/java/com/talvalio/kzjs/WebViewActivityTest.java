/*
 * Starts MainActivity with the agreement and permission prompts already settled, waits for the 练
 * page's banner to fill from the server, and taps its first slide. The click must start
 * WebViewActivity with the page address in the url extra, and WebViewActivity built from that
 * intent must load the same address into its WebView.
 */
package com.talvalio.kzjs;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.talvalio.kzjs.exercise.fragment.ExerciseFragment;
import com.talvalio.kzjs.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages: a link ad of the 练 page's banner opens WebViewActivity on its address.
 */
public class WebViewActivityTest extends AppTestBase {

    @Test
    public void linkAdOpensItsAddressInTheWebView() {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the agreement as accepted so no dialog covers the page.
        SpUtils.putBoolean(app, "isFirstOpen", true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);  // granted on an earlier run
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = null;
        // Finds the 练 page among the fragments MainActivity added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExerciseFragment) {
                page = f.getView();
            }
        }
        BGABanner banner = page.findViewById(R.id.banner);
        // BGABanner's first child is the ViewPager that holds the slides.
        ViewPager slides = (ViewPager) banner.getChildAt(0);
        // The slides come from an HTTP answer, so this runs the main looper until the adapter has
        // at least one.
        waitUntil(() -> slides.getAdapter() != null && slides.getAdapter().getCount() > 0);
        // The first head ad of the seed is a link (type 1) to the server's page/1.
        View decor = main.getWindow().getDecorView();
        // Lays the whole window out at a fixed 720×1280 pixels so the slides have their size
        // before one is clicked.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        slides.getChildAt(0).performClick();

        // The click only records the start; WebViewActivity is then built from that same intent to
        // see what it loads.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "page/1", intent.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.wv_webaty);
        assertEquals(backend.baseUrl() + "page/1", shadowOf(webView).getLastLoadedUrl());
    }
}
