/*
 * Lists the user's membership cards and lets the user pick one as the default. onCreate registers
 * with the EventBus, reads the login values and the saved default index, and requests the user
 * profile, whose cards feed the list through getList. The setting and complete buttons toggle
 * checkBoxInt between a picking mode with checkboxes and a viewing mode that only marks the
 * default card, rebuilding the adapter each time. Picking a card saves its index and posts a
 * change event; each row's details button opens CardDetailsActivity for that card.
 */
package com.talvalio.kzjs.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.UserInfoBean;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.SpUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClubCardListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.setting)
    TextView setting;
    @BindView(R.id.complete)
    TextView complete;
    private CommonAdapter<UserInfoBean.DataBean.CardsBean> adapter;
    /**
     * Cards shown by the adapter; replaced as a whole by the profile reply, and read again by
     * position on every row binding.
     */
    private List<UserInfoBean.DataBean.CardsBean> list = new ArrayList<>();
    private int versionCode;
    private String token;
    private String modelCode;
    public String jpushId;
    /**
     * Index of the default card in list, saved under "cardPosition" and 0 (the first card) when
     * nothing is saved. It is an index rather than a card id, so on the next load it points at
     * whatever card holds that position, and no row is marked when it is past the end.
     */
    private int cardPosition = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_card_list);
        ButterKnife.bind(this);
        // Registering twice would make EventBus throw, so the call is guarded; onDestroy removes
        // the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        token = SpUtils.getString(this, "token", "");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this, "jpush", "");
        cardPosition= SpUtils.getInteger(this,"cardPosition",0);
        getListData();

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Enters picking mode and rebinds so rows show checkboxes; the buttons swap so only
              // the one that leaves the current mode is visible.
              checkBoxInt=1;
              getList();
              complete.setVisibility(View.VISIBLE);
              setting.setVisibility(View.GONE);
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxInt=0;
                getList();
                complete.setVisibility(View.GONE);
                setting.setVisibility(View.VISIBLE);
            }
        });
    }

    /*
     * 获取列表的数据
     * */
    private void getListData() {
        HttpBusiness.GetLoginAsynHttp(ClubCardListActivity.this, "api/user/my", new HashMap<>(), token, 1, modelCode
                , versionCode, jpushId, "", new HttpCallBack() {
                    @Override
                    public void onResponse(String result) {
                        UserInfoBean bean = new Gson().fromJson(result, UserInfoBean.class);
                        // Only code 1 replaces the list; other replies keep the empty initial
                        // list.
                        if (bean.code == 1) {
                            list = bean.data.cards;
                            getList();
                        }
                    }

                    @Override
                    public void onLogin() {

                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * 1 while picking a default card, 0 while viewing; convert reads it on every bind, so a change
     * shows only after getList or a notify.
     */
    private int checkBoxInt=0;

    /*
     * 设置列表适配器
     * */
    private void getList() {
        // Each call makes a new one-column grid manager and a new adapter over the current list,
        // so both mode switches and data loads come through here.
        recyclerView.setLayoutManager(new GridLayoutManager(ClubCardListActivity.this, 1));
        adapter = new CommonAdapter<UserInfoBean.DataBean.CardsBean>(this, R.layout.item_club_list, list) {
            @Override
            protected void convert(ViewHolder holder, UserInfoBean.DataBean.CardsBean bean, final int position) {
                TextView type = holder.getView(R.id.type);//会员卡类型
                final TextView details = holder.getView(R.id.details);//会员卡详情
                type.setText(list.get(position).mbercard_name);
                TextView validity = holder.getView(R.id.validity);//有效期
                TextView card_id = holder.getView(R.id.card_id);//会员卡号
                validity.setText(list.get(position).start_time + "-" + list.get(position).end_time);
                card_id.setText(list.get(position).membership_sn + "");
                final CheckBox checkBox = holder.getView(R.id.checkbox);
                final ImageView img_moren = holder.getView(R.id.img_moren);
                // Picking mode: checkboxes replace the default marker, and only the row at
                // cardPosition is checked.
                if (checkBoxInt==1){
                    checkBox.setVisibility(View.VISIBLE);
                    img_moren.setVisibility(View.GONE);
                    if (cardPosition == position) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }else {
                    // Viewing mode: the checkbox is hidden but keeps its space, and the marker
                    // shows only on the row at cardPosition, e.g. with cardPosition 2 only the
                    // third row has it.
                    checkBox.setVisibility(View.INVISIBLE);
                    img_moren.setVisibility(View.VISIBLE);
                    if (cardPosition == position) {
                        checkBox.setChecked(true);
                        img_moren.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setChecked(false);
                        img_moren.setVisibility(View.GONE);
                    }
                }
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebinding all rows after setting the index unchecks the previous choice;
                        // the index is then saved and a ChangeMessageEvent with 0 tells
                        // subscribers the default changed.
                        cardPosition = position;
                        adapter.notifyDataSetChanged();
                        SpUtils.putInteger(ClubCardListActivity.this,"cardPosition",cardPosition);
                        EventBus.getDefault().post(new ChangeMessageEvent(0));
                    }
                });
                //详情
                details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                          Intent intent=new Intent(ClubCardListActivity.this,CardDetailsActivity.class);
                          // Passes the card's id, which CardDetailsActivity reads as its request
                          // id.
                          intent.putExtra("id",list.get(position).id);
                          startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so no events reach the destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
