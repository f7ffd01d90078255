/*
 * Checks the points and coins screens that open from the 我的 page. totalsAndRecords earns points
 * and coins first, then expects each screen to show its title, a total and one matching record
 * row. emptyStatesLeadToRedPackets uses a phone that has earned nothing, then expects each
 * screen's empty layout and a button that starts RedPacketActivity. In both tests the two screens
 * are opened one after the other from the same main activity, points first, and each waits on a
 * view that depends on the load before asserting anything else.
 */
package com.talvalio.kzjs.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvalio.kzjs.R;
import com.talvalio.kzjs.exercise.activity.RedPacketActivity;
import com.talvalio.kzjs.mine.activity.MyGoldActivity;
import com.talvalio.kzjs.mine.activity.MyIntegralActivity;
import com.talvalio.kzjs.utils.DateUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的积分 (api/activity/score_record) and 我的金币 (api/user_profile/coinlist), opened from 我的.
 */
public class PointsAndCoinsTest extends MineTestBase {

    @Test
    public void totalsAndRecords() {
        openMine(newPhone());
        earnPointsAndCoins();
        // Each record's time must begin with today's date as DateUtils.StringData formats it, then
        // a space and hh:mm, so a row stamped at 09:05 today must read today + " 09:05".
        String today = DateUtils.StringData();

        MyIntegralActivity points = tapOpen(main, mine.findViewById(R.id.ll_integral), MyIntegralActivity.class);
        // The test waits for the total rather than asserting it at once, so the row count below is
        // read only after this screen's data has arrived; 10 is the sum of the single +10 row.
        waitUntil(() -> text(points, R.id.sum).equals("10"));
        assertEquals("我的积分", text(points, R.id.title));
        assertEquals("积分累计", text(points, R.id.kind));
        RecyclerView rows = list(points.findViewById(android.R.id.content), R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        // getChildAt reads the first laid-out row view, so the texts below are what the screen
        // actually shows, not only the adapter's data.
        View row = rows.getChildAt(0);
        assertEquals("步数达到6000步兑换", text(row, R.id.title));
        assertEquals("+10", text(row, R.id.number));
        assertTrue(text(row, R.id.time).matches(today + " \\d{2}:\\d{2}"));

        // The coins screen is tapped open from the main activity too, not from the points screen,
        // which stays open.
        MyGoldActivity coins = tapOpen(main, mine.findViewById(R.id.ll_gold), MyGoldActivity.class);
        // The total of 5 equals the single +5 video reward row asserted below.
        waitUntil(() -> text(coins, R.id.sum).equals("5"));
        assertEquals("我的金币", text(coins, R.id.title));
        assertEquals("金币累计", text(coins, R.id.kind));
        rows = list(coins.findViewById(android.R.id.content), R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        row = rows.getChildAt(0);
        assertEquals("观看视频奖励", text(row, R.id.title));
        assertEquals("+5", text(row, R.id.number));
        assertTrue(text(row, R.id.time).matches(today + " \\d{2}:\\d{2}"));
    }

    @Test
    public void emptyStatesLeadToRedPackets() {
        // earnPointsAndCoins is not called here, so both screens have no records to show.
        openMine(newPhone());

        MyIntegralActivity points = tapOpen(main, mine.findViewById(R.id.ll_integral), MyIntegralActivity.class);
        // Visibility of rl_undata is the signal that the empty answer was handled; the header and
        // list are expected to be hidden instead.
        waitUntil(() -> points.findViewById(R.id.rl_undata).getVisibility() == View.VISIBLE);
        assertEquals("暂无积分", text(points, R.id.text));
        assertEquals("0", text(points, R.id.sum));
        assertEquals(View.GONE, points.findViewById(R.id.rl_head).getVisibility());
        assertEquals(View.GONE, points.findViewById(R.id.recyclerView).getVisibility());
        click(points.findViewById(R.id.go_activity));
        // getNextStartedActivity gives the intent the button started; isFinishing being false
        // shows the points screen stays open under the red packet screen.
        assertEquals(RedPacketActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
        assertFalse(points.isFinishing());

        MyGoldActivity coins = tapOpen(main, mine.findViewById(R.id.ll_gold), MyGoldActivity.class);
        waitUntil(() -> coins.findViewById(R.id.rl_undata).getVisibility() == View.VISIBLE);
        assertEquals("暂无金币", text(coins, R.id.text));
        assertEquals(View.GONE, coins.findViewById(R.id.rl_head).getVisibility());
        assertEquals(View.GONE, coins.findViewById(R.id.recyclerView).getVisibility());
        click(coins.findViewById(R.id.go_activity));
        assertEquals(RedPacketActivity.class.getName(), shadowOf(coins).getNextStartedActivity().getComponent().getClassName());
    }
}
