package com.talvalio.kzjs.mine;

import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.exercise.activity.VideoActivity;
import com.talvalio.kzjs.mine.activity.MyCourseActivity;
import com.talvalio.kzjs.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的: the user's details from api/user/my, reloaded on events 0, 5, 2 and 3.
 */
public class MineFragmentTest extends MineTestBase {

    @Test
    public void detailsReloadOnEvents() {
        String phone = newPhone();
        openMine(phone);
        assertEquals("用户" + phone.substring(7), text(mine, R.id.name));
        assertEquals(phone, text(mine, R.id.phone));
        assertEquals("0", text(mine, R.id.integral));
        assertEquals("0", text(mine, R.id.gold));
        assertEquals("0", text(mine, R.id.sign_day));
        assertEquals("暂无会员卡", text(mine, R.id.card_name));

        // 5: rewards came in, and a visit to the gym counts a day
        earnPointsAndCoins();
        visitGym(1);
        EventBus.getDefault().post(new ChangeMessageEvent(5));
        waitUntil(() -> text(mine, R.id.sign_day).equals("1"));
        assertEquals("10", text(mine, R.id.integral));
        assertEquals("5", text(mine, R.id.gold));

        // 3: logged out, the page empties without asking the server
        SpUtils.remove(app, "token");
        EventBus.getDefault().post(new ChangeMessageEvent(3));
        waitUntil(() -> text(mine, R.id.name).isEmpty());
        assertEquals("0", text(mine, R.id.integral));

        // 2: logged in as someone with cards: the first is the default
        login("13800000001");
        EventBus.getDefault().post(new ChangeMessageEvent(2));
        waitUntil(() -> text(mine, R.id.name).equals("阿健"));
        assertEquals("13800000001", text(mine, R.id.phone));
        assertEquals("年卡", text(mine, R.id.card_name));
        LocalDate start = LocalDate.now().minusDays(40);
        assertEquals(start + "-" + start.plusDays(365), text(mine, R.id.card_validity));

        // 0: another default card chosen
        SpUtils.putInteger(app, "cardPosition", 1);
        EventBus.getDefault().post(new ChangeMessageEvent(0));
        waitUntil(() -> text(mine, R.id.card_name).equals("次卡20次"));

        // the entries that lead out of this area
        click(mine.findViewById(R.id.rl_course));
        assertEquals(MyCourseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(mine.findViewById(R.id.rl_video));
        assertEquals(VideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
