/*
 * Robolectric tests that drive the 社区 page of MainActivity and check its three tabs against the
 * backend's answers to the same queries. Each test opens the page with openCommunity, selects tabs
 * with tab() and polls with waitUntil until the rows laid out by rows() match a feed fetched with
 * serverFeed, because the app loads its lists asynchronously. Some tests first change the server's
 * state with a token from login and serverPost, and only then start the app, so the UI must
 * reflect data it did not create itself. Events of ChangeMessageEvent are posted straight on the
 * default EventBus to reach every tab at once.
 */
package com.talvalio.kzjs.community;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidkun.xtablayout.XTabLayout;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.WebViewActivity;
import com.talvalio.kzjs.bean.CommunityListBean;
import com.talvalio.kzjs.community.activity.PublishActivity;
import com.talvalio.kzjs.community.fragment.CommunityFragment;
import com.talvalio.kzjs.exercise.activity.SubscribeActivity;
import com.talvalio.kzjs.login.LoginActivity;
import com.talvalio.kzjs.utils.PictureInfoActivity;
import com.talvalio.kzjs.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Page 1 of MainActivity: the three tabs of posts, their filters, pull to refresh, likes and
 * collections from the list, the head banner and the 发布 button.
 */
public class CommunityFragmentTest extends CommunityTestBase {
    /** Seed posts: recommended with 2 images, recommended with 1 image, not recommended with none. */
    static final String LEGS = "今天练腿，深蹲100kg x 5组，打卡！";
    /**
     * Each title must equal the seeded title exactly, because row() compares it with the text of
     * R.id.content and find() with bean.title, both by equals.
     */
    static final String MEAL = "减脂餐分享：鸡胸肉+西兰花+糙米饭";
    static final String BENCH = "卧推突破自己，记录一下";

    @Test
    public void tabsShowTheirFeedsAndEachRowItsOwnImages() {
        MainActivity main = openCommunity();
        // The tab strip belongs to the parent CommnityFatherFragment, not to the per-tab
        // CommunityFragment pages.
        XTabLayout tabs = father(main).getView().findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText());
        assertEquals("收藏", tabs.getTabAt(1).getText());
        assertEquals("动态", tabs.getTabAt(2).getText());

        // The expected feed comes from the server with the query the 推荐 tab is checked against;
        // the empty token asks without a user.
        List<CommunityListBean.DataBean> recommended = serverFeed("api/community/getcommunitylist?is_recommend=1", "");
        CommunityFragment first = tab(main, 0);
        // rows() lays the window out on each poll, so the child count reflects rows bound so far
        // rather than a stale layout.
        waitUntil(() -> rows(first).getChildCount() == recommended.size());
        // List equality also checks order, so the tab must keep the server's ordering.
        assertEquals(titlesOf(recommended), titles(first));
        View legs = row(first, LEGS);
        CommunityListBean.DataBean legsPost = find(recommended, LEGS);
        assertEquals(legsPost.userinfo.username, text(legs, R.id.name));
        // shownImage reads the model of the Glide request kept in the view's tag, i.e. the avatar
        // address the row asked Glide to load.
        assertEquals(legsPost.userinfo.avatar, shownImage((ImageView) legs.findViewById(R.id.head_img)));
        // Concatenating with "" turns the count into the text the row should show, e.g.
        // comment_num 3 gives "3".
        assertEquals("" + legsPost.comment_num, text(legs, R.id.comment));
        assertEquals("" + legsPost.focus_num, text(legs, R.id.zan));

        // 动态 holds every post; rows have 2, 1 and no images. Each grid shows its own row's images,
        // also when the grids bind again after all rows are bound.
        List<CommunityListBean.DataBean> all = serverFeed("api/community/getcommunitylist?is_recommend=0", "");
        CommunityFragment dynamic = tab(main, 2);
        waitUntil(() -> rows(dynamic).getChildCount() == all.size());
        assertEquals(titlesOf(all), titles(dynamic));
        RecyclerView list = rows(dynamic);
        // Forcing every bound grid to rebind checks that each grid keeps its own row's images
        // rather than data shared with the row bound last; rows without images may have no
        // adapter, hence the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView grid = list.getChildAt(i).findViewById(R.id.recyclerView_img);
            if (grid.getAdapter() != null) {
                grid.getAdapter().notifyDataSetChanged();
            }
        }
        // A layout pass lets the rebound grids create their children before they are read below.
        layout(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView grid = list.getChildAt(i).findViewById(R.id.recyclerView_img);
            // Indexing the feed by the row's position relies on the order already proven equal
            // above.
            List<String> images = all.get(i).images;
            // A post with no images must hide its grid entirely; one with images must show it.
            assertEquals(images.isEmpty() ? View.GONE : View.VISIBLE, grid.getVisibility());
            List<Object> shown = new ArrayList<>();
            // Children are read only while the grid is visible, so a hidden grid yields an empty
            // list, which matches that post's empty images list.
            for (int j = 0; grid.getVisibility() == View.VISIBLE && j < grid.getChildCount(); j++) {
                shown.add(shownImage((ImageView) grid.getChildAt(j).findViewById(R.id.img)));
            }
            // The post's title is the failure message, naming the row whose images differ.
            assertEquals(all.get(i).title, images, shown);
        }

        // A tap on the second picture of a row opens the viewer at that picture of that row.
        RecyclerView legsGrid = row(dynamic, LEGS).findViewById(R.id.recyclerView_img);
        // Child 1 is the second picture, since grid children follow the images list.
        legsGrid.getChildAt(1).performClick();
        // getNextStartedActivity consumes the intent, so later checks see only activities started
        // after this tap.
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureInfoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(legsPost.images, viewer.getStringArrayListExtra("pic_url"));
        PictureInfoActivity pictures = start(PictureInfoActivity.class, viewer);
        // The 练腿 post has two images and the tap was on index 1, so a 1-based index over 2
        // pictures reads "2/2".
        assertEquals("2/2", text(pictures.getWindow().getDecorView(), R.id.tv_picture_index));
    }

    @Test
    public void onlyAPulledRefreshOfCollectionsSendsAGuestToLogin() {
        MainActivity main = openCommunity();
        CommunityFragment collected = tab(main, 1);
        // settled() passes after about fifty polls, giving the tab's first load time to finish
        // before checking that it started nothing.
        waitUntil(settled());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A guest has no collections, so the list stays empty.
        assertEquals(0, rows(collected).getChildCount());

        // Only this drag starts a refresh; the test checks that it, unlike the first load, opens
        // the login screen.
        pull(collected);
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity that
        // reads it below.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filtersRequeryTheTab() {
        // A member who liked 练腿 on another phone.
        String token = login(newPhone());
        // The like is sent with the member's token directly to the server, as another device
        // would, before the app is opened.
        serverPost("api/community/fabulous", token,
                "focus_id", "" + find(serverFeed("api/community/getcommunitylist?is_recommend=1", ""), LEGS).id);
        MainActivity main = openCommunity();
        CommunityFragment first = tab(main, 0);
        waitUntil(() -> rows(first).getChildCount() > 0);
        // The fitness filter is expected to re-query the recommended feed with type=2.
        first.getView().findViewById(R.id.fitness).performClick();
        List<String> fitness = titlesOf(serverFeed("api/community/getcommunitylist?is_recommend=1&type=2", ""));
        waitUntil(() -> titles(first).equals(fitness));
        // Guards the seed data: without 练腿 present and 减脂餐 absent, the equality above would not
        // show that the filter changed anything.
        assertTrue(fitness.contains(LEGS) && !fitness.contains(MEAL));
        // The filters ask as the member: the post shows as liked.
        assertEquals(R.mipmap.dianzan_green, shownResource(row(first, LEGS).findViewById(R.id.img_zan)));
        first.getView().findViewById(R.id.food).performClick();
        List<String> food = titlesOf(serverFeed("api/community/getcommunitylist?is_recommend=1&type=1", ""));
        waitUntil(() -> titles(first).equals(food));
        assertTrue(food.contains(MEAL) && !food.contains(LEGS));

        // 热门 orders by likes, comments and collections, not by time.
        CommunityFragment dynamic = tab(main, 2);
        waitUntil(() -> rows(dynamic).getChildCount() > 0);
        // The default order is captured before 热门 is tapped so it can be compared with the hot
        // order.
        List<String> newest = titles(dynamic);
        dynamic.getView().findViewById(R.id.hot).performClick();
        List<String> hot = titlesOf(serverFeed("api/community/getcommunitylist?is_recommend=0&is_hot=1", ""));
        waitUntil(() -> titles(dynamic).equals(hot));
        // If the seed's newest and hot orders were equal, the wait above would pass without any
        // re-query.
        assertNotEquals(newest, hot);
    }

    @Test
    public void likeAndCollectFromTheListFollowTheServer() {
        String token = login(newPhone());
        MainActivity main = openCommunity();
        CommunityFragment dynamic = tab(main, 2);
        waitUntil(() -> rows(dynamic).getChildCount() > 0);
        // The count is read before any tap, so the expected values below are relative to it, e.g.
        // 5 must become 6 and then 5 again.
        int likes = Integer.parseInt(text(row(dynamic, BENCH), R.id.zan));
        assertEquals(R.mipmap.unzan, shownResource(row(dynamic, BENCH).findViewById(R.id.img_zan)));

        // tap() waits past the double-tap guard, which a plain performClick right after another
        // would trip.
        tap(row(dynamic, BENCH).findViewById(R.id.ll_zan));
        waitUntil(() -> text(row(dynamic, BENCH), R.id.zan).equals("" + (likes + 1))
                && shownResource(row(dynamic, BENCH).findViewById(R.id.img_zan)) == R.mipmap.dianzan_green);
        // is_focus is asked with this user's token, so 1 means the server stored the like for this
        // user.
        assertEquals(1, find(serverFeed("api/community/getcommunitylist?is_recommend=0", token), BENCH).is_focus);
        tap(row(dynamic, BENCH).findViewById(R.id.ll_zan));
        waitUntil(() -> text(row(dynamic, BENCH), R.id.zan).equals("" + likes)
                && shownResource(row(dynamic, BENCH).findViewById(R.id.img_zan)) == R.mipmap.unzan);
        // After the second tap the server reports the like as withdrawn for this user.
        assertEquals(0, find(serverFeed("api/community/getcommunitylist?is_recommend=0", token), BENCH).is_focus);

        // Collecting swaps the two buttons: ll_attention hides and ll_unattention shows.
        tap(row(dynamic, BENCH).findViewById(R.id.ll_attention));
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())
                && row(dynamic, BENCH).findViewById(R.id.ll_unattention).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(dynamic, BENCH).findViewById(R.id.ll_attention).getVisibility());
        // A fresh phone has no other collections, so the server's list holds only 卧推.
        assertEquals(titlesOf(serverFeed("api/community/mycollect", token)), Arrays.asList(BENCH));
        tap(row(dynamic, BENCH).findViewById(R.id.ll_unattention));
        waitUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast())
                && row(dynamic, BENCH).findViewById(R.id.ll_attention).getVisibility() == View.VISIBLE);
        assertEquals(0, serverFeed("api/community/mycollect", token).size());
    }

    @Test
    public void headBannerShowsInEveryTabAndRoutesTaps() {
        MainActivity main = openCommunity();
        // Counting down ends on tab 0, so its banner is the page that is laid out and clicked
        // below; each tab is selected so its view exists when checked.
        for (int type = 2; type >= 0; type--) {
            CommunityFragment t = tab(main, type);
            // The seed has two banner heads, so each tab's pager should report two pages.
            waitUntil(() -> pages(t).getAdapter() != null && pages(t).getAdapter().getCount() == 2);
            assertEquals(View.VISIBLE, t.getView().findViewById(R.id.banner).getVisibility());
            assertEquals(View.VISIBLE, t.getView().findViewById(R.id.view2).getVisibility());
        }
        // Seed community_head: 晒出你的健身餐 (type 1, a web page), 一起上团课 (type 3, app_jump 2).
        ViewPager pages = pages(tabPage(main, 0));
        // The pager creates its page views only on layout, and the clicks below need them.
        layout(main);
        pages.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web head opens WebViewActivity with an address built from the backend's base and the
        // head's page path.
        assertEquals(backend.baseUrl() + "page/6", web.getStringExtra("url"));
        pages.getChildAt(1).performClick();
        assertEquals(SubscribeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With 收藏 selected, the pages on either side also keep their views, so all three pages
        // have views to check.
        tab(main, 1);
        List<CommunityFragment> tabs = Arrays.asList(tabPage(main, 0), tabPage(main, 1), tabPage(main, 2));
        // A tab that finds no banner posts 8 and one that finds one posts 9: every tab follows.
        EventBus.getDefault().post(new ChangeMessageEvent(8));
        for (CommunityFragment t : tabs) {
            assertEquals(View.GONE, t.getView().findViewById(R.id.banner).getVisibility());
            assertEquals(View.GONE, t.getView().findViewById(R.id.view2).getVisibility());
        }
        EventBus.getDefault().post(new ChangeMessageEvent(9));
        for (CommunityFragment t : tabs) {
            assertEquals(View.VISIBLE, t.getView().findViewById(R.id.banner).getVisibility());
            assertEquals(View.VISIBLE, t.getView().findViewById(R.id.view2).getVisibility());
        }
    }

    @Test
    public void sendNeedsALoginAndLoginAndLogoutReloadTheTabs() {
        // This user collected 卧推 on another phone; here the app starts without a login.
        String phone = newPhone();
        String token = login(phone);
        // The collection is saved on the server for this user before the app starts.
        serverPost("api/community/collection", token, "collection_type", "1",
                "collection_id", "" + find(serverFeed("api/community/getcommunitylist?is_recommend=0", ""), BENCH).id);
        // Without the stored token the app starts as a guest while the server keeps the
        // collection.
        SpUtils.remove(RuntimeEnvironment.getApplication(), "token");
        MainActivity main = openCommunity();
        CommunityFragment collected = tab(main, 1);
        CommunityFragment dynamic = tab(main, 2);
        waitUntil(() -> rows(dynamic).getChildCount() > 0);
        // As a guest, the collected post still offers 收藏, i.e. it is shown uncollected.
        assertEquals(View.VISIBLE, row(dynamic, BENCH).findViewById(R.id.ll_attention).getVisibility());
        assertEquals(0, rows(collected).getChildCount());

        // The same send view is reused after login and logout, since the parent fragment is not
        // recreated.
        View send = father(main).getView().findViewById(R.id.send);
        send.performClick();
        Intent loginIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        // Logging in there (it posts event 2) reloads the tabs with the user's own states.
        LoginActivity login = start(LoginActivity.class, loginIntent);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.gain_code).performClick();
        // The code is read from the backend only after the app reports it was sent.
        waitUntil(() -> "发送成功,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.code)).setText(backend.lastCode(phone));
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
        // Both tabs must reload: 收藏 lists the collected post, and 动态 shows it as collected.
        waitUntil(() -> titles(collected).equals(Arrays.asList(BENCH))
                && row(dynamic, BENCH).findViewById(R.id.ll_unattention).getVisibility() == View.VISIBLE);
        send.performClick();
        assertEquals(PublishActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logging out (the token goes, event 3) reloads them as a guest's and 发布 asks for a login again.
        SpUtils.remove(RuntimeEnvironment.getApplication(), "token");
        // Removing the token alone changes nothing on screen; the event makes the tabs reload.
        EventBus.getDefault().post(new ChangeMessageEvent(3));
        waitUntil(() -> row(dynamic, BENCH).findViewById(R.id.ll_attention).getVisibility() == View.VISIBLE);
        send.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The banner view holds the pager as its first child.
     */
    private static ViewPager pages(CommunityFragment tab) {
        return (ViewPager) ((ViewGroup) tab.getView().findViewById(R.id.banner)).getChildAt(0);
    }

    /**
     * Titles are collected in the feed's order so they can be compared with the rows' order.
     */
    private static List<String> titlesOf(List<CommunityListBean.DataBean> feed) {
        List<String> titles = new ArrayList<>();
        for (CommunityListBean.DataBean bean : feed) {
            titles.add(bean.title);
        }
        return titles;
    }
}
