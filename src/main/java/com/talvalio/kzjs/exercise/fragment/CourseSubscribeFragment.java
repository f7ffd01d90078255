/*
 * Loads the group courses for one date from the server and shows them in a list, or shows an image
 * and text when there are none. initView reads the token and device values once, registers for
 * EventBus and calls getData. getData builds the query and sends it, and a successful response
 * replaces rowsList, after which setData builds a new adapter over that list. Each row's state
 * button can book a course or, after a confirmation dialog, cancel a booking. A successful action
 * restyles the row at once and then calls getData again, and a type 1 ChangeMessageEvent also
 * reloads the list.
 */
package com.talvalio.kzjs.exercise.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.BaseBean;
import com.talvalio.kzjs.bean.CourseSubscribeBean;
import com.talvalio.kzjs.bean.SubscribeBean;
import com.talvalio.kzjs.myView.MyDialog;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseSubscribeFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * token, modelCode and versionCode are read once in initView and are sent with every request
     * in this class, together with jpushId.
     */
    private String token, modelCode, dataId;
    /**
     * shopIdOhter takes precedence over shopId as the store_id whenever it is non-zero, and
     * classid adds a course filter when non-zero.
     */
    private int versionCode, shopIdOhter, shopId, classid;
    public String jpushId;
    /**
     * Each successful load replaces this list, and the row code reads rows through this field by
     * position, not through the bean argument it is given.
     */
    private List<CourseSubscribeBean.DataBean.RowsBean> rowsList = new ArrayList<>();
    private CommonAdapter<CourseSubscribeBean.DataBean.RowsBean> adapterRows;
    @BindView(R.id.img)
    ImageView img;
    /**
     * One field is shared by all rows and always holds the most recently opened
     * cancel-confirmation dialog.
     */
    AlertDialog dialog;
    @BindView(R.id.text)
    TextView text;

    /**
     * The arguments start empty, but getData reads "dataId" from them, so the caller has to add
     * that key. Otherwise Bundle.getString returns null and the date sent is null.
     */
    public static CourseSubscribeFragment newInstance() {
        Bundle args = new Bundle();
        CourseSubscribeFragment fragment = new CourseSubscribeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribe;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // EventBus throws if the same subscriber is registered twice, so the check makes a
        // repeated call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Missing preferences fall back to an empty token and an empty push id.
        token = SpUtils.getString(getActivity(), "token", "");
        versionCode = APPConst.getVercode(getActivity());
        modelCode = APPConst.getModel(getActivity());
        jpushId = SpUtils.getString(getActivity(), "jpush", "");
        getData();
    }

    /**
     * Shop, class and date values are read again on every call, so a reload picks up stored values
     * that changed in the meantime. The two branches build the same query and differ only in
     * store_id. For example, with shopId 5, shopIdOther 0 and classId 12 the query is store_id
     * "5", the date, and course_id "12".
     */
    private void getData() {
        shopId = SpUtils.getInteger(getActivity(), "shopId", 0);
        shopIdOhter = SpUtils.getInteger(getActivity(), "shopIdOther", 0);
        classid = SpUtils.getInteger(getActivity(), "classId", 0);
        dataId = getArguments().getString("dataId");
        if (shopIdOhter == 0) {
            HashMap<String, String> map = new HashMap<>();
            // With no class chosen (classId 0), only the store and date filters are sent.
            if (classid == 0) {
                map.put("store_id", SpUtils.getInteger(getActivity(), "shopId", 0) + "");
                map.put("date", dataId);
            } else {
                map.put("store_id", SpUtils.getInteger(getActivity(), "shopId", 0) + "");
                map.put("date", dataId);
                map.put("course_id", classid + "");
            }
            // The response is parsed on whatever thread HttpCallBack uses, and the result then
            // touches views, so it relies on that callback running on the UI thread.
            HttpBusiness.GetLoginAsynHttp(getActivity(), "fit/fit_group_course/get_list", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                @Override
                public void onResponse(String result) {
                    CourseSubscribeBean bean = new Gson().fromJson(result, CourseSubscribeBean.class);
                    // Only code 1 counts as success. Any other code shows the server's msg as a
                    // toast and leaves the current list on screen.
                    if (bean.code == 1) {
                        rowsList = bean.data.rows;
                        // A null rows field from the JSON counts the same as an empty list.
                        if (rowsList == null || rowsList.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            img.setVisibility(View.VISIBLE);
                            text.setVisibility(View.VISIBLE);
                        } else {
                            setData();
                        }
                    } else {
                        ToastUtils.getBottomToast(getActivity(), bean.msg);
                    }
                }

                // Errors and login callbacks do nothing, so a failed reload leaves the screen
                // unchanged.
                @Override
                public void onError() {

                }

                @Override
                public void onLogin() {

                }
            });

        } else {
            HashMap<String, String> map = new HashMap<>();
            if (classid == 0) {
                // The other-shop id replaces the stored shopId here. Date and course filters are
                // the same as in the first branch.
                map.put("store_id", shopIdOhter + "");
                map.put("date", dataId);
            } else {
                map.put("store_id", shopIdOhter + "");
                map.put("date", dataId);
                map.put("course_id", classid + "");
            }
            HttpBusiness.GetLoginAsynHttp(getActivity(), "fit/fit_group_course/get_list", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                @Override
                public void onResponse(String result) {
                    CourseSubscribeBean bean = new Gson().fromJson(result, CourseSubscribeBean.class);
                    if (bean.code == 1) {
                        rowsList = bean.data.rows;
                        // A missing or empty list shows the empty state here too.
                        if (rowsList == null || rowsList.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            img.setVisibility(View.VISIBLE);
                            text.setVisibility(View.VISIBLE);
                        } else {
                            setData();
                        }
                    } else {
                        ToastUtils.getBottomToast(getActivity(), bean.msg);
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
    }

    /**
     * Builds a new adapter each time it is called, so every reload throws away the old one instead
     * of updating it.
     */
    private void setData() {
        // With nested scrolling off, the list scrolls with its parent container instead of on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
        // The response may arrive after the fragment has left its activity. In that case the whole
        // rebuild is skipped, since Glide and the adapter both need a Context.
        if (getActivity() != null) {
            recyclerView.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            // A grid with a span count of 1 lays the rows out as a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            adapterRows = new CommonAdapter<CourseSubscribeBean.DataBean.RowsBean>(getActivity(), R.layout.item_subscribe, rowsList) {
                @Override
                protected void convert(ViewHolder holder, CourseSubscribeBean.DataBean.RowsBean bean, final int position) {
                    TextView time = holder.getView(R.id.time);
                    TextView title = holder.getView(R.id.title);
                    TextView teacher = holder.getView(R.id.teacher);
                    TextView classroom = holder.getView(R.id.classroom);
                    TextView state = holder.getView(R.id.state);
                    ImageView avatar = holder.getView(R.id.img);
                    final RelativeLayout rl_father = holder.getView(R.id.rl_father);
                    // Shows the range as start and end joined by a dash, such as "09:00-10:00" for
                    // those two values.
                    time.setText(rowsList.get(position).start_time + "-" + rowsList.get(position).end_time);
                    title.setText(rowsList.get(position).fit_group_course.course_name);
                    teacher.setText(rowsList.get(position).fit_staff.real_name);
                    classroom.setText(rowsList.get(position).fit_course_site.site_name);
                    // The placeholder and the rounded-corner transform are built as two separate
                    // option sets and both are applied to the avatar request.
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.mipmap.class_error);
                    RequestOptions mRequestOptions = new RequestOptions().transform(new GlideRoundTransform(8));
                    Glide.with(getActivity()).load(rowsList.get(position).fit_staff.avatar).apply(mRequestOptions).apply(options).into(avatar);
                    state.setText(rowsList.get(position).course_status_text);
                    // Statuses 0 and 2 get the same grey style. Status 1 gets the style the cancel
                    // success handler restores, and status 3 gets the style the booking success
                    // handler sets. Any other value sets no style, so a recycled row keeps
                    // whatever colours it had before.
                    int status = rowsList.get(position).course_status;
                    switch (status) {
                        case 0:
                            rl_father.setBackgroundResource(R.drawable.shap_sub_full);
                            time.setTextColor(Color.parseColor("#999999"));
                            title.setTextColor(Color.parseColor("#999999"));
                            teacher.setTextColor(Color.parseColor("#999999"));
                            classroom.setBackgroundResource(R.drawable.shap_class_sub_full);
                            classroom.setTextColor(Color.parseColor("#FFFFFF"));
                            state.setTextColor(Color.parseColor("#FFFFFF"));
                            state.setBackgroundResource(R.drawable.shap_sub_full_btn);
                            break;
                        case 1:
                            rl_father.setBackgroundResource(R.drawable.shap_sub_head_whilt);
                            time.setTextColor(Color.parseColor("#333333"));
                            title.setTextColor(Color.parseColor("#333333"));
                            teacher.setTextColor(Color.parseColor("#333333"));
                            classroom.setBackgroundResource(R.drawable.shape_home_my_item_classroom);
                            classroom.setTextColor(Color.parseColor("#FF652C"));
                            state.setTextColor(Color.parseColor("#FFFFFF"));
                            state.setBackgroundResource(R.drawable.shape_btn_purple);
                            break;
                        case 2:
                            rl_father.setBackgroundResource(R.drawable.shap_sub_full);
                            time.setTextColor(Color.parseColor("#999999"));
                            title.setTextColor(Color.parseColor("#999999"));
                            teacher.setTextColor(Color.parseColor("#999999"));
                            classroom.setBackgroundResource(R.drawable.shap_class_sub_full);
                            classroom.setTextColor(Color.parseColor("#FFFFFF"));
                            state.setTextColor(Color.parseColor("#FFFFFF"));
                            state.setBackgroundResource(R.drawable.shap_sub_full_btn);
                            break;
                        case 3:
                            rl_father.setBackgroundResource(R.drawable.shap_subscribe_dis);
                            time.setTextColor(Color.parseColor("#FFFFFF"));
                            title.setTextColor(Color.parseColor("#FFFFFF"));
                            teacher.setTextColor(Color.parseColor("#FFFFFF"));
                            classroom.setBackgroundResource(R.drawable.shap_class_sub_dis);
                            classroom.setTextColor(Color.parseColor("#999999"));
                            state.setTextColor(Color.parseColor("#FFFFFF"));
                            state.setBackgroundResource(R.drawable.shap_sub_dis_line);
                            break;
                    }
                    // The status is read again at click time from rowsList at the position
                    // captured when the row was bound. Clicks on status 0 and 2 do nothing.
                    state.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int status = rowsList.get(position).course_status;
                            switch (status) {
                                case 0:
                                    break;
                                case 1:
                                    // Booking sends only the course row's id as group_course_id.
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("group_course_id", rowsList.get(position).id);
                                    HttpBusiness.PostLoginMapHttp(getActivity(), "fit/fit_group_course/add", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                                        @Override
                                        public void onResponse(String result) {
                                            BaseBean bean = new Gson().fromJson(result, BaseBean.class);
                                            if (bean.code == 1) {
                                                // The row is switched to the status 3 look and label
                                                // at once, before getData reloads and rebuilds the
                                                // whole list.
                                                state.setText("取消预约");
                                                rl_father.setBackgroundResource(R.drawable.shap_subscribe_dis);
                                                time.setTextColor(Color.parseColor("#FFFFFF"));
                                                title.setTextColor(Color.parseColor("#FFFFFF"));
                                                teacher.setTextColor(Color.parseColor("#FFFFFF"));
                                                classroom.setBackgroundResource(R.drawable.shap_class_sub_dis);
                                                classroom.setTextColor(Color.parseColor("#999999"));
                                                state.setTextColor(Color.parseColor("#FFFFFF"));
                                                state.setBackgroundResource(R.drawable.shap_sub_dis_line);
                                                ToastUtils.getBottomToast(getActivity(), "约课成功");
                                                getData();
                                            } else {
                                                ToastUtils.getBottomToast(getActivity(), bean.msg);
                                            }
                                        }

                                        @Override
                                        public void onError() {

                                        }

                                        @Override
                                        public void onLogin() {

                                        }
                                    });
                                    break;
                                case 2:
                                    break;
                                case 3:
                                    // Inflated without a parent, and the new dialog replaces
                                    // whatever the shared dialog field held.
                                    View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_login, null);
                                    dialog = MyDialog.showDialog(getActivity(), popupView);
                                    dialog.show();
                                    TextView id_cancel = popupView.findViewById(R.id.id_cancel);
                                    TextView id_sure = popupView.findViewById(R.id.id_sure);
                                    TextView tv_title = popupView.findViewById(R.id.tv_title);
                                    tv_title.setText("确定取消预约");
                                    // Dismissing through cancel sends no request.
                                    id_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    id_sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HashMap<String, Object> map = new HashMap<>();
                                            // Cancelling uses the row's course_order_id, not the
                                            // course id that booking sends.
                                            map.put("ids", rowsList.get(position).course_order_id);
                                            HttpBusiness.PostLoginMapHttp(getActivity(), "fit/fit_group_course/cancel", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                                                @Override
                                                public void onResponse(String result) {
                                                    SubscribeBean bean = new Gson().fromJson(result, SubscribeBean.class);
                                                    if (bean.code == 1) {
                                                        // The row returns to the status 1 look and label
                                                        // before the reload.
                                                        state.setText("预约");
                                                        rl_father.setBackgroundResource(R.drawable.shap_sub_head_whilt);
                                                        time.setTextColor(Color.parseColor("#333333"));
                                                        title.setTextColor(Color.parseColor("#333333"));
                                                        teacher.setTextColor(Color.parseColor("#333333"));
                                                        classroom.setBackgroundResource(R.drawable.shape_home_my_item_classroom);
                                                        classroom.setTextColor(Color.parseColor("#FF652C"));
                                                        state.setTextColor(Color.parseColor("#FFFFFF"));
                                                        state.setBackgroundResource(R.drawable.shape_btn_purple);
                                                        ToastUtils.getBottomToast(getActivity(), "已取消");
                                                        getData();
                                                        // The dialog closes only on success. A failed cancel
                                                        // shows the server message and leaves the dialog
                                                        // open for another try.
                                                        dialog.dismiss();

                                                    } else {
                                                        ToastUtils.getBottomToast(getActivity(), bean.msg);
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
                                    });
                                    break;


                            }

                        }
                    });
                }
            };
            recyclerView.setAdapter(adapterRows);
            adapterRows.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread because it ends up changing views. Only events of type 1 cause a
     * reload, and other types and null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChange(ChangeMessageEvent event) {
        if (event != null) {
            if (event.getType() == 1) {
                getData();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Left empty because loading starts in initView instead.
     */
    @Override
    protected void lazyLoad() {

    }
}
