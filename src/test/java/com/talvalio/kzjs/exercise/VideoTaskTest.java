/*
 * Drives the video-task screens in Robolectric: from the main shell's 我的 page into VideoActivity,
 * its category tabs and two-column grid, then the vertical player and its watch-time reward
 * dialog. openVideos and openPlayer chain the navigation. grid() and page() look their views up
 * again on every call, because the pager, fragments and rows appear only after asynchronous work,
 * and callers poll them through waitUntil. watch() moves the paused main looper's clock forward to
 * stand in for seconds of viewing. rewardDialogs() counts distinct reward dialogs, so a dialog
 * shown twice does not raise the count. Each test signs in with its own phone number.
 */
package com.talvalio.kzjs.exercise;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.exercise.activity.VideoActivity;
import com.talvalio.kzjs.exercise.activity.VideoPlayActivity;
import com.talvalio.kzjs.exercise.fragment.SmallVIdeoPlayFragment;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.utils.SpUtils;
import com.tencent.rtmp.TXVodPlayer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video tasks: VideoActivity from the personal page's entry, a category's grid, the vertical player
 * and the award for watching 10 s.
 */
public class VideoTaskTest extends RewardTestBase {

    /** 我的 → the video entry. */
    private VideoActivity openVideos(String phone) {
        // The 我的 button switches the shell to the personal page, and the wait lets the view
        // holding rl_video appear before it is tapped.
        MainActivity main = startMain(phone);
        main.findViewById(R.id.btn_mine).performClick();
        waitUntil(() -> main.findViewById(R.id.rl_video) != null);
        return tapAndOpen(main, R.id.rl_video, VideoActivity.class);
    }

    /** The grid of the pager's current category, laid out on a phone-sized screen. */
    private static RecyclerView grid(VideoActivity videos) {
        ViewPager pager = videos.findViewById(R.id.viewpager);
        // With no adapter yet there is no category page to search, so null tells a polling caller
        // to try again.
        if (pager.getAdapter() == null) {
            return null;
        }
        // Relies on the fragment manager listing the category pages in pager order, so the current
        // item index selects the visible page's fragment.
        Fragment page = videos.getSupportFragmentManager().getFragments().get(pager.getCurrentItem());
        RecyclerView grid = page.getView() == null ? null : page.getView().findViewById(R.id.rl_video);
        if (grid != null) {
            // Measuring and laying out at 720×1280 makes the RecyclerView create and bind its
            // visible rows, which getChildCount and getChildAt then report.
            grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 720, 1280);
        }
        return grid;
    }

    /** Taps the grid's video at the position and opens the player it starts. */
    private VideoPlayActivity openPlayer(String phone, int position) {
        VideoActivity videos = openVideos(phone);
        // grid() is called afresh on each poll because the page or its list may not exist yet. Two
        // children is the row count the first category shows in
        // categoriesAsTabsEachATwoColumnGrid.
        waitUntil(() -> grid(videos) != null && grid(videos).getChildCount() == 2);
        grid(videos).getChildAt(position).performClick();
        // The grid tap only records a started intent; the activity itself is built from that
        // intent.
        VideoPlayActivity player = (VideoPlayActivity) openStarted(videos, VideoPlayActivity.class);
        // Later lookups read views from the first page, so the method returns only once that
        // fragment and its view exist.
        waitUntil(() -> page(player, 0) != null && page(player, 0).getView() != null);
        return player;
    }

    private VideoPlayActivity openStarted(VideoActivity from, Class<VideoPlayActivity> cls) {
        // getNextStartedActivity consumes the recorded intent, so each call sees the next activity
        // that from started.
        return open(cls, shadowOf(from).getNextStartedActivity());
    }

    /** The player page showing the list's index-th video. */
    private static SmallVIdeoPlayFragment page(VideoPlayActivity player, int index) {
        // Pages are found by a tag that ends in the index's digits. The instanceof check skips any
        // other fragment the activity holds, and null means the page is not attached yet.
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            if (f.getTag().endsWith(String.valueOf(index)) && f instanceof SmallVIdeoPlayFragment) {
                return (SmallVIdeoPlayFragment) f;
            }
        }
        return null;
    }

    private static TXVodPlayer playerOf(SmallVIdeoPlayFragment page) throws Exception {
        // The player object is private to the fragment, so it is read by reflection. If the field
        // is renamed, this throws NoSuchFieldException and the test fails.
        Field field = SmallVIdeoPlayFragment.class.getDeclaredField("mVodPlayer");
        field.setAccessible(true);
        return (TXVodPlayer) field.get(page);
    }

    /** How many reward dialogs have opened (a dialog counts once, however often it was shown). */
    private static int rewardDialogs() {
        // Dialog does not override equals, so the set keeps one entry per dialog instance. Only
        // dialogs containing an R.id.gif view are counted as reward dialogs.
        Set<Dialog> rewards = new HashSet<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.gif) != null) {
                rewards.add(dialog);
            }
        }
        return rewards.size();
    }

    private static void watch(int seconds) {
        // Advances the paused main looper by that many seconds and runs every delayed task that
        // falls due, which is how the player's countdown sees time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void categoriesAsTabsEachATwoColumnGrid() {
        VideoActivity videos = openVideos("13900000821");
        TabLayout tabs = videos.findViewById(R.id.tablayout);
        // Waits until all three tabs exist and the current page's grid has bound both of its
        // videos.
        waitUntil(() -> tabs.getTabCount() == 3 && grid(videos) != null && grid(videos).getChildCount() == 2);
        assertEquals("燃脂", tabs.getTabAt(0).getText().toString());
        assertEquals("力量", tabs.getTabAt(2).getText().toString());
        RecyclerView grid = grid(videos);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("5分钟开合跳燃脂", text(grid.getChildAt(0), R.id.title));
        assertEquals("05:00", text(grid.getChildAt(0), R.id.time));
        assertEquals("跳绳入门", text(grid.getChildAt(1), R.id.title));
    }

    @Test
    public void aTappedVideoPlaysWithItsCoverAndTapsPauseAndResume() throws Exception {
        VideoPlayActivity player = openPlayer("13900000822", 0);
        SmallVIdeoPlayFragment first = page(player, 0);
        View view = first.getView();
        assertEquals("燃脂训练", text(view, R.id.title));
        assertEquals("跟练五分钟", text(view, R.id.content));
        assertTrue(playerOf(first).isPlaying());
        // The thumbnail is the cover (an image), not the video file.
        ImageView thumb = view.findViewById(R.id.ivPlayThun);
        // The cover loads asynchronously, so its drawable is polled for rather than checked at
        // once.
        waitUntil(() -> thumb.getDrawable() != null);

        // Each tap on the video view toggles playback. The first tap pauses and shows the
        // iv_svideo icon; the second resumes and hides it again.
        view.findViewById(R.id.txvv_small_video).performClick();
        assertFalse(playerOf(first).isPlaying());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_svideo).getVisibility());
        view.findViewById(R.id.txvv_small_video).performClick();
        assertTrue(playerOf(first).isPlaying());
        assertEquals(View.GONE, view.findViewById(R.id.iv_svideo).getVisibility());

        // The back button finishes the player activity.
        view.findViewById(R.id.iv_svideo_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void tenSecondsOfTheVideoOnScreenEarnItsAward() {
        VideoPlayActivity player = openPlayer("13900000823", 0);
        // Five seconds on the first video stay below the ten needed, so no reward is due before
        // the swipe.
        watch(5);
        // Swiped on to the second video (跳绳入门, 0.1 元): the reward is for it.
        ((ViewPager) player.findViewById(R.id.vvp_small_video)).setCurrentItem(1);
        waitUntil(() -> page(player, 1) != null && page(player, 1).getView() != null);
        watch(10);
        // After five seconds on the first video and ten on the second, exactly one reward dialog
        // has opened.
        assertEquals(1, rewardDialogs());
        Dialog reward = dialogWith(R.id.gif);
        // Tapping the gif claims the award; the test waits for ll_video to show the amount and its
        // unit.
        reward.findViewById(R.id.gif).performClick();
        waitUntil(() -> reward.findViewById(R.id.ll_video).getVisibility() == View.VISIBLE);
        assertEquals("0.1", text(reward.getWindow().getDecorView(), R.id.tx_integral));
        assertEquals("元", text(reward.getWindow().getDecorView(), R.id.award_type));
        // events comes from the base class, and it must hold type 5 once the claim is done.
        assertTrue(events.contains(5));
        // After draw closes the dialog, ten more seconds on the same video open no second reward
        // dialog.
        reward.findViewById(R.id.draw).performClick();
        assertFalse(reward.isShowing());
        watch(10);
        assertEquals(1, rewardDialogs());
    }

    @Test
    public void theCountdownStartsAgainWhenTheAppComesBack() {
        VideoPlayActivity player = openPlayer("13900000825", 0);
        watch(5);
        // The lifecycle callbacks are called directly. The twenty seconds spent paused bring no
        // dialog, while ten seconds after resuming bring one.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        watch(20);
        assertEquals(0, rewardDialogs());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
        watch(10);
        assertEquals(1, rewardDialogs());
    }

    @Test
    public void pastTheDailyLimitTheRefusalShows() {
        VideoPlayActivity player = openPlayer("13900000824", 0);
        // Five direct award requests for video id 1 are sent with the stored token and with
        // parameters encrypted the way the app encrypts them, before the player's own claim is
        // made.
        for (int i = 0; i < 5; i++) {
            HashMap<String, Object> id = new HashMap<>();
            id.put("id", "1");
            assertNotNull(post(player, "api/video_task/getwatchaward", SpUtils.getString(player, "token", ""),
                    (HashMap<String, Object>) HttpBusiness.encryptParams(id)));
        }
        watch(10);
        // The reward dialog still opens after ten seconds, and claiming it makes the refusal
        // appear as a toast.
        dialogWith(R.id.gif).findViewById(R.id.gif).performClick();
        waitUntil(() -> "今日观看奖励已领完,明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
    }
}
