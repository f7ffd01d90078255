/*
 * Tests the 签到记录 list and its filter using visits made through the gym gate helpers, so the
 * server's records are known. Visits flow from gate scans into MySignDayActivity, whose header
 * shows the day count and total time and whose list shows each visit with store, times and
 * duration. The list pages by 20, grows when scrolled to its end and starts over on a pull. The
 * filter path runs through TimePickerActivity, where a store comes from the list kept in
 * preferences and dates are set on wheel pickers, to ScreenSignActivity. ScreenSignActivity is
 * also started directly to test its own paging.
 */
package com.talvalio.kzjs.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;

import com.talvalio.kzjs.R;
import com.talvalio.kzjs.exercise.activity.SignActivity;
import com.talvalio.kzjs.mine.activity.MySignDayActivity;
import com.talvalio.kzjs.mine.activity.ScreenSignActivity;
import com.talvalio.kzjs.mine.activity.TimePickerActivity;
import com.talvalio.kzjs.utils.DateUtils;
import com.talvalio.kzjs.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 签到记录 (/fit/checkin/getmycheckinlist): days, total, the visits with their times, pull to
 * refresh, load more, the empty state, and the filter (TimePickerActivity → ScreenSignActivity).
 * Visits exist only once the gate (Backend.scan) has taken a code, or in the seed data.
 */
public class MySignDayTest extends MineTestBase {

    /**
     * Set by openSigns or by a test's own tapOpen, and the helpers below read the screen from it.
     */
    private MySignDayActivity signs;

    /**
     * A load counts as finished when the list has an adapter or rl_undata is shown, because an
     * account with no visits gets only the empty view.
     */
    private void openSigns(String phone) {
        openMine(phone);
        signs = tapOpen(main, mine.findViewById(R.id.ll_sign), MySignDayActivity.class);
        waitUntil(() -> ((RecyclerView) signs.findViewById(R.id.recyclerView)).getAdapter() != null
                || signs.findViewById(R.id.rl_undata).getVisibility() == View.VISIBLE);
    }

    /**
     * The list is laid out again on each call, so rows read after a reload are current child
     * views.
     */
    private RecyclerView rows() {
        return list(signs.findViewById(android.R.id.content), R.id.recyclerView);
    }

    /** The pull-down gesture's end: the refresh layout calls its listener. */
    private static void pull(Activity screen) {
        ((SwipeRefreshLayout.OnRefreshListener) field(screen.findViewById(R.id.smart), "mListener")).onRefresh();
    }

    /** Scrolls the list to its end, which asks for more. */
    private static void scrollToEnd(Activity screen) {
        // The list gets a 600-pixel-high viewport and a very large scroll, so the scroll reaches
        // the end of what is loaded and triggers the request for the next page.
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 600);
        list.scrollBy(0, 1000000);
    }

    /** The shown row of the visit at this store. */
    private View rowAt(String store) {
        // Rows are matched by store name, so their order does not matter. Only laid-out rows are
        // searched, and a store with no row fails the test.
        RecyclerView rows = rows();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.shop_name).equals(store)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no visit at " + store);
    }

    @Test
    public void daysTotalAndVisits() {
        openMine(newPhone());
        // Full visits at stores 1 and 2 and an open visit at store 3, all made today. Each gate
        // pass is immediate, so the total stays 0 minutes.
        visitGym(1);
        visitGym(2);
        gate("checkin", 3); // still inside
        signs = tapOpen(main, mine.findViewById(R.id.ll_sign), MySignDayActivity.class);
        waitUntil(() -> ((RecyclerView) signs.findViewById(R.id.recyclerView)).getAdapter() != null);
        // All three visits fall on the same day, so the day count is 1, not 3.
        assertEquals("1", text(signs, R.id.day));
        assertEquals("已坚持健身：0分钟", text(signs, R.id.tx_play_time));
        assertEquals(3, rows().getAdapter().getItemCount());

        View left = rowAt("活力健身·人民路店");
        assertEquals(DateUtils.StringData(), text(left, R.id.day));
        // Entry and exit times must be in HH:mm form followed by 入场 or 离场.
        assertTrue(text(left, R.id.time_start).matches("\\d{2}:\\d{2}入场"));
        assertTrue(text(left, R.id.time_end).matches("\\d{2}:\\d{2}离场"));
        assertEquals("运动时长:0分钟", text(left, R.id.play_time));
        // The store 3 visit has no checkout, so its end time is shown as dashes and its duration
        // as 未离场.
        View inside = rowAt("活力健身·高新店");
        assertEquals("- - - - - - -", text(inside, R.id.time_end));
        assertEquals("运动时长:未离场", text(inside, R.id.play_time));
    }

    @Test
    public void emptyStateLeadsToSignIn() {
        // A new phone has no visits, so the empty view replaces both header and list, and its
        // button starts SignActivity.
        openSigns(newPhone());
        assertEquals(View.VISIBLE, signs.findViewById(R.id.rl_undata).getVisibility());
        assertEquals(View.GONE, signs.findViewById(R.id.rl_head).getVisibility());
        assertEquals(View.GONE, signs.findViewById(R.id.recyclerView).getVisibility());
        click(signs.findViewById(R.id.go_activity));
        assertEquals(SignActivity.class.getName(), shadowOf(signs).getNextStartedActivity().getComponent().getClassName());

        // After a visit at the gym, a pull shows the list and its header in place of the empty state.
        visitGym(1);
        // The refresh listener is taken by reflection from the smart layout and called directly
        // instead of performing a drag gesture.
        pull(signs);
        waitUntil(() -> rows().getAdapter() != null);
        assertEquals(View.GONE, signs.findViewById(R.id.rl_undata).getVisibility());
        assertEquals(View.VISIBLE, signs.findViewById(R.id.rl_head).getVisibility());
        assertEquals(View.VISIBLE, signs.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void loadMoreAddsTheNextPageAndPullStartsOver() {
        openMine(newPhone());
        // 21 visits that cycle through stores 1, 2 and 3 give one more than the first page of 20.
        for (int i = 0; i < 21; i++) {
            visitGym(1 + i % 3);
        }
        signs = tapOpen(main, mine.findViewById(R.id.ll_sign), MySignDayActivity.class);
        waitUntil(() -> ((RecyclerView) signs.findViewById(R.id.recyclerView)).getAdapter() != null);
        assertEquals(20, rows().getAdapter().getItemCount());

        // Scrolling to the end loads page two, which holds the single remaining visit, making 21
        // rows.
        scrollToEnd(signs);
        waitUntil(() -> rows().getAdapter().getItemCount() != 20);
        assertEquals(21, rows().getAdapter().getItemCount());

        // A pull must return to page one with 20 rows, and a later scroll must fetch page two
        // again. The wait also ends if the empty view appears, so a wrong page request fails the
        // assertions rather than stalling the wait.
        pull(signs);
        waitUntil(() -> rows().getAdapter().getItemCount() == 20);
        scrollToEnd(signs);
        waitUntil(() -> rows().getAdapter().getItemCount() != 20 || signs.findViewById(R.id.rl_undata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, signs.findViewById(R.id.rl_undata).getVisibility());
        assertEquals(21, rows().getAdapter().getItemCount());
    }

    @Test
    public void filterByDatesAndStore() {
        // This fixed account has visits at known times. The filter reads the store list that page
        // 0 keeps under shopData.
        openSigns("13800000001");
        waitUntil(() -> !SpUtils.getString(app, "shopData", "").isEmpty()); // the store list, kept by page 0
        TimePickerActivity filter = tapOpen(signs, signs.findViewById(R.id.btn), TimePickerActivity.class);

        // a store from the kept list; 重置 clears it straight away
        click(filter.findViewById(R.id.rl_shop));
        // The store dialog lists three stores. Picking index 1 fills in 活力健身·滨江店, and 重置 must
        // empty the name at once.
        Dialog stores = ShadowDialog.getLatestDialog();
        RecyclerView storeList = list(stores.getWindow().getDecorView(), R.id.recyclerView);
        assertEquals(3, storeList.getAdapter().getItemCount());
        click(storeList.getChildAt(1));
        assertEquals("活力健身·滨江店", text(filter, R.id.shop_name));
        click(filter.findViewById(R.id.reset));
        assertEquals("", text(filter, R.id.shop_name));

        // The range runs from 7 days ago to 2 days ago.
        LocalDate from = LocalDate.now().minusDays(7), to = LocalDate.now().minusDays(2);
        pickDate(filter, R.id.rl_start, from);
        assertEquals(from.toString(), text(filter, R.id.start_time));
        pickDate(filter, R.id.rl_end, to);
        assertEquals(to.toString(), text(filter, R.id.end_time));
        click(filter.findViewById(R.id.rl_shop));
        // Index 0 of the store list is 活力健身·人民路店, the store the results are expected to show.
        click(list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recyclerView).getChildAt(0));

        // 确定 must start ScreenSignActivity and finish the filter screen.
        ScreenSignActivity screened = tapOpen(filter, filter.findViewById(R.id.sure), ScreenSignActivity.class);
        assertTrue(filter.isFinishing());
        waitUntil(() -> ((RecyclerView) screened.findViewById(R.id.recyclerView)).getAdapter() != null);
        // The header joins the two ISO dates with a hyphen, from first.
        assertEquals(from + "-" + to, text(screened, R.id.time));
        assertEquals("活力健身·人民路店", text(screened, R.id.shop_name));
        // of the three visits, only the one at that store 3 days ago lies in the range
        RecyclerView rows = list(screened.findViewById(android.R.id.content), R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("07:10入场", text(rows.getChildAt(0), R.id.time_start));
        // The matching visit starts at 07:10 and lasts an hour, which is shown as 1小时0分钟.
        assertEquals("运动时长:1小时0分钟", text(rows.getChildAt(0), R.id.play_time));
    }

    @Test
    public void filteredListLoadsMoreAndPullStartsOver() {
        // 21 visits at store 1 and one at store 2, so a store 1 filter yields 21 rows over two
        // pages and must leave out the store 2 visit.
        openMine(newPhone());
        for (int i = 0; i < 21; i++) {
            visitGym(1);
        }
        visitGym(2);
        // Started directly with only the shopid and shopname extras and no dates.
        ScreenSignActivity screened = start(ScreenSignActivity.class, new Intent(app, ScreenSignActivity.class)
                .putExtra("shopid", 1).putExtra("shopname", "活力健身·人民路店"));
        RecyclerView rows = screened.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter() != null);
        assertEquals(20, rows.getAdapter().getItemCount());

        scrollToEnd(screened);
        waitUntil(() -> rows.getAdapter().getItemCount() != 20);
        assertEquals(21, rows.getAdapter().getItemCount());

        // As on the unfiltered list, a pull must return to 20 rows and the next scroll must bring
        // back the 21st.
        pull(screened);
        waitUntil(() -> rows.getAdapter().getItemCount() == 20);
        scrollToEnd(screened);
        waitUntil(() -> rows.getAdapter().getItemCount() != 20);
        assertEquals(21, rows.getAdapter().getItemCount());
    }

    /** Opens a date field's wheels, turns them to the day and confirms. */
    private static void pickDate(TimePickerActivity filter, int field, LocalDate day) {
        // The date field opens a dialog of three NumberPickers. Year, month and day are set
        // directly, and sure confirms the choice into the field's text.
        click(filter.findViewById(field));
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) wheels.findViewById(R.id.year)).setValue(day.getYear());
        ((NumberPicker) wheels.findViewById(R.id.month)).setValue(day.getMonthValue());
        ((NumberPicker) wheels.findViewById(R.id.day)).setValue(day.getDayOfMonth());
        click(wheels.findViewById(R.id.sure));
    }
}
