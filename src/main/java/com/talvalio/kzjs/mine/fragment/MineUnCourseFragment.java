/*
 * Lists the user's group-course orders, requested with is_over set to "0", and gives each row a
 * cancel button. initView loads the stored token, device model, version code and push id, then
 * calls getData. getData either builds the list through setData or shows the placeholder views
 * when there are no rows. cancelData posts a row's id to the cancel endpoint and, on success,
 * calls getData again, which rebuilds the adapter over the fresh rows. The list field is shared by
 * the response handler, the adapter and the cancel buttons, which all read rows by position.
 */
package com.talvalio.kzjs.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.MineCourseBean;
import com.talvalio.kzjs.bean.SubscribeBean;
import com.talvalio.kzjs.exercise.activity.SubscribeActivity;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseFragment;
import com.talvalio.kzjs.utils.GlideRoundTransform;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineUnCourseFragment extends BaseFragment {
    private CommonAdapter<MineCourseBean.DataBean.RowsBean> adapter;
    /**
     * Replaced by each successful load, including the reload that follows a cancel.
     */
    public List<MineCourseBean.DataBean.RowsBean> list = new ArrayList<>();
    /**
     * Request parameters, read once in initView and sent with both the list and cancel requests.
     */
    private int versionCode;
    private String modelCode;
    private String token;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    public String jpushId;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.text)
    TextView text;

    @BindView(R.id.go_activity)
    TextView go_activity;

    /**
     * The arguments bundle is empty because the fragment takes no parameters.
     */
    public static MineUnCourseFragment newInstance() {
        Bundle args = new Bundle();
        MineUnCourseFragment fragment = new MineUnCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribe;
    }

    /**
     * Left empty because loading starts from initView instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Must run before any bound view is used, here or in the response handlers.
        ButterKnife.bind(this, view);


        token = SpUtils.getString(getActivity(), "token", "");

        versionCode = APPConst.getVercode(getActivity());
        modelCode = APPConst.getModel(getActivity());
        jpushId = SpUtils.getString(getActivity(), "jpush", "");
        // Starts the asynchronous load, and the views it touches are already bound at this point.
        getData();

        go_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SubscribeActivity.class));
            }
        });
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // "0" selects this fragment's rows, and MineCourseFragment sends "1" to the same endpoint.
        map.put("is_over", "0");
        HttpBusiness.GetLoginAsynHttp(getActivity(), "fit/fit_group_course/user_order_list", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onError() {
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onResponse(String s) {
                MineCourseBean bean = new Gson().fromJson(s, MineCourseBean.class);
                // code 1 marks success, and otherwise the server's msg is shown as a toast.
                if (bean.code == 1) {
                    list = bean.data.rows;
                    // A null or empty row list shows the placeholder image, text and subscribe
                    // link in place of the list.
                    if (list != null && list.size() != 0) {
                        setData();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        img.setVisibility(View.VISIBLE);
                        text.setVisibility(View.VISIBLE);
                        go_activity.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.getBottomToast(getActivity(), bean.msg);
                }
            }
        });
    }

    private void setData() {
        // Builds nothing when the fragment is no longer attached to an activity.
        if (getActivity() != null) {

            recyclerView.setNestedScrollingEnabled(false);
            // A grid with one span stacks the rows in a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            // Uses the item_mine_course layout, which also has the store name and cancel views.
            adapter = new CommonAdapter<MineCourseBean.DataBean.RowsBean>(getActivity(), R.layout.item_mine_course, list) {
                @Override
                protected void convert(ViewHolder holder, MineCourseBean.DataBean.RowsBean bean, int position) {
                    ImageView img = holder.getView(R.id.img);
                    TextView title = holder.getView(R.id.title);
                    TextView teacher = holder.getView(R.id.teacher);
                    TextView classroom = holder.getView(R.id.classroom);
                    TextView time_start = holder.getView(R.id.time_start);
                    TextView time_end = holder.getView(R.id.time_end);
                    TextView day = holder.getView(R.id.day);
                    TextView shop = holder.getView(R.id.shop);
                    TextView cancel = holder.getView(R.id.cancel);

                    // Rounds the coach avatar's corners with GlideRoundTransform(5).
                    RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));
                    Glide.with(getActivity()).load(list.get(position).coach.avatar).apply(options).into(img);
                    title.setText(list.get(position).group_course.course_name);
                    teacher.setText(list.get(position).coach.real_name);
                    classroom.setText(list.get(position).site.site_name);
                    time_start.setText(list.get(position).schedule.start_time);
                    time_end.setText(list.get(position).schedule.end_time);
                    day.setText(list.get(position).schedule.start_day);
                    shop.setText(list.get(position).store.store_name);
                    // The listener is set again on every bind, so a recycled row view always
                    // cancels the row it currently shows.
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the id from list when the button is clicked, using the
                            // position captured at bind time.
                            cancelData(list.get(position).id);
                        }
                    });
                }

            };
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts a single row's id under the key "ids" to the cancel endpoint, and a successful reply
     * reloads the list.
     */
    private void cancelData(int id) {
        HashMap<String, Object> map = new HashMap<>();
        // The id goes in as an Integer in an Object map, unlike the string map used by getData.
        map.put("ids", id);
        HttpBusiness.PostLoginMapHttp(getActivity(), "fit/fit_group_course/cancel", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onError() {

            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onResponse(String s) {

                SubscribeBean bean = new Gson().fromJson(s, SubscribeBean.class);
                // code 1 means the cancel succeeded, and any other code shows the server's msg.
                if (bean.code == 1) {

                    // Reloads so the cancelled row leaves the list, and if it was the last row the
                    // placeholder views appear.
                    getData();

                    ToastUtils.getBottomToast(getActivity(), "已取消");


                } else {
                    ToastUtils.getBottomToast(getActivity(), bean.msg);
                }
            }
        });
    }
}
