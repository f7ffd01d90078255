/*
 * Loads the signed-in user's profile from api/user/my and writes it into seven text views. When no
 * token is stored it resets them instead. Loading runs on view creation and again whenever an
 * EventBus message of type 0, 2, 3 or 5 arrives. Login, logout, reward and card changes elsewhere
 * therefore refresh this screen without it polling. The registration made in initView is undone in
 * onDestroy. Clicks on the entry rows each open one activity.
 */
package com.talvalio.kzjs.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.UserInfoBean;
import com.talvalio.kzjs.exercise.activity.VideoActivity;
import com.talvalio.kzjs.mine.activity.ClubCardListActivity;
import com.talvalio.kzjs.mine.activity.MyCourseActivity;
import com.talvalio.kzjs.mine.activity.MyDynamicActivity;
import com.talvalio.kzjs.mine.activity.MyGoldActivity;
import com.talvalio.kzjs.mine.activity.MyIntegralActivity;
import com.talvalio.kzjs.mine.activity.MySignDayActivity;
import com.talvalio.kzjs.mine.activity.SettingActivity;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseFragment;
import com.talvalio.kzjs.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.List;

/**
 * 我的：显示 api/user/my 的用户信息（昵称、手机号、积分、金币、签到天数、默认会员卡），
 * 并进入积分、金币、会员卡、签到记录、我的预约、我的动态、视频和设置页面。
 */
public class MineFragment extends BaseFragment {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.integral)
    TextView integral;
    @BindView(R.id.gold)
    TextView gold;
    @BindView(R.id.sign_day)
    TextView sign_day;
    @BindView(R.id.card_name)
    TextView card_name;
    @BindView(R.id.card_validity)
    TextView card_validity;

    /**
     * These four are refreshed from preferences and APPConst on each getData call, so a login or
     * logout between calls is picked up.
     */
    private String token;
    private int versionCode;
    private String modelCode;
    public String jpushId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // The guard prevents a second register call if initView runs again for the same fragment
        // instance. Without it, EventBus would reject the duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getData();
    }

    /**
     * 每次都重新读取登录信息；未登录时清空显示，不发请求。
     */
    private void getData() {
        // An empty string is the default, so a missing token and an empty one both count as logged
        // out below.
        token = SpUtils.getString(getActivity(), "token", "");
        versionCode = APPConst.getVercode(getActivity());
        modelCode = APPConst.getModel(getActivity());
        jpushId = SpUtils.getString(getActivity(), "jpush", "");
        if (TextUtils.isEmpty(token)) {
            name.setText("");
            phone.setText("");
            integral.setText("0");
            gold.setText("0");
            sign_day.setText("0");
            card_name.setText("暂无会员卡");
            card_validity.setText("");
            return;
        }
        // Sends the stored token, device model, version code and push id with an empty parameter
        // map.
        HttpBusiness.GetLoginAsynHttp(getActivity(), "api/user/my", new HashMap<String, String>(), token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String result) {
                UserInfoBean bean = new Gson().fromJson(result, UserInfoBean.class);
                // The views are touched only when the server code is 1 and the fragment still has
                // an activity. Any other code leaves the previous display unchanged.
                if (bean.code == 1 && getActivity() != null) {
                    name.setText(bean.data.nickname);
                    phone.setText(bean.data.username);
                    integral.setText(bean.data.score + "");
                    gold.setText(bean.data.coin);
                    sign_day.setText(bean.data.checkin_days + "");
                    // 默认会员卡：会员卡列表里选中的位置，默认第一张
                    int cardPosition = SpUtils.getInteger(getActivity(), "cardPosition", 0);
                    List<UserInfoBean.DataBean.CardsBean> cards = bean.data.cards;
                    // With cardPosition 2 and a two-card list the index is out of range, so the
                    // card area falls back to 暂无会员卡 rather than throwing. A null card list takes
                    // the same branch.
                    if (cards != null && cardPosition < cards.size()) {
                        card_name.setText(cards.get(cardPosition).mbercard_name);
                        card_validity.setText(cards.get(cardPosition).start_time + "-" + cards.get(cardPosition).end_time);
                    } else {
                        card_name.setText("暂无会员卡");
                        card_validity.setText("");
                    }
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onLogin() {

            }
        });
    }

    /**
     * 0 默认会员卡已更换，5 获得奖励，2 登录，3 退出登录：都重新加载。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChange(ChangeMessageEvent msg) {
        // Types other than the four listed are ignored, so other screens' messages on the same bus
        // cause no reload.
        if (msg != null) {
            switch (msg.getType()) {
                case 0:
                case 5:
                case 2:
                case 3:
                    getData();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initView, so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.setting, R.id.ll_integral, R.id.ll_gold, R.id.ll_sign, R.id.rl_card, R.id.rl_course, R.id.rl_dynamic, R.id.rl_video})
    public void onViewClicked(View view) {
        // Each id maps to exactly one activity. An id with no case here does nothing.
        switch (view.getId()) {
            case R.id.setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ll_integral:
                startActivity(new Intent(getActivity(), MyIntegralActivity.class));
                break;
            case R.id.ll_gold:
                startActivity(new Intent(getActivity(), MyGoldActivity.class));
                break;
            case R.id.ll_sign:
                startActivity(new Intent(getActivity(), MySignDayActivity.class));
                break;
            case R.id.rl_card:
                startActivity(new Intent(getActivity(), ClubCardListActivity.class));
                break;
            case R.id.rl_course:
                startActivity(new Intent(getActivity(), MyCourseActivity.class));
                break;
            case R.id.rl_dynamic:
                startActivity(new Intent(getActivity(), MyDynamicActivity.class));
                break;
            case R.id.rl_video:
                startActivity(new Intent(getActivity(), VideoActivity.class));
                break;
        }
    }
}
