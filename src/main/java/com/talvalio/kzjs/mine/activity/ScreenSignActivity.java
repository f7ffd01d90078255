/*
 * Shows the user's check-in records, filtered by a start time, end time and store passed in the
 * launching intent, one page at a time. onCreate reads the stored session values and the filters,
 * fills the header and asks for the first page. Pull-to-refresh and load-more call getData again
 * with the page index held in pageNum. Each successful response raises pageNum, replaces or
 * extends list, stores its size in allCount and calls setData, which puts a new adapter over list.
 * Every callback stops both the refresh header and the load-more footer.
 */
package com.talvalio.kzjs.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.MySignBean;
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

public class ScreenSignActivity extends BaseActivity {


    /**
     * Push registration id read from preferences in onCreate and sent with every list request; it
     * is empty when none is stored.
     */
    public String jpushId;
    /**
     * Index of the next page to request. It starts at 0, pull-to-refresh sets it back to 0, and it
     * rises by one after each successful response, so it also counts the pages loaded since then.
     */
    private int pageNum = 0;
    private String token;
    /**
     * Rows asked for per request; the load-more check also multiplies it by pageNum and compares
     * the result with allCount.
     */
    private int pageSize = 20;
    private int versionCode;
    private String modelCode;
    /**
     * Rows shown by the adapter. The first page's response replaces this object instead of filling
     * it, so setData has to build an adapter over the new list.
     */
    public List<MySignBean.DataBean.CheckInListBean> list=new ArrayList<>();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private CommonAdapter<MySignBean.DataBean.CheckInListBean> adapter;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.shop_name)
    TextView shop_name;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.btn)
    ImageView btn;
    @BindView(R.id.smart)
    SmartRefreshLayout smart;
    /**
     * Number of rows loaded so far, set to list.size() after each successful response.
     */
    private int allCount;
    private boolean isLoadMore;
    /**
     * Filter values from the launching intent. An empty or missing time, or a store id of 0 (the
     * getIntExtra default when no shop was passed), means that filter is not used.
     */
    private String start_time;
    private String end_time;
    private int shopid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_sign);
        ButterKnife.bind(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        token = SpUtils.getString(this,"token","");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this,"jpush","");
        Intent intent=getIntent();
        start_time=intent.getStringExtra("start_time");
        end_time=intent.getStringExtra("end_time");
        shopid=intent.getIntExtra("shopid",0);
        time.setText(intent.getStringExtra("start_time_text")+"-"+intent.getStringExtra("end_time_text"));
        shop_name.setText(intent.getStringExtra("shopname"));
        // The first page is requested at once with pageNum still 0.
        getData(pageNum,pageSize);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the time picker and closes this screen so it isn't left underneath it on
                // the back stack.
                startActivity(new Intent(ScreenSignActivity.this,TimePickerActivity.class));
                finish();
            }
        });
        smart.setEnableOverScrollDrag(false);
        smart.setEnableLoadMore(true);
        smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull to refresh starts over from the first page.
                pageNum = 0;
                // pageNum is reset before the call, so the response's increment leaves it at 1.
                getData(0,pageSize);
            }
        });
        smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A load-more request is sent only while every page so far came back full.
                // Otherwise the footer switches to the no-more-data state.
                if (pageSize * pageNum <= allCount) {
                    // With pageSize 20: after one full page, pageNum is 1 and allCount is 20, and
                    // 20 <= 20 asks for page 1. If that page brings 7 rows, pageNum becomes 2 and
                    // allCount 27, and 40 <= 27 stops further loads.
                    getData(pageNum,pageSize);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

    }

    /**
     * Builds the query from whichever filters are set. An empty or null time, or a store id of 0,
     * counts as not set. pageNum is the index of the page asked for, pageSize its number of rows.
     */
    private void getData(int pageNum, int pageSize) {
        // offset carries the page index itself, not pageNum * pageSize: the third page sends
        // offset 2 with limit 20.
        HashMap<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("offset", pageNum + "");
        stringStringMap.put("limit", pageSize + "");
        //根据 开始时间，结束时间，门店 3个值的组合确定参数
        if (TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time) && shopid!=0) {
            //没选择开始时间，选择了结束时间和门店
            stringStringMap.put("end_time",end_time);
            stringStringMap.put("store_id",shopid+"");
        }else if (TextUtils.isEmpty(end_time) && !TextUtils.isEmpty(start_time) && shopid!=0) {
            //只选择了开始时间，和门店
            stringStringMap.put("start_time",start_time);
            stringStringMap.put("store_id",shopid+"");
        }else if (shopid==0 && !TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
            //只选择了开始时间，结束时间
            stringStringMap.put("start_time",start_time);
            stringStringMap.put("end_time",end_time);
        }else if (TextUtils.isEmpty(start_time) && TextUtils.isEmpty(end_time) && shopid!=0) {
            //只选择了门店
            stringStringMap.put("store_id",shopid+"");
        }else if (TextUtils.isEmpty(end_time) && shopid==0 && !TextUtils.isEmpty(start_time)) {
            //只选择了开始时间
            stringStringMap.put("start_time",start_time);
        }else if (!TextUtils.isEmpty(end_time) && shopid==0 && TextUtils.isEmpty(start_time)) {
            //只选择了结束时间
            stringStringMap.put("end_time",end_time);
        }else {
            // Reached only when all three filters are set or none is. When none is set, start_time
            // and end_time go out as they stand and store_id goes out as "0".
            stringStringMap.put("start_time",start_time);
            stringStringMap.put("end_time",end_time);
            stringStringMap.put("store_id",shopid+"");
        }


        // This request can come from onCreate, a refresh or a load-more. Each callback below
        // therefore calls both finishLoadMore and finishRefresh.
        HttpBusiness.GetLoginAsynHttp(ScreenSignActivity.this, "/fit/checkin/getmycheckinlist",
                stringStringMap, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                    @Override
                    public void onResponse(String result) {
                        // Code 1 marks success. Any other code only shows the server's msg as a
                        // toast, and list and pageNum stay unchanged.
                        MySignBean bean = new Gson().fromJson(result, MySignBean.class);
                        if (bean.code==1){
                            // The field is incremented here. The pageNum tested below is the
                            // method parameter captured by this callback, so it still holds the
                            // index that was requested.
                            ScreenSignActivity.this.pageNum++;
                            // The first page replaces the list and a further page is added after
                            // it.
                            if (pageNum == 0) {
                                list=bean.data.check_in_list;
                            } else if (bean.data.check_in_list != null) {
                                list.addAll(bean.data.check_in_list);
                            }
                            // Feeds the load-more check in onCreate.
                            allCount=list.size();
                            setData();
                            smart.finishLoadMore();
                            smart.finishRefresh();
                        }else {
                            ToastUtils.getBottomToast(ScreenSignActivity.this.getApplicationContext(),bean.msg);
                            smart.finishLoadMore();
                            smart.finishRefresh();
                        }
                    }

                    @Override
                    public void onError() {
                        // On a network failure only the spinners stop. pageNum stays where it was,
                        // so the next load-more asks for the same page again.
                        smart.finishLoadMore();
                        smart.finishRefresh();
                    }

                    @Override
                    public void onLogin() {
                        // Handled like onError: only the spinners are stopped.
                        smart.finishLoadMore();
                        smart.finishRefresh();
                    }
                });
    }

    /**
     * Sets the layout manager and builds a new adapter on every call. The adapter therefore always
     * wraps the current list object, even after the first page has replaced it.
     */
    private void setData() {

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

            adapter = new CommonAdapter<MySignBean.DataBean.CheckInListBean>(ScreenSignActivity.this, R.layout.item_mysign, list) {
                @Override
                protected void convert(ViewHolder holder, MySignBean.DataBean.CheckInListBean checkInListBean, final int position) {
                    // Looked up on every bind. These are the row's own views; shop_name here hides
                    // the activity's header field of the same name.
                    TextView day = holder.getView(R.id.day);
                    TextView shop_name = holder.getView(R.id.shop_name);
                    TextView time_start = holder.getView(R.id.time_start);
                    TextView time_end = holder.getView(R.id.time_end);
                    TextView play_time = holder.getView(R.id.play_time);

                        // Rows read from the list field by position. The adapter was built over
                        // that same list, so position matches the checkInListBean argument.
                        day.setText(DateUtils.stampToDate(list.get(position).createtime+""));
                        shop_name.setText(list.get(position).store_name);
                        // The check-in and check-out stamps use the short home format and get
                        // entry and exit suffixes; a checkout_time of 0 shows a dash placeholder.
                        // createtime uses the full date format.
                        time_start.setText(DateUtils.stampToDateHome(list.get(position).checkin_time+"")+"入场");
                        if (list.get(position).checkout_time==0){
                            time_end.setText("- - - - - - -");
                        }else {
                            time_end.setText(DateUtils.stampToDateHome(list.get(position).checkout_time+"")+"离场");
                        }
                        // online_time is shown as it arrives, after the duration label, with no
                        // unit conversion.
                        play_time.setText("运动时长:"+list.get(position).online_time+"");

                }
            };
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

}
