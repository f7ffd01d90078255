/*
 * Shows the user's check-in records as a paged list with pull-to-refresh and load-more. onCreate
 * reads the token and device details and requests the first page. It then wires the refresh layout
 * so that refresh restarts from page 0 and load-more asks for page pageNum. getData's callback
 * merges each page into list, updates the day count and total time, and toggles between the empty
 * panel and the list. It rebuilds the adapter through setData and stops both refresh indicators on
 * every outcome. pageNum and allCount are shared between the callback and the load-more listener,
 * and they decide when paging stops.
 */
package com.talvalio.kzjs.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.MySignBean;
import com.talvalio.kzjs.exercise.activity.SignActivity;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.DateUtils;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//我的签退时间
public class MySignDayActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Push id sent with each page request.
     */
    public String jpushId;
    private CommonAdapter<MySignBean.DataBean.CheckInListBean> adapter;
    private int versionCode;
    /**
     * Pages received since the last refresh, so also the index of the next page to ask for.
     */
    private int pageNum = 0;
    private String token;
    private String modelCode;
    @BindView(R.id.tx_play_time)
    TextView tx_play_time;
    @BindView(R.id.day)
    TextView day;
    /**
     * Number of rows the list shows.
     */
    private int allCount;
    /**
     * Replaced by the first page and added to by later pages. setData's adapter reads rows from it
     * by position.
     */
    public List<MySignBean.DataBean.CheckInListBean> list = new ArrayList<MySignBean.DataBean.CheckInListBean>();
    @BindView(R.id.rl_undata)
    RelativeLayout rl_undata;
    @BindView(R.id.go_activity)
    TextView go_activity;
    @BindView(R.id.rl_head)
    RelativeLayout rl_head;
    @BindView(R.id.smart)
    SmartRefreshLayout smart;
    private boolean isLoadMore;
    /**
     * Rows asked for per request. It is also the multiplier in the load-more check.
     */
    private int pageSize=20;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sign_day);
        ButterKnife.bind(this);
        token = SpUtils.getString(this, "token", "");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this, "jpush", "");
        // pageNum is still 0 here, so this is the first-page request.
        getData(pageNum, pageSize);
        go_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySignDayActivity.this, SignActivity.class);
                startActivity(intent);
            }
        });

        smart.setEnableOverScrollDrag(false);//是否启用越界拖动（仿苹果效果）
        smart.setEnableLoadMore(true);
        smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // Pull to refresh starts over from the first page.
                pageNum = 0;
                getData(0, pageSize);
            }
        });
        smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Requests again while pageSize times pages received is at most the row count.
                // After a full first page of 20, 20*1 <= 20, so page 1 is requested. If that page
                // brings 5 rows, allCount is 25 and 20*2 = 40 > 25, so loading stops. A first page
                // of 7 rows gives 20 > 7 and stops at once.
                if (pageSize * pageNum <= allCount) {
                    getData(pageNum, pageSize);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

    }

    /**
     * The offset parameter carries the page index from pageNum, not a row offset, and is sent
     * as-is.
     */
    private void getData(int offset, int limit) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("offset", offset + "");
        map.put("limit", limit + "");
        HttpBusiness.GetLoginAsynHttp(this, "/fit/checkin/getmycheckinlist", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                MySignBean mySignBean = gson.fromJson(result, MySignBean.class);
                if (mySignBean.code == 1) {
                    // Counted before the rows are merged, so pageNum is the next page to request
                    // once this callback ends.
                    pageNum++;
                    // The first page replaces the list and a further page is added after it. setData
                    // then builds a fresh adapter over it.
                    if (offset == 0) {
                        list = mySignBean.data.check_in_list;
                    } else if (mySignBean.data.check_in_list != null) {
                        list.addAll(mySignBean.data.check_in_list);
                    }
                    // The day count and total time are rewritten from every successful page, not
                    // only the first.
                    day.setText(mySignBean.data.days+"");
                    tx_play_time.setText("已坚持健身："+mySignBean.data.all_times);
                    // The list is null here only when the first page's reply had no list. It is
                    // empty only if every page so far brought no rows.
                    if (list == null || list.size() == 0) {
                        rl_undata.setVisibility(View.VISIBLE);
                        rl_head.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        rl_undata.setVisibility(View.GONE);
                        rl_head.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        setData();
                        // Set only on the non-empty branch, so an empty result leaves the previous
                        // count in place for the load-more check.
                        allCount=list.size();
                    }
                    // Both indicators are stopped whichever gesture started the request, since the
                    // callback does not know which one did.
                    smart.finishLoadMore();
                    smart.finishRefresh();
                } else {
                    // On a reply code other than 1, the server's message is shown as a toast and
                    // the list and counters are left unchanged.
                    ToastUtils.getBottomToast(getApplicationContext(), mySignBean.msg);
                    smart.finishLoadMore();
                    smart.finishRefresh();
                }
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onError() {
                // A failed request also stops the spinners, so the layout can accept the next pull
                // or load-more.
                smart.finishLoadMore();
                smart.finishRefresh();
            }
        });

    }

    private void setData() {
        // With nested scrolling off, the list does not take scroll events on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new CommonAdapter<MySignBean.DataBean.CheckInListBean>(this, R.layout.item_mysign, list) {
            @Override
            protected void convert(ViewHolder holder, MySignBean.DataBean.CheckInListBean checkInListBean, int position) {
                TextView day = holder.getView(R.id.day);
                TextView shop_name = holder.getView(R.id.shop_name);
                TextView time_start = holder.getView(R.id.time_start);
                TextView time_end = holder.getView(R.id.time_end);
                TextView play_time = holder.getView(R.id.play_time);
                // Timestamps are turned into strings before DateUtils formats them into a day and,
                // below, into entry and exit times.
                day.setText(DateUtils.stampToDateDay(list.get(position).createtime + ""));
                shop_name.setText(list.get(position).store_name);
                time_start.setText(DateUtils.stampToDateHome(list.get(position).checkin_time + "")+"入场");
                // A checkout time of 0 is shown as a dashed line instead of a formatted time.
                if (list.get(position).checkout_time==0){
                    time_end.setText("- - - - - - -");
                }else {
                    time_end.setText(DateUtils.stampToDateHome(list.get(position).checkout_time + "")+"离场");
                }
                play_time.setText("运动时长:"+list.get(position).online_time);

            }
        };
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }


    /**
     * Both ids are bound to this method in MySignDayActivity_ViewBinding, and the switch tells
     * them apart by view id.
     */
    @OnClick({R.id.btn, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn:
                startActivity(new Intent(this, TimePickerActivity.class));
                //点击日期按钮
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
