/*
 * Lists the user's group-course orders, requested with is_over set to "1". initView reads the
 * stored token, device model, version code and push id, then calls getData. On a successful
 * response with rows, getData calls setData, which builds a one-column adapter over them. With no
 * rows it hides the list and shows a placeholder image, text and a link to SubscribeActivity. The
 * list field is shared between the response handler and the adapter, which reads each row by
 * position.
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

public class MineCourseFragment extends BaseFragment {
    private CommonAdapter<MineCourseBean.DataBean.RowsBean> adapter;
    /**
     * Replaced wholesale by each successful response, and the adapter reads its rows from this
     * field.
     */
    public List<MineCourseBean.DataBean.RowsBean> list = new ArrayList<>();
    /**
     * Request parameters, read once in initView and sent with the request.
     */
    private int versionCode;
    private String modelCode;
    private String token;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    public String jpushId;
    private String dataId;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.text)
    TextView text;

    @BindView(R.id.go_activity)
    TextView go_activity;

    /**
     * The arguments bundle is empty because the fragment takes no parameters.
     */
    public static MineCourseFragment newInstance() {
        Bundle args = new Bundle();
        MineCourseFragment fragment = new MineCourseFragment();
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
        // Must run first, so the @BindView fields are set before the click listener and the
        // response handler use them.
        ButterKnife.bind(this, view);

        // Falls back to the empty string when no token was stored.
        token = SpUtils.getString(getActivity(), "token", "");

        versionCode = APPConst.getVercode(getActivity());
        modelCode = APPConst.getModel(getActivity());
        jpushId = SpUtils.getString(getActivity(), "jpush", "");
        // The request is asynchronous, so its response is handled after initView returns.
        getData();

        go_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SubscribeActivity.class));
            }
        });
    }

    private void getData() {

        // "1" selects this fragment's rows, and MineUnCourseFragment sends "0" to the same
        // endpoint.
        HashMap<String, String> map = new HashMap<>();
        map.put("is_over", "1");
        // Besides the path and map, passes the stored token, 1, the model, the version code, the
        // push id and an empty string.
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
                // code 1 marks success, and any other code shows the server's msg as a toast.
                if (bean.code == 1) {
                    list = bean.data.rows;

                    // A null or empty row list falls through to the placeholder views.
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

        // The response can arrive after the fragment has left its activity, and in that case
        // nothing is built.
        if (getActivity() != null) {

            // Keeps this list out of nested scrolling with an enclosing scrolling parent.
            recyclerView.setNestedScrollingEnabled(false);
            // A grid with one span stacks the rows in a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            // Builds a new adapter on every successful load, over the current list, using the
            // item_mine_uncourse row layout.
            adapter = new CommonAdapter<MineCourseBean.DataBean.RowsBean>(getActivity(), R.layout.item_mine_uncourse, list) {
                @Override
                protected void convert(ViewHolder holder, MineCourseBean.DataBean.RowsBean bean, int position) {
                    ImageView img = holder.getView(R.id.img);
                    TextView title = holder.getView(R.id.title);
                    TextView teacher = holder.getView(R.id.teacher);
                    TextView classroom = holder.getView(R.id.classroom);
                    TextView time_start = holder.getView(R.id.time_start);
                    TextView time_end = holder.getView(R.id.time_end);
                    TextView day = holder.getView(R.id.day);

                    // Rounds the coach avatar's corners with GlideRoundTransform(5).
                    RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));
                    // Each field is read from list by position rather than from bean, and both
                    // point at the same row while list is unchanged.
                    Glide.with(getActivity()).load(list.get(position).coach.avatar).apply(options).into(img);
                    title.setText(list.get(position).group_course.course_name);
                    teacher.setText(list.get(position).coach.real_name);
                    classroom.setText(list.get(position).site.site_name);
                    time_start.setText(list.get(position).schedule.start_time);
                    time_end.setText(list.get(position).schedule.end_time);
                    day.setText(list.get(position).schedule.start_day);

                }

            };
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


}
