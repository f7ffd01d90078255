/*
 * Shows the user's step count for the walking activity as a ring, a distance and a calorie figure,
 * lists the server's step-to-score exchange tiers, and lets the user claim the reward. onCreate
 * reads the token and device values. getData then asks user_step for the tiers and claim status,
 * while setWalkData draws the count from the cached "stepNum" or, when that is 0, from user_step.
 * A ChangeMessageEvent of type 6 replaces the count and redraws it. Claiming goes through
 * drawData, which on success posts a type 5 event, locks the button and calls showDig to show a
 * score in a dialog.
 */
package com.talvalio.kzjs.exercise.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.BaseBean;
import com.talvalio.kzjs.bean.IntegralBean;
import com.talvalio.kzjs.bean.WalkListBean;
import com.talvalio.kzjs.myView.MyDialog;
import com.talvalio.kzjs.myView.RingProgressBar;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalkActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in onCreate; every view field stays null until then, so nothing
     * may touch them earlier.
     */
    @BindView(R.id.step)
    TextView step;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.draw)
    TextView draw;
    @BindView(R.id.tx_right)
    TextView tx_right;
    @BindView(R.id.te_kaluli)
    TextView te_kaluli;
    @BindView(R.id.tx_distance)
    TextView tx_distance;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private CommonAdapter<WalkListBean.DataBean.ExchangeListBean> adapter;
    private String token, modelCode;
    private int versionCode;
    /**
     * Replaced wholesale by the score_record response in showDig; only its first entry is read.
     */
    private List<IntegralBean.DataBean.ListBean> listRecord=new ArrayList<>();
    /**
     * Step target of the first exchange tier, set in getData.
     */
    private int btnStep ;
    @BindView(R.id.circle_progress)
    RingProgressBar circleProgress;
    /**
     * Cached step count; 0 stands for no value and makes setWalkData fetch the count from the
     * server.
     */
    private  int stepNum=0;
    public String jpushId;
    private boolean firstinit=true;
    /**
     * Replaced by the server's exchange_list in getData; the row binder in setList reads this
     * field by position, so reassigning it needs a fresh setList call.
     */
    private List<WalkListBean.DataBean.ExchangeListBean> list=new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk);
        ButterKnife.bind(this);
        // EventBus throws if the same subscriber registers twice, hence the check; onDestroy
        // undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tx_right.setText("领取记录");
        // These four values are sent with each request below, so they must be read before getData
        // and setWalkData run.
        token = SpUtils.getString(WalkActivity.this, "token", "");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this,"jpush","");
        getData();
        stepNum = SpUtils.getInteger(WalkActivity.this, "stepNum", 0);
        setWalkData();
        tx_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WalkActivity.this, WalkRecordActivity.class));
            }
        });
        draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawData();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Uses stepNum (stored, or event 6's count) when it is non-zero. Otherwise it asks user_step
     * for curr_step. A cached 0 counts as "no value", so a real count of zero always triggers the
     * request.
     */
    private void setWalkData() {
        if (stepNum==0){
            HashMap<String, Object> hashmap = new HashMap<>();
            hashmap.put("", "");
            HttpBusiness.PostLoginMapHttp(WalkActivity.this, "api/activity/user_step", hashmap, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    WalkListBean walkListBean = new Gson().fromJson(response, WalkListBean.class);
                    if (walkListBean.code == 1) {
                        int step_num = walkListBean.data.curr_step;
                        step.setText("" + step_num);
                        circleProgress.setMaxValue(100);
                        // Progress is a percent of 10000 steps using integer division: 2500 steps
                        // gives 25, 9999 gives 99, and any count of 10000 or more is clamped to
                        // 100.
                        if (step_num<10000){
                            circleProgress.setProgressValue(step_num * 100 / 10000);
                        }else{
                            circleProgress.setProgressValue(100);
                        }

                        circleProgress.autoScrllo(100);
                        //每步按0.72米、0.04卡路里估算
                        BigDecimal bd = new BigDecimal((0.72 * step_num)/1000.00);
                        BigDecimal bd1 = new BigDecimal(step_num* 0.04);
                        te_kaluli.setText(""+bd1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        tx_distance.setText(""+bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    }
                }
                @Override
                public void onError() {
                }
                @Override
                public void onLogin() {
                }
            });
        }else{
            // Same drawing as the server branch, fed from the cached count; a change to the
            // formulas must be made in both places.
            step.setText(""+stepNum);
            circleProgress.setMaxValue(100);
            if (stepNum<10000){
                circleProgress.setProgressValue(stepNum * 100 / 10000);
            }else{
                circleProgress.setProgressValue(100);
            }

            circleProgress.autoScrllo(100);
            //每步按0.72米、0.04卡路里估算
            BigDecimal bd = new BigDecimal((0.72 * stepNum)/1000.00);
            BigDecimal bd1 = new BigDecimal(stepNum* 0.04);
            te_kaluli.setText(""+bd1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            tx_distance.setText(""+bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        }

    }
    /**
     * Claims the reward via exchange_step. On code 1 it posts a type 5 ChangeMessageEvent for
     * other subscribers, toasts the server message, locks the button with the claimed text and
     * opens the score dialog. On any other code it only toasts, leaving the button usable for
     * another try. Network errors and login callbacks do nothing.
     */
    private void drawData(){
        HashMap<String, Object> hashmap = new HashMap<>();
        hashmap.put("", "");
        HttpBusiness.PostLoginMapHttp(WalkActivity.this, "api/activity/exchange_step", hashmap, token, 1,modelCode,versionCode,jpushId,"", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                if (baseBean.code == 1) {
                    EventBus.getDefault().post(new ChangeMessageEvent(5));
                    ToastUtils.getBottomToast(getApplicationContext(),baseBean.msg);
                    draw.setBackgroundResource(R.drawable.shap_sub_full_btn);
                    draw.setClickable(false);
                    showDig();
                    draw.setText("奖励已领取");

                } else {
                        ToastUtils.getBottomToast(getApplicationContext(),baseBean.msg);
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
     * Kept as a field so the dialog button's listener can dismiss it; each showDig call replaces
     * it.
     */
    AlertDialog dialog;
    /**
     * Fetches type 1 score records and, on code 1, inflates popu_walk in a MyDialog showing the
     * score of the first record; the dialog's own button only dismisses it.
     */
    private void showDig(){
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("type", "1");
        HttpBusiness.GetLoginAsynHttp(this, "api/activity/score_record", hashmap, token, 1,modelCode,versionCode,jpushId,"", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                IntegralBean integralBean = new Gson().fromJson(response, IntegralBean.class);
                if (integralBean.code == 1) {
                    listRecord = integralBean.data.list;
                    View dialogView = LayoutInflater.from(WalkActivity.this).inflate(R.layout.popu_walk, null);
                    dialog = MyDialog.showDialog(WalkActivity.this, dialogView);
                    dialog.show();
                    TextView tx_integral=dialogView.findViewById(R.id.tx_integral);
                    // This local button shadows the activity's draw field and belongs to the
                    // dialog.
                    TextView draw=dialogView.findViewById(R.id.draw);
                    tx_integral.setText(""+listRecord.get(0).score);
                    draw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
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
     * Loads the exchange tiers and claim state from user_step and sets the claim button. Met and
     * not yet claimed leaves it clickable with the active background; met and claimed, or not met,
     * disables it. The claimed text appears whenever is_exchange is true. Other response codes
     * change nothing.
     */
    private void getData() {
        HashMap<String, Object> hashmap = new HashMap<>();
        hashmap.put("", "");
        HttpBusiness.PostLoginMapHttp(WalkActivity.this, "api/activity/user_step", hashmap, token, 1,modelCode,versionCode,jpushId,"", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                WalkListBean walkListBean = new Gson().fromJson(response, WalkListBean.class);
                if (walkListBean.code == 1) {
                    list=walkListBean.data.exchange_list;
                    btnStep = walkListBean.data.exchange_list.get(0).step_num;
                    if (walkListBean.data.is_meet){
                        if (walkListBean.data.is_exchange){
                            draw.setBackgroundResource(R.drawable.shap_sub_full_btn);
                            draw.setClickable(false);
                            draw.setText("奖励已领取");
                        }else{
                            draw.setBackgroundResource(R.drawable.btn_sign_foot);
                        }
                    }else{
                        draw.setBackgroundResource(R.drawable.shap_sub_full_btn);
                        draw.setClickable(false);
                        if (walkListBean.data.is_exchange){
                            draw.setText("奖励已领取");
                        }
                    }

                    // The tier list is built only after a successful response, so the RecyclerView
                    // has no adapter until then.
                    setList();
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
     * Builds a fresh single-column adapter over list on each call. The row text reads the field
     * list by position rather than the bound item, which is the same element only while the field
     * still points at the list given to the adapter.
     */
    private void setList() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new CommonAdapter<WalkListBean.DataBean.ExchangeListBean>(this, R.layout.item_walk, list) {
            @Override
            protected void convert(ViewHolder holder, WalkListBean.DataBean.ExchangeListBean exchangeListBean, int position) {
                TextView text = holder.getView(R.id.text);
                text.setText("步数达到" + list.get(position).step_num + "步，可领" + list.get(position).score + "积分");
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Runs on the main thread, so it may update views directly. Only type 6 is handled: its value
     * is parsed as the new step count and redrawn, and parseInt throws NumberFormatException on
     * non-numeric text. A parsed 0 sends setWalkData to the server again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChange(ChangeMessageEvent messageEvent ) {
        if (messageEvent!=null) {
            if (messageEvent.getType() == 6) {
                stepNum = Integer.parseInt(messageEvent.getValue());
                setWalkData();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
