/*
 * Lists the user's type 1 score records from score_record, one row per record with its remark,
 * time and score. onCreate binds views and sets both the back icon and go_activity to close the
 * screen. It then reads the token and device values, and getData fetches the records, toggles the
 * empty-state layout ll_un and builds the list through getList.
 */
package com.talvalio.kzjs.exercise.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.IntegralBean;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.SpUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WalkRecordActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private CommonAdapter<IntegralBean.DataBean.ListBean> adapter;
    /**
     * Replaced by the server list in getData; getList's row binder reads this field by position.
     */
    private List<IntegralBean.DataBean.ListBean> list = new ArrayList<>();
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.ll_un)
    LinearLayout ll_un;
    @BindView(R.id.go_activity)
    TextView go_activity;
    private String token, modelCode;
    private int versionCode;
    public String jpushId;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_record);
        ButterKnife.bind(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }); token = SpUtils.getString(this, "token","");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this,"jpush","");
        getData();
        go_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Only code 1 updates the screen; other codes, network errors and login callbacks leave it as
     * it was, with ll_un keeping its layout visibility.
     */
    private void getData() {
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("type", "1");
        HttpBusiness.GetLoginAsynHttp(WalkRecordActivity.this, "api/activity/score_record", hashmap, token, 1,modelCode,versionCode,jpushId,"", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                IntegralBean integralBean = new Gson().fromJson(response, IntegralBean.class);
                if (integralBean.code == 1) {
                    list = integralBean.data.list;
                    // An empty list shows ll_un and still gets an adapter, which then draws no
                    // rows; any records hide it.
                    if (list.size() == 0) {
                        ll_un.setVisibility(View.VISIBLE);
                    } else {
                        ll_un.setVisibility(View.GONE);
                    }
                    getList();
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
     * Creates a single-column adapter over list on each call. Rows take the title from remark and
     * the time from add_time, and prefix the score with a plus sign, so a score of 20 shows as
     * "+20".
     */
    private void getList() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new CommonAdapter<IntegralBean.DataBean.ListBean>(this, R.layout.item_gold, list) {
            @Override
            protected void convert(ViewHolder holder, IntegralBean.DataBean.ListBean integralBean, int position) {
                TextView title = holder.getView(R.id.title);
                TextView time = holder.getView(R.id.time);
                TextView number = holder.getView(R.id.number);
                title.setText(list.get(position).remark);
                time.setText(list.get(position).add_time);
                number.setText("+" + list.get(position).score);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
