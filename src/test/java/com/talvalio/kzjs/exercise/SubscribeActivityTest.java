/*
 * Drives SubscribeActivity's booking screen, opened from the exercise page, and checks its seven
 * date pages. Helpers find each page by matching its "dataId" argument against DateUtils' date
 * ids, not by pager position, then read that page's list or empty state. plusDay marks the
 * Tuesday, Thursday and Saturday offsets where the seeded timetable differs. waitAllPages retries
 * a per-page check until all seven pass. The tests book and cancel a class, refilter through the
 * store and course pickers, and check that a closed screen's pages unregister from the EventBus.
 */
package com.talvalio.kzjs.exercise;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.exercise.activity.SubscribeActivity;
import com.talvalio.kzjs.exercise.fragment.CourseSubscribeFragment;
import com.talvalio.kzjs.utils.DateUtils;
import com.talvalio.kzjs.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Course booking: SubscribeActivity's seven date pages, its store and course pickers. */
public class SubscribeActivityTest extends ExercisePageTestBase {
    /**
     * Set by openSubscribe; every helper below reads through it, so each test must call
     * openSubscribe first.
     */
    private Activity subscribe;

    private void openSubscribe(String phone) {
        subscribe = openFromExercisePage(phone, R.id.subscribe, SubscribeActivity.class);
        // Ready means classData has been stored and all seven lists have an adapter, so each page
        // has filled its list at least once.
        waitUntil(() -> {
            if (SpUtils.getString(subscribe, "classData", "").isEmpty()) {
                return false;
            }
            for (int i = 0; i < 7; i++) {
                if (list(i).getAdapter() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The page of the i-th date from today. */
    private CourseSubscribeFragment page(int i) {
        // The fragment index k is not assumed to follow date order. For i = 1 this is tomorrow's
        // id, and the loop returns whichever fragment carries it.
        String date = DateUtils.get7dateIdText().get(i);
        for (int k = 0; k < 7; k++) {
            CourseSubscribeFragment f = fragment(subscribe, CourseSubscribeFragment.class, k);
            if (date.equals(f.getArguments().getString("dataId"))) {
                return f;
            }
        }
        // Reached only when none of the seven fragments holds that date id.
        throw new AssertionError("no page for " + date);
    }

    private RecyclerView list(int i) {
        return page(i).getView().findViewById(R.id.recyclerView);
    }

    private List<String> titles(int i) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list(i))) {
            titles.add(text(row, R.id.title));
        }
        return titles;
    }

    private static boolean plusDay(int i) {
        // True when the date i days ahead is a Tuesday, Thursday or Saturday. For example, if
        // today is Monday, plusDay(1) is true. The tests expect 6 rows on those days instead of 5.
        DayOfWeek day = LocalDate.now().plusDays(i).getDayOfWeek();
        return day == DayOfWeek.TUESDAY || day == DayOfWeek.THURSDAY || day == DayOfWeek.SATURDAY;
    }

    /** The page shows its empty state (暂无课程) instead of the list. */
    private boolean empty(int i) {
        // Both views are checked: the list must be hidden and the 暂无课程 text shown.
        return list(i).getVisibility() == View.GONE && page(i).getView().findViewById(R.id.text).getVisibility() == View.VISIBLE;
    }

    /** Waits until every page has answered again and passes the check. */
    private void waitAllPages(IntPredicate check) {
        // On a timeout the checks run once more, page by page, so the failure names the first page
        // index that does not pass.
        try {
            waitUntil(() -> {
                for (int i = 0; i < 7; i++) {
                    if (!check.test(i)) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError timedOut) {
            for (int i = 0; i < 7; i++) {
                assertTrue("page " + i, check.test(i));
            }
        }
    }

    /** Picks a row of the bottom picker that rl_shop or rl_class opens. */
    private void pick(int opener, String title, int row) {
        click(subscribe.findViewById(opener));
        // Taken as the newest dialog, so it is the picker that the opener's click just showed.
        Dialog picker = latestDialog();
        // getRootView reaches the dialog's own root, so the View overload of text reads the title
        // within that dialog.
        assertEquals(title, text(picker.findViewById(R.id.text_title).getRootView(), R.id.text_title));
        click(rows(picker.findViewById(R.id.recyclerView)).get(row));
        // Picking a row must also dismiss the picker.
        assertFalse(picker.isShowing());
    }

    @Test
    public void sevenDatePagesListTheirClassesAndBookAndCancelShowTheNewState() {
        openSubscribe("13900000721");
        View screen = subscribe.getWindow().getDecorView();
        assertEquals("活力健身·人民路店", text(screen, R.id.name));
        assertEquals("全部", text(screen, R.id.class_name));
        List<View> days = findAll(subscribe.findViewById(R.id.magic_indicator), R.id.day);
        List<View> weeks = findAll(subscribe.findViewById(R.id.magic_indicator), R.id.week);
        assertEquals(7, days.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(DateUtils.get7dateText().get(i), ((TextView) days.get(i)).getText().toString());
            assertEquals(DateUtils.get7week().get(i), ((TextView) weeks.get(i)).getText().toString());
            // Counted per page, e.g. 6 rows on a Tuesday page and 5 on a Monday page.
            assertEquals("page " + i, plusDay(i) ? 6 : 5, rows(list(i)).size());
        }
        View title = days.get(3);
        // Climbs from the date label to its first ancestor with a click listener, which is the tab
        // the indicator responds to.
        while (!title.hasOnClickListeners()) {
            title = (View) title.getParent();
        }
        click(title);
        assertEquals(3, ((ViewPager) subscribe.findViewById(R.id.viewpager)).getCurrentItem());

        // Tomorrow's first class (07:00 动感单车) is bookable; booking restyles it as booked.
        View row = rows(list(1)).get(0);
        assertEquals("预约", text(row, R.id.state));
        assertEquals(0xff333333, ((TextView) row.findViewById(R.id.title)).getCurrentTextColor());
        // A booking reloads the page with a new adapter, so a different instance shows the reload
        // has happened. The row is then fetched again, because the old view came from the old
        // adapter.
        RecyclerView.Adapter<?> before = list(1).getAdapter();
        click(row.findViewById(R.id.state));
        waitUntil(() -> "约课成功".equals(ShadowToast.getTextOfLatestToast()) && list(1).getAdapter() != before);
        row = rows(list(1)).get(0);
        assertEquals("取消预约", text(row, R.id.state));
        // Booked rows draw their title in white; bookable rows use 0xff333333.
        assertEquals(0xffffffff, ((TextView) row.findViewById(R.id.title)).getCurrentTextColor());

        click(row.findViewById(R.id.state));
        Dialog confirm = latestDialog();
        assertEquals("确定取消预约", text(confirm.findViewById(R.id.tv_title).getRootView(), R.id.tv_title));
        RecyclerView.Adapter<?> booked = list(1).getAdapter();
        click(confirm.findViewById(R.id.id_sure));
        // Cancelling also swaps the adapter and restores the bookable style checked below.
        waitUntil(() -> "已取消".equals(ShadowToast.getTextOfLatestToast()) && list(1).getAdapter() != booked);
        assertFalse(confirm.isShowing());
        row = rows(list(1)).get(0);
        assertEquals("预约", text(row, R.id.state));
        assertEquals(0xff333333, ((TextView) row.findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void pickersRefilterEveryPageAndAClosedScreensPagesStopListening() {
        openSubscribe("13900000722");
        // Course 普拉提 runs on Tuesdays, Thursdays and Saturdays only: the other pages show their
        // empty state.
        pick(R.id.rl_class, "课程选择", 2);
        assertEquals("普拉提", text(subscribe.getWindow().getDecorView(), R.id.class_name));
        // On plusDay pages only 普拉提 is listed; every other page must show its empty state.
        waitAllPages(i -> plusDay(i)
                ? list(i).getVisibility() == View.VISIBLE && titles(i).equals(Arrays.asList("普拉提"))
                : empty(i));

        // 动感单车 runs every day: every page shows its list again.
        pick(R.id.rl_class, "课程选择", 0);
        waitAllPages(i -> list(i).getVisibility() == View.VISIBLE
                && page(i).getView().findViewById(R.id.text).getVisibility() == View.GONE
                && titles(i).equals(Arrays.asList("动感单车", "动感单车")));

        // Store 高新店: the course filter goes back to 全部 and every page lists that store's classes.
        pick(R.id.rl_shop, "门店选择", 2);
        // Picking a store also resets the course filter to 全部, as the next line checks.
        assertEquals("活力健身·高新店", text(subscribe.getWindow().getDecorView(), R.id.name));
        assertEquals("全部", text(subscribe.getWindow().getDecorView(), R.id.class_name));
        waitAllPages(i -> titles(i).equals(Arrays.asList("普拉提", "动感单车"))
                && "多功能厅".equals(text(rows(list(i)).get(0), R.id.classroom)));

        // A picked store's course shows the empty state too: 滨江店's 流瑜伽 skips those three days.
        pick(R.id.rl_shop, "门店选择", 1);
        pick(R.id.rl_class, "课程选择", 1);
        assertEquals("流瑜伽", text(subscribe.getWindow().getDecorView(), R.id.class_name));
        waitAllPages(i -> plusDay(i) ? empty(i) : titles(i).equals(Arrays.asList("流瑜伽")));

        // Closed, the screen's pages no longer listen for event 1.
        List<CourseSubscribeFragment> pages = new ArrayList<>();
        // Collected while the screen is still open, because page(i) looks the fragments up through
        // it.
        for (int i = 0; i < 7; i++) {
            pages.add(page(i));
        }
        click(subscribe.findViewById(R.id.back));
        close(subscribe);
        for (CourseSubscribeFragment page : pages) {
            assertFalse(EventBus.getDefault().isRegistered(page));
        }
        // Event 1 is still posted after closing, and the wait runs whatever the post queued, all
        // within this test.
        EventBus.getDefault().post(new ChangeMessageEvent(1));
        waitUntil(() -> true);
    }
}
