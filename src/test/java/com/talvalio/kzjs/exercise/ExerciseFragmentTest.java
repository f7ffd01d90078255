/*
 * Robolectric tests that drive the exercise page of the launcher activity against the shared
 * `backend`. They check which store name, banner pages, notice lines and class rows show for a
 * guest and for logged-in members, and which activity each shortcut and banner tap starts. The
 * helpers read the page's views directly: `notices` pairs two marquees by index, `bannerPages`
 * counts the banner's pager adapter, and `pullToRefresh` calls the refresh listener through
 * reflection. Every helper reads `page`, so `open`, or `startApp` plus `exercisePage`, must run
 * first. Login and logout are reproduced by writing or removing stored keys and then posting
 * `ChangeMessageEvent` 2 or 3.
 */
package com.talvalio.kzjs.exercise;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sunfusheng.marqueeview.MarqueeView;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.WebViewActivity;
import com.talvalio.kzjs.exercise.activity.RedPacketActivity;
import com.talvalio.kzjs.exercise.activity.SignActivity;
import com.talvalio.kzjs.exercise.activity.SubscribeActivity;
import com.talvalio.kzjs.login.LoginActivity;
import com.talvalio.kzjs.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Page 0 of MainActivity: stores, ads, notices, today's classes, shortcuts, header bars. */
public class ExerciseFragmentTest extends ExercisePageTestBase {
    /**
     * Name of the first row in the store picker. A guest is always shown this store, and `shopId`
     * is then 1.
     */
    private static final String STORE1 = "活力健身·人民路店";
    /**
     * Name of the second picker row, stored with `shopId` 2. It is also the default store of the
     * member who logs in as 13800000002.
     */
    private static final String STORE2 = "活力健身·滨江店";
    /**
     * Context for reading the `SpUtils` keys the page writes: shopId, shopName, shopData and
     * userInfo.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private View page;

    /** Starts the app and waits until the exercise page has loaded its store, notices and classes. */
    private void open() {
        main = startApp();
        page = exercisePage(main).getView();
        waitLoaded();
        settle();
    }

    private void waitLoaded() {
        RecyclerView team = page.findViewById(R.id.rl_team_subscribe);
        MarqueeView notices = page.findViewById(R.id.marqueeView);
        // The class list and the content marquee are filled by separate responses, so the wait
        // needs both before anything is read.
        waitUntil(() -> team.getAdapter() != null && notices.getChildCount() > 0);
    }

    private List<String> notices() {
        MarqueeView view = page.findViewById(R.id.marqueeView_title);
        MarqueeView content = page.findViewById(R.id.marqueeView);
        String[] lines = new String[view.getChildCount()];
        for (int i = 0; i < lines.length; i++) {
            // Joins the i-th title with the i-th content text. A title T and a content C at index
            // 0 give "TC". The content marquee must have at least as many children as the title
            // marquee.
            lines[i] = ((TextView) view.getChildAt(i)).getText() + "" + ((TextView) content.getChildAt(i)).getText();
        }
        return Arrays.asList(lines);
    }

    private int bannerPages() {
        BGABanner banner = page.findViewById(R.id.banner);
        // BGABanner holds its ViewPager as child 0, so the count is the number of ad pages: 2 for
        // store 1 and 3 for store 2.
        return ((ViewPager) banner.getChildAt(0)).getAdapter().getCount();
    }

    /** The gesture's end: SwipeRefreshLayout calls its listener, which SmartRefreshLayout forwards. */
    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout smart = page.findViewById(R.id.smart);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as a real pull would leave it, so the test can later
        // check that the reload turns it off.
        smart.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(smart)).onRefresh();
    }

    private void assertShortcutsOpen(Class<?> red, Class<?> sign, Class<?> subscribe) {
        int[] ids = {R.id.red, R.id.sign, R.id.subscribe, R.id.red_small, R.id.sign_small, R.id.sub_small};
        Class<?>[] expected = {red, sign, subscribe, red, sign, subscribe};
        for (int i = 0; i < ids.length; i++) {
            click(page.findViewById(ids[i]));
            // `getNextStartedActivity` removes what it returns, so each assertion sees only the
            // intent from its own tap. A tap that starts nothing gives null and fails on
            // `getComponent`.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(expected[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void guestSeesFirstStoreWithItsAdsNoticesAndClassesAndShortcutsAskForLogin() {
        open();
        assertEquals(STORE1, text(page, R.id.shop_name));
        assertEquals(STORE1, text(page, R.id.shop_name2));

        // Store 1 shows the two ads for every store, and its own notices besides the common one.
        assertEquals(2, bannerPages());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_head).getVisibility());
        assertEquals(Arrays.asList("活动:本月累计入场20天，送私教体验课一节", "门店公告:人民路店泳池本周六上午维护，暂停开放",
                "会员通知:新版约课上线，可提前7天预约团课"), notices());

        // Today's group classes of store 1 (普拉提 only on Tuesdays, Thursdays and Saturdays); a
        // guest has booked nothing.
        DayOfWeek day = LocalDate.now().getDayOfWeek();
        // Five classes run every day and a sixth on three weekdays. On a Wednesday the list has 5
        // rows; on a Tuesday it has 6.
        int expected = day == DayOfWeek.TUESDAY || day == DayOfWeek.THURSDAY || day == DayOfWeek.SATURDAY ? 6 : 5;
        List<View> rows = rows(page.findViewById(R.id.rl_team_subscribe));
        assertEquals(expected, rows.size());
        assertEquals("动感单车", text(rows.get(0), R.id.title));
        assertEquals("07:00-08:00", text(rows.get(0), R.id.time));
        assertEquals("李教练", text(rows.get(0), R.id.teacher));
        assertEquals("单车房", text(rows.get(0), R.id.classroom));
        // With no bookings the empty placeholder shows and the my-bookings list is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_un_data).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_my_subscribe).getVisibility());

        assertShortcutsOpen(LoginActivity.class, LoginActivity.class, LoginActivity.class);
    }

    @Test
    public void storePickerFromBothOpenersMarksCurrentStoreClosesAndSwitches() throws Exception {
        open();
        // Opened from the name on the open bar: the current store is marked, close works.
        click(page.findViewById(R.id.shop_name));
        Dialog picker = latestDialog();
        List<View> stores = rows(picker.findViewById(R.id.recyclerView));
        assertEquals(3, stores.size());
        // The check mark `img_gou` marks only the current store, which is row 0 for a guest.
        assertEquals(View.VISIBLE, stores.get(0).findViewById(R.id.img_gou).getVisibility());
        assertEquals(View.GONE, stores.get(1).findViewById(R.id.img_gou).getVisibility());
        click(picker.findViewById(R.id.close));
        assertFalse(picker.isShowing());

        // Collapsing the header shows the closed bar with store_choose; expanding brings the open one back.
        AppBarLayout appBar = page.findViewById(R.id.app_bar);
        layout(page);
        // Without animation the collapse is applied on the next layout pass, which is why `layout`
        // runs again before the toolbar visibilities are read.
        appBar.setExpanded(false, false);
        layout(page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.toolbar_close).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.toolbar_open).getVisibility());

        click(page.findViewById(R.id.store_choose));
        picker = latestDialog();
        // Closing once from `store_choose` shows that the close button works from this opener as
        // well as from the store name.
        click(picker.findViewById(R.id.close));
        assertFalse(picker.isShowing());
        click(page.findViewById(R.id.store_choose));
        picker = latestDialog();
        click(rows(picker.findViewById(R.id.recyclerView)).get(1));
        assertFalse(picker.isShowing());
        // A pick closes the picker and renames both bars at once. The notices and banner arrive
        // later, so those are awaited.
        assertEquals(STORE2, text(page, R.id.shop_name));
        assertEquals(STORE2, text(page, R.id.shop_name2));
        assertEquals(2, SpUtils.getInteger(app, "shopId", 0));
        waitUntil(() -> notices().size() == 2 && bannerPages() == 3);
        assertEquals("门店公告:滨江店营业时间调整为6:30-22:30", notices().get(1));

        click(page.findViewById(R.id.store_choose));
        stores = rows(latestDialog().findViewById(R.id.recyclerView));
        // After the switch the check mark has moved to row 1.
        assertEquals(View.GONE, stores.get(0).findViewById(R.id.img_gou).getVisibility());
        assertEquals(View.VISIBLE, stores.get(1).findViewById(R.id.img_gou).getVisibility());
        click(latestDialog().findViewById(R.id.close));

        appBar.setExpanded(true, false);
        layout(page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.toolbar_open).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.toolbar_close).getVisibility());

        // Pull to refresh reloads the stores; a guest always starts again on the first one.
        pullToRefresh();
        // The name and the three notices come from separate responses, so the wait needs both
        // before `shopId` is checked.
        waitUntil(() -> STORE1.equals(text(page, R.id.shop_name)) && notices().size() == 3);
        assertEquals(1, SpUtils.getInteger(app, "shopId", 0));
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.smart)).isRefreshing());
    }

    @Test
    public void loginEventShowsMyDefaultStoreAndLogoutEventGoesBackToGuest() {
        open();
        // LoginActivity stores the token and posts event 2: the user's default store (checked) shows.
        login("13800000002");
        // Posted after the token is stored, because the page reloads on this event as a member.
        EventBus.getDefault().post(new ChangeMessageEvent(2));
        waitUntil(() -> STORE2.equals(text(page, R.id.shop_name)) && notices().size() == 2);
        assertEquals(STORE2, text(page, R.id.shop_name2));
        assertEquals(2, SpUtils.getInteger(app, "shopId", 0));
        assertEquals(STORE2, SpUtils.getString(app, "shopName", ""));
        // The stored store list keeps the member's default store flagged with "checked":1.
        assertTrue(SpUtils.getString(app, "shopData", "").contains("\"checked\":1"));
        // userInfo is stored by its own request, so the test waits for it before tapping the
        // shortcuts.
        waitUntil(() -> !SpUtils.getString(app, "userInfo", "").isEmpty());
        assertShortcutsOpen(RedPacketActivity.class, SignActivity.class, SubscribeActivity.class);

        // Logging out (SettingActivity) removes the token and posts event 3: guest mode again.
        SpUtils.remove(app, "token");
        // The token is removed before the event, so the reload runs as a guest.
        EventBus.getDefault().post(new ChangeMessageEvent(3));
        waitUntil(() -> STORE1.equals(text(page, R.id.shop_name)) && notices().size() == 3);
        assertShortcutsOpen(LoginActivity.class, LoginActivity.class, LoginActivity.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMemberWhoseStoreListIsEmptyStillGetsThePage() {
        login("13900000132");
        // The stand-in's stores are taken away while the page asks for the member's list.
        List<Object> stores = (List<Object>) field(backend, "club", "seed", "stores");
        List<Object> saved = new ArrayList<>(stores);
        stores.clear();
        try {
            main = startApp();
            page = exercisePage(main).getView();
            // shopData is written even for an empty list, which makes it the signal that the
            // member's response has arrived.
            waitUntil(() -> !SpUtils.getString(app, "shopData", "").isEmpty());
            settle();
            // With no store to show, the name stays empty and the page still opens without
            // failing.
            assertEquals("", text(page, R.id.shop_name));
        } finally {
            stores.addAll(saved);
        }
    }

    @Test
    public void headBannerTapsAreRoutedByTypeAndThePopupAdShowsOnceADay() {
        open();
        // The popup ad arrives asynchronously as a dialog holding `R.id.img`.
        waitUntil(() -> !dialogsWith(R.id.img).isEmpty());
        // The popup (homepage_window: type 3, app_jump 3) opens the red packet screen.
        Dialog popup = dialogsWith(R.id.img).get(0);
        click(popup.findViewById(R.id.img));
        assertEquals(RedPacketActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(popup.findViewById(R.id.close));
        assertFalse(popup.isShowing());

        // Head banner: page 0 is type 1 (its url_jump in WebViewActivity), page 1 type 3 with app_jump 2.
        BGABanner banner = page.findViewById(R.id.banner);
        // The banner is laid out so its pager has child views; children 0 and 1 are tapped as
        // pages 0 and 1.
        layout(banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        click(pages.getChildAt(0));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // A type-1 page opens the backend's base URL plus "page/1" in the web view.
        assertEquals(backend.baseUrl() + "page/1", web.getStringExtra("url"));
        click(pages.getChildAt(1));
        assertEquals(SubscribeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Ads load again on a reload the same day (the banner gets new pages), but the popup does not come back.
        Object shown = pages.getAdapter();
        EventBus.getDefault().post(new ChangeMessageEvent(3));
        waitUntil(() -> pages.getAdapter() != shown);
        settle();
        // `dialogsWith` counts each distinct dialog once, so a second popup would be a new Dialog
        // and make the count 2.
        assertEquals(1, dialogsWith(R.id.img).size());
    }

    @Test
    public void todaysClassBooksThenCancelsAndTheListsShowIt() {
        // Set before login and open, so the server's 08:00 clock leaves later classes still
        // bookable.
        morning();
        login("13900000701");
        open();
        RecyclerView team = page.findViewById(R.id.rl_team_subscribe);
        View bookable = null;
        for (View row : rows(team)) {
            // Picks the first row whose state reads 预约. Its position is kept because the list
            // rebinds after each booking.
            if (bookable == null && "预约".equals(text(row, R.id.state))) {
                bookable = row;
            }
        }
        String title = text(bookable, R.id.title);
        int position = team.getChildAdapterPosition(bookable);

        click(bookable.findViewById(R.id.state));
        // Both the toast and the my-bookings list come back after the request, so the wait needs
        // both.
        waitUntil(() -> "约课成功".equals(ShadowToast.getTextOfLatestToast())
                && page.findViewById(R.id.rl_my_subscribe).getVisibility() == View.VISIBLE);
        List<View> mine = rows(page.findViewById(R.id.rl_my_subscribe));
        assertEquals(1, mine.size());
        assertEquals(title, text(mine.get(0), R.id.course));
        // Rows are re-read by position because the list rebinds after the booking.
        View row = rows(team).get(position);
        assertEquals("取消预约", text(row, R.id.state));

        click(row.findViewById(R.id.state));
        Dialog confirm = latestDialog();
        // The title is read through the dialog's root view.
        assertEquals("确定取消预约", text(confirm.findViewById(R.id.tv_title).getRootView(), R.id.tv_title));
        click(confirm.findViewById(R.id.id_sure));
        waitUntil(() -> "已取消".equals(ShadowToast.getTextOfLatestToast())
                && page.findViewById(R.id.rl_un_data).getVisibility() == View.VISIBLE);
        // Confirming closes the dialog, sends the cancel request and turns the row back to
        // bookable.
        assertFalse(confirm.isShowing());
        assertEquals("预约", text(rows(team).get(position), R.id.state));
        assertEquals(View.GONE, page.findViewById(R.id.rl_my_subscribe).getVisibility());
    }
}
