/*
 * Checks the member-card list reached from 我的's card row, and one card's detail screen, against
 * the test server. openCards opens the personal page, taps rl_card, waits for the list's adapter
 * and returns the list. The default-card test then enters setting mode, ticks the second card's
 * box and leaves the mode again. It checks the default marker, the stored cardPosition and the
 * card name on 我的. Expected dates are built from LocalDate.now(), since the cards' validity is
 * checked relative to today.
 */
package com.talvalio.kzjs.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvalio.kzjs.R;
import com.talvalio.kzjs.mine.activity.CardDetailsActivity;
import com.talvalio.kzjs.mine.activity.ClubCardListActivity;
import com.talvalio.kzjs.utils.SpUtils;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The member cards (api/user/my), the default card, and a card's details (api/user/card_info).
 */
public class ClubCardTest extends MineTestBase {

    private ClubCardListActivity cards;

    private RecyclerView openCards() {
        openMine("13800000001");
        cards = tapOpen(main, mine.findViewById(R.id.rl_card), ClubCardListActivity.class);
        // The list is returned only once its adapter is set, because the rows come from the
        // server.
        waitUntil(() -> ((RecyclerView) cards.findViewById(R.id.recyclerView)).getAdapter() != null);
        return list(cards.findViewById(android.R.id.content), R.id.recyclerView);
    }

    @Test
    public void settingChoosesTheDefaultCard() {
        RecyclerView rows = openCards();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("年卡", text(rows.getChildAt(0), R.id.type));
        assertEquals("次卡20次", text(rows.getChildAt(1), R.id.type));
        // Validity reads start-end in ISO dates. For example, a card started ten days ago with 180
        // days reads (today−10)-(today+170).
        assertEquals(LocalDate.now().minusDays(10) + "-" + LocalDate.now().minusDays(10).plusDays(180),
                text(rows.getChildAt(1), R.id.validity));
        assertTrue(text(rows.getChildAt(1), R.id.card_id).startsWith("KZ"));
        // The img_moren marker is visible only on the default row, which is the first card here.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.img_moren).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.img_moren).getVisibility());
        // 我的 shows the default card's name.
        assertEquals("年卡", text(mine, R.id.card_name));

        // 设置: a box on every row, the default one ticked; tick the second card
        click(cards.findViewById(R.id.setting));
        assertEquals(View.VISIBLE, cards.findViewById(R.id.complete).getVisibility());
        // The rows are looked up again after each mode switch, so the checks read them as they are
        // after the switch.
        rows = list(cards.findViewById(android.R.id.content), R.id.recyclerView);
        android.widget.CheckBox second = rows.getChildAt(1).findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertTrue(((android.widget.CheckBox) rows.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        click(second);
        // cardPosition holds the ticked card's index, which is 1 for the second row.
        assertEquals(1, SpUtils.getInteger(app, "cardPosition", 0));
        // event 0: 我的 shows the new default
        waitUntil(() -> text(mine, R.id.card_name).equals("次卡20次"));

        // complete leaves setting mode, and the default marker moves to the second row.
        click(cards.findViewById(R.id.complete));
        assertEquals(View.VISIBLE, cards.findViewById(R.id.setting).getVisibility());
        rows = list(cards.findViewById(android.R.id.content), R.id.recyclerView);
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.img_moren).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.img_moren).getVisibility());
    }

    @Test
    public void detailsOfACard() {
        RecyclerView rows = openCards();
        // The card number is kept so it can be compared on the details screen.
        String sn = text(rows.getChildAt(0), R.id.card_id);
        CardDetailsActivity details = tapOpen(cards, rows.getChildAt(0).findViewById(R.id.details), CardDetailsActivity.class);
        waitUntil(() -> text(details, R.id.name).equals("年卡"));
        // The annual card started 40 days ago and runs 365 days. The 325 shown below equals 365 −
        // 40.
        LocalDate start = LocalDate.now().minusDays(40);
        assertEquals("会员卡详情", text(details, R.id.title));
        assertEquals(sn, text(details, R.id.card_id));
        assertEquals("有效", text(details, R.id.status));
        assertEquals("活力健身·人民路店", text(details, R.id.shop));
        assertEquals(start + "-" + start.plusDays(365), text(details, R.id.validity));
        assertEquals(start.toString(), text(details, R.id.open));
        assertEquals("325", text(details, R.id.number));
        assertEquals("期限卡，有效期内不限次数入场", text(details, R.id.card_kind));
        assertEquals("50元", text(details, R.id.move));
        assertTrue(text(details, R.id.sign).matches("\\d+天")); // days checked in with it
        assertEquals("活力健身·人民路店,活力健身·滨江店,活力健身·高新店", text(details, R.id.apply));
        assertEquals("本卡限本人使用，入场请出示签到二维码。", text(details, R.id.member_notice));
    }
}
