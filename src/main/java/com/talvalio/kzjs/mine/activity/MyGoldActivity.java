/*
 * Shows the user's coin total and a history of coin entries. onCreate reads the stored token and
 * device values, sets fixed texts and fires one GET. On a success reply the total is shown, and
 * the reply's entries either trigger the empty state or are handed to getList. The list field is
 * replaced by the reply, and the adapter built in getList reads it by position, so getList must
 * run after the field is set.
 */
package com.talvalio.kzjs.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.GoldBean;
import com.talvalio.kzjs.exercise.activity.RedPacketActivity;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.DateUtils;
import com.talvalio.kzjs.utils.SpUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyGoldActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.img_kind)
    ImageView img_kind;
    @BindView(R.id.kind)
    TextView kind;
    @BindView(R.id.sum)
    TextView sum;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.go_activity)
    TextView go_activity;
    @BindView(R.id.rl_undata)
    FrameLayout rl_undata;
    @BindView(R.id.rl_head)
    RelativeLayout rl_head;
    @BindView(R.id.img)
    ImageView img;

    /**
     * Rebuilt on each successful load, over whichever list object was current then.
     */
    private CommonAdapter<GoldBean.DataBean.ListBean> adapter;
    private List<GoldBean.DataBean.ListBean> list = new ArrayList<>();

    private String token;
    private int versionCode;
    private String modelCode;
    public String jpushId;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold);
        ButterKnife.bind(this);
        // Read once here and passed to every request this screen makes.
        token = SpUtils.getString(this, "token", "");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this, "jpush", "");
        kind.setText("金币累计");
        title.setText("我的金币");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getData();
        // Opens the red-packet screen without finishing this one, so back returns here.
        go_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyGoldActivity.this,RedPacketActivity.class));
            }
        });
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        HttpBusiness.GetLoginAsynHttp(this, "api/user_profile/coinlist", params, token, 1,
                modelCode, versionCode, jpushId, "", new HttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        GoldBean goldBean = new Gson().fromJson(response, GoldBean.class);
                        // Any code other than 1 leaves the screen as it is, with no message;
                        // errors and the login callback do nothing either.
                        if (goldBean.code==1){
                            // Concatenating with "" turns the number into text; setText with a
                            // bare int would be taken as a string resource id.
                            sum.setText(goldBean.data.coin_sum+"");
                            list = goldBean.data.list;
                            // A missing or empty list switches to the empty state: its text and
                            // image are set, and the header and list are hidden.
                            if (list==null||list.size()==0){
                                text.setText("暂无金币");
                                img.setImageResource(R.mipmap.wujinbi);
                                rl_undata.setVisibility(View.VISIBLE);
                                rl_head.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);

                            }else {
                                getList();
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

    private void getList() {
        // One column makes the grid a plain vertical list.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,1);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CommonAdapter<GoldBean.DataBean.ListBean>(this, R.layout.item_gold, list) {
            @Override
            protected void convert(ViewHolder holder, GoldBean.DataBean.ListBean listBean, int position) {

                TextView title = holder.getView(R.id.title);
                TextView time = holder.getView(R.id.time);
                TextView number = holder.getView(R.id.number);
                title.setText(list.get(position).memo);
                // create_time is turned into a string and formatted by DateUtils.stampToDate.
                time.setText(DateUtils.stampToDate(list.get(position).create_time+""));
                // The amount always gets a leading plus; for example, coin 15 shows as "+15".
                number.setText("+"+list.get(position).coin);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
