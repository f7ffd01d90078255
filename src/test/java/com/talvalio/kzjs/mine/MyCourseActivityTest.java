/*
 * Drives the booking flow through the screens as a user would: SubscribeActivity is reached from
 * the exercise page, 我的预约 is opened from there, and both of its tabs are checked. Both tabs are
 * first seen empty. The test then books the first class on tomorrow's page and sees that one
 * booking listed with its course details. Finally it cancels the booking and sees the not-finished
 * tab return to its empty state. A second MyCourseActivity is opened after booking, so its lists
 * are loaded after the booking exists.
 */
package com.talvalio.kzjs.mine;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvalio.kzjs.R;
import com.talvalio.kzjs.exercise.ExercisePageTestBase;
import com.talvalio.kzjs.exercise.activity.SubscribeActivity;
import com.talvalio.kzjs.exercise.fragment.CourseSubscribeFragment;
import com.talvalio.kzjs.mine.activity.MyCourseActivity;
import com.talvalio.kzjs.mine.fragment.MineCourseFragment;
import com.talvalio.kzjs.mine.fragment.MineUnCourseFragment;
import com.talvalio.kzjs.utils.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** 我的预约 (MyCourseActivity, opened from SubscribeActivity): not-finished and finished bookings. */
public class MyCourseActivityTest extends ExercisePageTestBase {

    /**
     * The empty state of a tab hides the list and shows both the message and the 去预约 button. It is
     * checked on both tabs before booking and on the not-finished tab after the cancel.
     */
    private static void assertEmptyOffersBooking(View page) {
        assertEquals(View.GONE, page.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.text).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.go_activity).getVisibility());
    }

    @Test
    public void bookingsShowNotFinishedWithCancelAndEmptyListsOfferToBook() {
        // The first checks expect this fixed account to have no bookings yet.
        Activity subscribe = openFromExercisePage("13900000731", R.id.subscribe, SubscribeActivity.class);

        // Nothing booked yet: both tabs are empty and offer 去预约, which opens the booking screen.
        click(subscribe.findViewById(R.id.tx_my_subscribe));
        Activity mine = next(subscribe, MyCourseActivity.class);
        View notFinished = fragment(mine, MineUnCourseFragment.class, 0).getView();
        View finished = fragment(mine, MineCourseFragment.class, 0).getView();
        // Each tab loads on its own, so the wait covers both tabs before either empty state is
        // asserted.
        waitUntil(() -> notFinished.findViewById(R.id.text).getVisibility() == View.VISIBLE
                && finished.findViewById(R.id.text).getVisibility() == View.VISIBLE);
        assertEmptyOffersBooking(notFinished);
        assertEmptyOffersBooking(finished);
        // 去预约 on the not-finished tab must start SubscribeActivity. The rb_un tab button must then
        // move the pager to page 1, and back plus close end this instance before the booking is
        // made.
        click(notFinished.findViewById(R.id.go_activity));
        next(mine, SubscribeActivity.class);
        click(mine.findViewById(R.id.rb_un));
        assertEquals(1, ((ViewPager) mine.findViewById(R.id.viewPager)).getCurrentItem());
        click(mine.findViewById(R.id.back));
        close(mine);

        // Book tomorrow's first class, then 我的预约 lists it among the not-finished ones.
        CourseSubscribeFragment tomorrow = null;
        // The booking screen holds seven CourseSubscribeFragment pages. The chosen one is the page
        // whose dataId argument equals the second entry of DateUtils.get7dateIdText(), which is
        // tomorrow. If no page matches, tomorrow stays null and the line after the loop throws.
        for (int i = 0; i < 7; i++) {
            CourseSubscribeFragment f = fragment(subscribe, CourseSubscribeFragment.class, i);
            if (DateUtils.get7dateIdText().get(1).equals(f.getArguments().getString("dataId"))) {
                tomorrow = f;
            }
        }
        RecyclerView list = tomorrow.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        // The state control of the first row books that class, and the 约课成功 toast marks the
        // booking as accepted.
        click(rows(list).get(0).findViewById(R.id.state));
        waitUntil(() -> "约课成功".equals(ShadowToast.getTextOfLatestToast()));

        click(subscribe.findViewById(R.id.tx_my_subscribe));
        mine = next(subscribe, MyCourseActivity.class);
        View page = fragment(mine, MineUnCourseFragment.class, 0).getView();
        RecyclerView bookings = page.findViewById(R.id.recyclerView);
        waitUntil(() -> bookings.getAdapter() != null);
        List<View> rows = rows(bookings);
        // Exactly one row is expected: tomorrow's first class with its course, coach, room, 07:00
        // to 08:00 times and store.
        assertEquals(1, rows.size());
        assertEquals("动感单车", text(rows.get(0), R.id.title));
        assertEquals("李教练", text(rows.get(0), R.id.teacher));
        assertEquals("单车房", text(rows.get(0), R.id.classroom));
        assertEquals(DateUtils.get7dateIdText().get(1), text(rows.get(0), R.id.day));
        assertEquals("07:00", text(rows.get(0), R.id.time_start));
        assertEquals("08:00", text(rows.get(0), R.id.time_end));
        assertEquals("活力健身·人民路店", text(rows.get(0), R.id.shop));
        // The finished tab must still show its empty message, because the booked class is
        // tomorrow.
        View finishedNow = fragment(mine, MineCourseFragment.class, 0).getView();
        waitUntil(() -> finishedNow.findViewById(R.id.text).getVisibility() == View.VISIBLE);

        // Cancel: the list is asked again and now comes back empty.
        click(rows.get(0).findViewById(R.id.cancel));
        // Cancelling asks for the list again. The wait needs both the 已取消 toast and the visible
        // empty message, so the reload has finished before the empty state is asserted.
        waitUntil(() -> "已取消".equals(ShadowToast.getTextOfLatestToast())
                && page.findViewById(R.id.text).getVisibility() == View.VISIBLE);
        assertEmptyOffersBooking(page);
    }
}
