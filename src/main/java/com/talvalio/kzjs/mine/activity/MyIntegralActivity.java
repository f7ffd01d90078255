/*
 * Shows the signed-in user's score total and score history. onCreate binds the views, reads the
 * token and device details, wires the back and go-to-activity buttons, then calls getData. getData
 * sends one request and parses the reply with Gson. When the reply code is 1 it writes the total,
 * then either shows the empty panel or calls getList to build the list. A failed or other-code
 * reply changes nothing on screen, since onLogin and onError are empty.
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
import com.talvalio.kzjs.bean.IntegralBean;
import com.talvalio.kzjs.exercise.activity.RedPacketActivity;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.SpUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//我的积分
public class MyIntegralActivity extends BaseActivity {
    /**
     * Push id read from SpUtils in onCreate and sent with the request in getData.
     */
    public String jpushId;
    private CommonAdapter<IntegralBean.DataBean.ListBean> adapter;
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
    private String token;
    @BindView(R.id.title)
    TextView title;
    private int versionCode;
    private String modelCode;
    /**
     * Replaced by the reply's list in onResponse. getList's adapter then reads rows from it by
     * position.
     */
    private List<IntegralBean.DataBean.ListBean> list = new ArrayList<IntegralBean.DataBean.ListBean>();
    @BindView(R.id.rl_undata)
    FrameLayout rl_undata;
    @BindView(R.id.rl_head)
    RelativeLayout rl_head;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.go_activity)
    TextView go_activity;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold);
        ButterKnife.bind(this);
        // The token and the device values below must be set before getData runs, because getData
        // passes them to the request.
        token = SpUtils.getString(this, "token", "");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this, "jpush", "");
        kind.setText("积分累计");
        title.setText("我的积分");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
        go_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyIntegralActivity.this, RedPacketActivity.class));
            }
        });
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<String, String>();
        HttpBusiness.GetLoginAsynHttp(this, "api/activity/score_record", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                IntegralBean bean = gson.fromJson(result, IntegralBean.class);
                // A code other than 1 leaves every view as laid out, with no total, list or empty
                // panel.
                if (bean.code == 1) {
                    // Prepending an empty string turns the numeric total into text, so setText
                    // gets a string rather than a resource id.
                    sum.setText("" + bean.data.total_score);
                    list = bean.data.list;
                    // A missing list and an empty one both take this branch. The head and list are
                    // hidden so only the empty panel with its text and image shows.
                    if (list == null || list.size() == 0) {
                        text.setText("暂无积分");
                        img.setImageResource(R.mipmap.wujifen);
                        rl_undata.setVisibility(View.VISIBLE);
                        rl_head.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        getList();
                    }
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

    private void getList() {
        // One span per row, so the grid lays rows out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // A new adapter is made over the current list each time getList runs, and it is set on the
        // view.
        adapter = new CommonAdapter<IntegralBean.DataBean.ListBean>(this, R.layout.item_gold, list) {
            @Override
            protected void convert(ViewHolder holder, IntegralBean.DataBean.ListBean listBean, int position) {
                TextView title = holder.getView(R.id.title);
                TextView time = holder.getView(R.id.time);
                TextView number = holder.getView(R.id.number);
                // Reads the row from the list by position instead of from listBean. Both come from
                // the same list the adapter was built over.
                title.setText(list.get(position).remark);
                time.setText(list.get(position).add_time);
                // The score gets a leading plus, so a score of 5 shows as "+5".
                number.setText("+"+list.get(position).score);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
