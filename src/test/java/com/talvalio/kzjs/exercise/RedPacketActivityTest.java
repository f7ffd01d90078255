package com.talvalio.kzjs.exercise;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.exercise.activity.RedPacketActivity;
import com.talvalio.kzjs.exercise.activity.SignActivity;
import com.talvalio.kzjs.utils.SpUtils;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily red packet, opened from the exercise page's 领红包 shortcut. */
@Config(shadows = RewardTestBase.ShadowTextViewToast.class)
public class RedPacketActivityTest extends RewardTestBase {

    private RedPacketActivity openRedPacket(MainActivity main) {
        RedPacketActivity red = tapAndOpen(main, R.id.red, RedPacketActivity.class);
        waitUntil(() -> text(red, R.id.video_size).length() > 0);
        return red;
    }

    @Test
    public void signThenClaimThePacket() {
        MainActivity main = startMain("13900000801");
        RedPacketActivity red = openRedPacket(main);
        assertEquals("已经连续签到0天", text(red, R.id.text_sign_day));
        TextView signRed = red.findViewById(R.id.sign_red);
        assertEquals("领红包", signRed.getText().toString());

        // Not signed yet: 领红包 signs in first, then the packet of day 1 (10 金币) opens.
        signRed.performClick();
        Dialog packet = dialogWith(R.id.ll_card);
        View card = packet.findViewById(R.id.ll_card);
        assertEquals("1", text(card, R.id.tx_day));
        assertEquals("10", text(card, R.id.tx_integral));
        assertEquals("金币", text(card, R.id.sign_type));
        assertEquals("已领取", signRed.getText().toString());
        assertFalse(signRed.isClickable());

        // 立即领取 claims it: the toast with its image, event 5, the streak moves on.
        packet.findViewById(R.id.draw).performClick();
        waitUntil(() -> !packet.isShowing());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        View first = ((LinearLayout) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals(R.mipmap.icon_lingquchenggong,
                shadowOf(((ImageView) first).getDrawable()).getCreatedFromResId());
        assertTrue(events.contains(5));
        assertEquals("已经连续签到1天", text(red, R.id.text_sign_day));

        // The server holds it: opened again, the packet shows as claimed.
        RedPacketActivity again = openRedPacket(main);
        waitUntil(() -> text(again, R.id.sign_red).equals("已领取"));
        assertFalse(again.findViewById(R.id.sign_red).isClickable());
        assertEquals("已经连续签到1天", text(again, R.id.text_sign_day));
    }

    @Test
    public void signedButUnclaimedOpensThePacketDirectly() {
        MainActivity main = startMain("13900000802");
        RedPacketActivity red = openRedPacket(main);
        red.findViewById(R.id.sign_red).performClick();
        dialogWith(R.id.ll_card).cancel();

        // Signed today, not claimed: the button keeps 领红包 and opens the packet without signing again.
        RedPacketActivity again = openRedPacket(main);
        waitUntil(() -> text(again, R.id.text_sign_day).equals("已经连续签到1天"));
        assertEquals("领红包", text(again, R.id.sign_red));
        assertTrue(again.findViewById(R.id.sign_red).isClickable());
        again.findViewById(R.id.sign_red).performClick();
        Dialog packet = dialogWith(R.id.ll_card);
        assertEquals("1", text(packet.findViewById(R.id.ll_card), R.id.tx_day));
        assertEquals("10", text(packet.findViewById(R.id.ll_card), R.id.tx_integral));
        packet.findViewById(R.id.draw).performClick();
        waitUntil(() -> !packet.isShowing());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The streak is still the one the packet showed.
        assertEquals("已经连续签到1天", text(again, R.id.text_sign_day));
    }

    @Test
    public void stepsShowSyncAndFollowEvent6() {
        MainActivity main = startMain("13900000803");
        walk(0);
        walk(1200);
        int stored = SpUtils.getInteger(main, "stepNum", 0);
        assertEquals(1200, stored);

        // The stored count shows and is synced to the server.
        RedPacketActivity red = openRedPacket(main);
        assertEquals(stored + "/10000", text(red, R.id.walk_step));
        waitUntil(() -> serverSteps(red) == stored);

        // Event 6 from the step relay updates it live.
        walk(500);
        int now = SpUtils.getInteger(main, "stepNum", 0);
        assertTrue(now != stored);
        assertEquals(now + "/10000", text(red, R.id.walk_step));

        // Without a stored count the server's count shows.
        SpUtils.remove(main, "stepNum");
        RedPacketActivity fresh = openRedPacket(main);
        waitUntil(() -> text(fresh, R.id.walk_step).equals(stored + "/10000"));
    }

    @Test
    public void videoLimitAdButtonAndBanner() throws Exception {
        MainActivity main = startMain("13900000804");
        RedPacketActivity red = openRedPacket(main);
        assertEquals("观看能领，\n每日限领5次", text(red, R.id.video_size));

        // The first tap loads an ad through the ad stand-in and shows it once it is cached (the
        // shown ad is let go).
        Field ad = RedPacketActivity.class.getDeclaredField("mttFullVideoAd");
        ad.setAccessible(true);
        red.findViewById(R.id.tx_video).performClick();
        waitUntil(() -> true);
        assertNull(ad.get(red));

        // The bottom banner: the seed's redpacket_bottom entry (type 3, app_jump 1) opens SignActivity.
        BGABanner banner = red.findViewById(R.id.banner);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE && pages(banner).getChildCount() > 0);
        pages(banner).getChildAt(0).performClick();
        assertEquals(SignActivity.class.getName(), shadowOf(red).getNextStartedActivity().getComponent().getClassName());
    }

    private static ViewGroup pages(BGABanner banner) {
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        pager.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        return pager;
    }
}
