/*
 * Checks the walking-reward flow. Step readings are fed in with walk(), the red packet screen
 * syncs them to the server, and its 去走路 button opens WalkActivity. There the step count, progress
 * ring, distance, calories, tier rows and claim button are checked, followed by
 * WalkRecordActivity's claim history. openWalk fixes the order every test needs: feed the
 * readings, read the count stored in SpUtils, open the red packet screen, wait for the server to
 * hold that count, and only then open WalkActivity. rows() lays a list out on a phone-sized screen
 * before its children are read, and ring() reads the ring's private progress value.
 */
package com.talvalio.kzjs.exercise;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.exercise.activity.RedPacketActivity;
import com.talvalio.kzjs.exercise.activity.WalkActivity;
import com.talvalio.kzjs.exercise.activity.WalkRecordActivity;
import com.talvalio.kzjs.myView.RingProgressBar;
import com.talvalio.kzjs.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Walking rewards: WalkActivity, reached from the red packet screen's 去走路, and its 领取记录
 * (WalkRecordActivity). The steps come from the phone's step counter through MainActivity's relay.
 */
public class WalkActivityTest extends RewardTestBase {

    /** Walks the steps, opens the red packet screen (which syncs them) and from it WalkActivity. */
    private WalkActivity openWalk(MainActivity main, int steps) {
        // A zero reading comes first, then the steps. As liveStepsShowTheCountEvent6Carries shows,
        // a later walk(n) adds n to the count on screen.
        walk(0);
        walk(steps);
        // The count stored under stepNum is the one the server must reach. Waiting on serverSteps
        // keeps WalkActivity from opening before the sync has landed.
        int stored = SpUtils.getInteger(main, "stepNum", 0);
        RedPacketActivity red = tapAndOpen(main, R.id.red, RedPacketActivity.class);
        waitUntil(() -> serverSteps(red) == stored);
        return tapAndOpen(red, R.id.text_wald, WalkActivity.class);
    }

    /** The list's rows, laid out on a phone-sized screen. */
    private static RecyclerView rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Without measure and layout the RecyclerView binds no rows, and getChildCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static int ring(WalkActivity walk) throws Exception {
        // Reads RingProgressBar's private progressValue by reflection. For example, 6400 steps
        // read back as 64.
        Field progress = RingProgressBar.class.getDeclaredField("progressValue");
        progress.setAccessible(true);
        return progress.getInt(walk.findViewById(R.id.circle_progress));
    }

    @Test
    public void claimTheStepRewardThenSeeTheRecord() throws Exception {
        MainActivity main = startMain("13900000811");
        WalkActivity walk = openWalk(main, 6400);
        int steps = SpUtils.getInteger(main, "stepNum", 0);
        assertEquals(6400, steps);
        assertEquals("6400", text(walk, R.id.step));
        assertEquals(64, ring(walk));
        assertEquals("4.61", text(walk, R.id.tx_distance));
        assertEquals("256.0", text(walk, R.id.te_kaluli));
        // Three tier rows are expected. The first row states the 3000-step tier and its 5 points.
        waitUntil(() -> rows(walk).getChildCount() == 3);
        assertEquals("步数达到3000步，可领5积分", ((TextView) rows(walk).getChildAt(0)).getText().toString());
        View draw = walk.findViewById(R.id.draw);
        assertTrue(draw.isClickable());

        // Claiming: event 5, the button greys out, the points just earned (the 6000 tier's 10) show.
        draw.performClick();
        // The points dialog is found by its tx_integral view. With 6400 steps, the 3000 tier and
        // the 6000 tier are both passed.
        Dialog points = dialogWith(R.id.tx_integral);
        assertEquals("10", text(points.getWindow().getDecorView(), R.id.tx_integral));
        assertEquals("兑换成功,获得10积分", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains(5));
        // After a claim, the button's text changes and it stops being clickable, so no second
        // claim can be sent from it.
        assertEquals("奖励已领取", text(walk, R.id.draw));
        assertFalse(draw.isClickable());
        points.findViewById(R.id.draw).performClick();
        assertFalse(points.isShowing());

        // 领取记录 lists it.
        WalkRecordActivity records = tapAndOpen(walk, R.id.tx_right, WalkRecordActivity.class);
        // The history holds a single row, titled with the 6000-step tier and showing +10. ll_un
        // stays hidden because rows exist.
        waitUntil(() -> rows(records).getChildCount() == 1);
        View row = rows(records).getChildAt(0);
        assertEquals("步数达到6000步兑换", text(row, R.id.title));
        assertEquals("+10", text(row, R.id.number));
        assertEquals(View.GONE, records.findViewById(R.id.ll_un).getVisibility());
    }

    @Test
    public void liveStepsShowTheCountEvent6Carries() {
        MainActivity main = startMain("13900000812");
        WalkActivity walk = openWalk(main, 2000);
        assertEquals("2000", text(walk, R.id.step));

        // Each reading the relay posts shows at once: the newest count, not the one before it.
        walk(1000);
        // 3000 is the 2000 steps from openWalk plus the 1000 just posted.
        assertEquals("3000", text(walk, R.id.step));
    }

    @Test
    public void belowTheFirstTierNothingToClaimAndNoRecords() {
        MainActivity main = startMain("13900000813");
        // 2900 steps are under the 3000-step first tier, so the button keeps its default text and
        // is not clickable.
        WalkActivity walk = openWalk(main, 2900);
        waitUntil(() -> rows(walk).getChildCount() == 3);
        assertFalse(walk.findViewById(R.id.draw).isClickable());
        assertEquals("领取奖励", text(walk, R.id.draw));

        WalkRecordActivity records = tapAndOpen(walk, R.id.tx_right, WalkRecordActivity.class);
        // With no claims made, ll_un becomes visible and the records list binds no rows.
        waitUntil(() -> records.findViewById(R.id.ll_un).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(records).getChildCount());
    }
}
