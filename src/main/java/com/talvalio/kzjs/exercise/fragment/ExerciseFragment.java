/*
 * Drives the exercise home tab: it resolves the current store, then loads that store's banner and
 * pop-up ads, scrolling notices and today's group classes, and lets the user book or cancel a
 * class. initView reads the login token and device values from SpUtils, wires pull-to-refresh and
 * calls initUI, which starts the store request. That request's success handler saves the chosen
 * store id and name in SpUtils and then calls getBigImg, getData and getInform. The store choice,
 * the login flag and the shared dialog field are instance state read by all of these callbacks.
 * ChangeMessageEvent types 2 and 3 re-run the whole chain, while the store picker re-runs only its
 * last three steps.
 */
package com.talvalio.kzjs.exercise.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.WebViewActivity;
import com.talvalio.kzjs.bean.AdvBean;
import com.talvalio.kzjs.bean.AllShopBean;
import com.talvalio.kzjs.bean.BaseBean;
import com.talvalio.kzjs.bean.CourseSubscribeBean;
import com.talvalio.kzjs.bean.HomeInformBean;
import com.talvalio.kzjs.bean.ShopMyBean;
import com.talvalio.kzjs.bean.SubscribeBean;
import com.talvalio.kzjs.bean.UserImgBean;
import com.talvalio.kzjs.exercise.activity.RedPacketActivity;
import com.talvalio.kzjs.exercise.activity.SignActivity;
import com.talvalio.kzjs.exercise.activity.SubscribeActivity;
import com.talvalio.kzjs.login.LoginActivity;
import com.talvalio.kzjs.myView.MyDialog;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.ACache;
import com.talvalio.kzjs.utils.BaseFragment;
import com.talvalio.kzjs.utils.DateUtils;
import com.talvalio.kzjs.utils.GlideRoundTransform;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sunfusheng.marqueeview.MarqueeView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
    练 fragment
 */
public class ExerciseFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * toolbarOpen and toolbarClose are the two header bars swapped by onOffsetChanged. appBar is
     * kept in a field so that onDestroy can remove the offset listener that initUI adds.
     */
    private View toolbarOpen;
    private View toolbarClose;
    private AppBarLayout appBar;
    public ACache aCache;
    /**
     * Log tag used when the logged-in store list arrives in getShopData.
     */
    private static final String TAGAD = "ADV";
    /**
     * shopId and shopName hold the current store. Every store change also writes them to SpUtils
     * under "shopId" and "shopName", and getInform and the picker read the id back from SpUtils
     * rather than from this field.
     */
    private int shopId;
    private String shopName;
    /**
     * jpushId, versionCode and modelCode are sent with every request. They are re-read in
     * initView, on each pull-to-refresh and on change events, together with token.
     */
    public String jpushId;
    private int versionCode;
    private String modelCode;
    /**
     * Login token from SpUtils; an empty string means logged out. The button handlers in
     * onViewClicked re-read it from SpUtils before choosing between LoginActivity and the target
     * screen.
     */
    private String token;
    /**
     * These picker adapters are rebuilt each time the store picker opens, over listShop for guests
     * or listMyShop for logged-in users.
     */
    private CommonAdapter<AllShopBean.DataBean> adapterShop;
    private CommonAdapter<ShopMyBean.DataBean> adapterMyShop;
    /**
     * Chooses which store endpoint and list are used (listMyShop when true, listShop when false)
     * and whether the class and user requests carry the token.
     */
    private boolean islogin;
    /**
     * Holds the last dialog shown: the ad pop-up, the store picker or the cancel confirmation.
     * Each close or confirm handler dismisses through this field, so it acts on whichever dialog
     * was assigned most recently.
     */
    AlertDialog dialog;
    /**
     * Looked up in initUI with findViewById rather than bound by ButterKnife.
     */
    BGABanner banner;
    /**
     * Several requests report to this one refresh layout. Each success calls finishRefresh() and
     * most failures call finishRefresh(false).
     */
    @BindView(R.id.smart)
    SmartRefreshLayout smart;
    @BindView(R.id.shop_name)
    TextView shop_name;
    @BindView(R.id.shop_name2)
    TextView shop_name2;
    @BindView(R.id.ll_head)
    LinearLayout ll_head;
    @BindView(R.id.red)
    LinearLayout red;
    @BindView(R.id.sign)
    LinearLayout sign;
    @BindView(R.id.subscribe)
    LinearLayout subscribe;
    @BindView(R.id.marqueeView)
    MarqueeView marqueeView;
    @BindView(R.id.marqueeView_title)
    MarqueeView marqueeView_title;
    @BindView(R.id.store_choose)
    RelativeLayout storeChoose;

    /**
     * These are parallel lists for the two marquees. Index i of listInform is notice i's content,
     * and index i of listInformTitle is its title followed by a colon.
     */
    private List<String> listInform = new ArrayList<>();
    private List<String> listInformTitle = new ArrayList<>();
    /**
     * Ads for the top banner and the daily pop-up. Both are replaced on each successful ad
     * response and may become null when the response lacks them.
     */
    private List<AdvBean.DataBean.ListBean.HomepageHeadBean>headBeans=new ArrayList<>();
    private List<AdvBean.DataBean.ListBean.HomepageWindowBean>headBeansWindow=new ArrayList<>();
    /**
     * listShop is filled by the guest store list and listMyShop by the logged-in one; only the
     * list matching islogin is read by the picker.
     */
    private List<AllShopBean.DataBean> listShop = new ArrayList<>();
    private List<ShopMyBean.DataBean> listMyShop = new ArrayList<>();
    /**
     * adapterRows and adapterToday are recreated on every getData success, each around the list
     * just received.
     */
    private CommonAdapter<CourseSubscribeBean.DataBean.RowsBean> adapterRows;
    private CommonAdapter<CourseSubscribeBean.DataBean.TodayBean> adapterToday;
    /**
     * rl_my_subscribe lists the user's classes today, with rl_un_data shown in its place when that
     * list is empty.
     */
    @BindView(R.id.rl_my_subscribe)
    RecyclerView rl_my_subscribe;
    @BindView(R.id.rl_un_data)
    RelativeLayout rl_un_data;
    @BindView(R.id.ll_undata)
    LinearLayout ll_undata;
    /**
     * rl_team_subscribe lists all of today's classes at the store, with ll_undata shown in its
     * place when that list is empty.
     */
    @BindView(R.id.rl_team_subscribe)
    RecyclerView rl_team_subscribe;
    /**
     * Both lists are replaced by the server's lists in getData. They are not cleared or notified
     * in place.
     */
    private List<CourseSubscribeBean.DataBean.RowsBean>rowsList=new ArrayList<>();
    private List<CourseSubscribeBean.DataBean.TodayBean>todayList=new ArrayList<>();
    /**
     * Shown while the header is expanded and made INVISIBLE when it collapses, in onOffsetChanged.
     */
    @BindView(R.id.view_head_bommt)
    View view_head_bommt;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise;
    }

    /**
     * Does nothing; all loading starts from initView and initUI.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView(final View view, Bundle savedInstanceState) {
        // Binding must come first, since smart, shop_name and the other @BindView fields are used
        // below and in every callback.
        ButterKnife.bind(this, view);
        ACache.get(getActivity());
        // The isRegistered check stops a second initView on the same instance from registering
        // again, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        token = SpUtils.getString(getActivity(), "token", "");
        versionCode = APPConst.getVercode(getActivity());
        modelCode = APPConst.getModel(getActivity());
        jpushId = SpUtils.getString(getActivity(), "jpush", "");

        // islogin is derived from the token here. The same test is repeated in onRefresh and
        // getChange, and it must stay in step with token.
        if (TextUtils.isEmpty(token)) {
            islogin = false;
        } else {
            islogin = true;
        }
        // Only pull-to-refresh is used here: load-more and over-scroll drag are turned off.
        smart.setEnableOverScrollDrag(false);
        smart.setEnableLoadMore(false);
        // A pull re-reads the token and device values before re-running initUI, so a login or
        // logout since the last load changes which endpoints are used.
        smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                token = SpUtils.getString(getActivity(), "token", "");
                versionCode = APPConst.getVercode(getActivity());
                modelCode = APPConst.getModel(getActivity());
                jpushId = SpUtils.getString(getActivity(), "jpush", "");

                if (TextUtils.isEmpty(token)) {
                    islogin = false;
                } else {
                    islogin = true;
                }
                initUI(view);
            }
        });

        initUI(view);

    }
    /**
     * Shows the window ad at most once per calendar day. Today's date string is compared with the
     * one stored under "ymd". A match stores isToday "yes". A mismatch stores "no" and saves the
     * new date, so any later call on the same day finds a match and skips the dialog.
     */
    private void getDayData() {
        //获取当前年月日
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH) + 1;
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1. The parts are joined with "-", so January 11
        // ("2024-1-11") and November 1 ("2024-11-1") get different keys.
        String ymd = nowYear + "-" + nowMonth + "-" + nowDay;
        if (ymd.equals(SpUtils.getString(getActivity(), "ymd", ""))) {
            //今天已经点过了
            SpUtils.putString(getActivity(), "isToday", "yes");
        } else {
            SpUtils.putString(getActivity(), "isToday", "no");
            SpUtils.putString(getActivity(), "ymd", ymd);
        }
        //每天首次显示广告弹窗
        String isCheck = SpUtils.getString(getActivity(), "isToday", "");
        // The flag is read back from SpUtils instead of from a local value. Only the "no" written
        // on the first call of a day leads to showAdvDig.
        if (isCheck.equals("no")) {
            showAdvDig();
        }
    }

    /**
     * Its only caller is getBigImg, and only after checking that headBeansWindow is non-null and
     * non-empty; only the first entry is shown. Tapping the image routes like a banner tap: type 1
     * opens WebViewActivity with url_jump and dismisses the dialog, type 3 maps app_jump to a
     * screen, and type 2 or any other type does nothing.
     */
    private void showAdvDig() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popu_home_adv, null);
        dialog = MyDialog.showDialog(getActivity(), view);
        dialog.show();

        final ImageView img = view.findViewById(R.id.img);
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // With a null img, the dialog still shows, but only the close button responds, because no
        // image is loaded and no click listener is set.
        if (headBeansWindow.get(0).img != null) {
            Glide.with(getActivity())
                    .load(headBeansWindow.get(0).img)
                    .into(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headBeansWindow.get(0).type == 1) {
                        //1 外链

                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", headBeansWindow.get(0).url_jump);
                        startActivity(intent);
                        dialog.dismiss();


                    } else if (headBeansWindow.get(0).type == 2) {

                    }else if(headBeansWindow.get(0).type==3){
                        // app_jump 1, 2 and 3 open SignActivity, SubscribeActivity and
                        // RedPacketActivity; other values match no case. Unlike type 1, this path
                        // leaves the dialog open.
                        switch (headBeansWindow.get(0).app_jump){
                            case 1:
                                startActivity(new Intent(getActivity(), SignActivity.class));
                                break;
                            case 2:
                                startActivity(new Intent(getActivity(), SubscribeActivity.class));

                                break;
                            case 3:
                                startActivity(new Intent(getActivity(), RedPacketActivity.class));
                                break;
                        }

                    }
                }
            });
        }
    }

    /**
     * Looks up the app bar, toolbars and banner, then starts the loads. getInform runs right away
     * with whatever store id SpUtils already holds, and runs again from getShopData's success
     * handler after the chosen id is saved. getUserInfo runs only when logged in.
     */
    private void initUI(final View view) {
        appBar = view.findViewById(R.id.app_bar);
        toolbarOpen = view.findViewById(R.id.toolbar_open);
        toolbarClose = view.findViewById(R.id.toolbar_close);
        appBar.addOnOffsetChangedListener(this);
        banner = view.findViewById(R.id.banner);

        getShopData();
        getInform();

        if (islogin) {
            getUserInfo();
        }
    }

    /**
     * Fetches the user profile with the token and, on success, stores the raw JSON under
     * "userInfo". onLogin opens LoginActivity, and onError does nothing, so the refresh state is
     * left to the other requests.
     */
    private void getUserInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpBusiness.GetLoginAsynHttp(getActivity(), "api/user/info", params, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String result) {
                UserImgBean userImgBean = new Gson().fromJson(result, UserImgBean.class);
                // A code of 1 marks success in every response handled in this class. Any other
                // code shows the server's msg as a bottom toast.
                if (userImgBean.code == 1) {
                    smart.finishRefresh();
                    SpUtils.putString(getActivity(), "userInfo", result);
                } else {
                    ToastUtils.getBottomToast(getActivity(), userImgBean.msg);
                    smart.finishRefresh(false);
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onLogin() {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }

        });
    }

    /**
     * Loads the ad positions for the given store id. On success, homepage_head feeds the banner
     * through setHeadAdvData, and homepage_window starts the once-a-day check in getDayData when
     * it is non-empty. On failure, the message is toasted and the banner is hidden. shopId is
     * final so the callback can log it.
     */
    private void getBigImg(final int shopId) {

        //参数
        HashMap<String,Object> params=new HashMap<>();
        params.put("store_id",shopId);

        HttpBusiness.PostMapHttp(getActivity(), "api/ad_position/ad_list", params, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String result) {
                AdvBean advBean = new Gson().fromJson(result, AdvBean.class);
                if (advBean.code == 1) {

                    smart.finishRefresh();
                    Log.d("ADV","广告内容"+result+shopId);

                    // Both lists are replaced outright, so the banner click delegate and the
                    // pop-up always index the latest store's ads.
                    headBeans=advBean.data.list.homepage_head;
                    headBeansWindow=advBean.data.list.homepage_window;
                    setHeadAdvData();
                    // This guard ensures that showAdvDig's get(0) has an entry to read.
                    if(headBeansWindow!=null && headBeansWindow.size()>0){
                        getDayData();
                    }


                } else {
                    ToastUtils.getBottomToast(getActivity(), advBean.msg);
                    smart.finishRefresh(false);
                    banner.setVisibility(View.GONE);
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
     * Autoplay is stopped before new data is set. A null list hides the banner and returns before
     * any delegate is set. An empty list hides it but still sets the delegate. Image URLs are
     * collected in list order, so position in both the adapter and the delegate indexes headBeans
     * directly.
     */
    private void setHeadAdvData() {
        banner.stopAutoPlay();
        if(headBeans==null){
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        if(headBeans.size()>0){
            List<String> url = new ArrayList<>();
            for(int i=0;i<headBeans.size();i++){
                url.add(headBeans.get(i).img);
            }

            banner.setData(url, Arrays.asList("", "", ""));
            banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {

                    // Each page loads with banner_error as the placeholder and
                    // GlideRoundTransform(15) applied, and is centre-cropped to fill its
                    // ImageView.
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.mipmap.banner_error);
                    itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    RequestOptions options2 = new RequestOptions().transform(new GlideRoundTransform(15));
                    Glide.with(getActivity()).load(model).apply(options).apply(options2).into(itemView);

                }
            });

        }else {
            banner.setVisibility(View.GONE);
        }



        //条目点击事件
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {


            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                // The routing matches the pop-up ad: type 1 opens WebViewActivity with url_jump,
                // type 3 maps app_jump 1, 2 and 3 to the sign, subscribe and red-packet screens,
                // and type 2 does nothing.
                if (headBeans.get(position).type == 1) {
                    //1 外链

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", headBeans.get(position).url_jump);
                    startActivity(intent);

                } else if (headBeans.get(position).type == 2) {

                }else if(headBeans.get(position).type==3){
                    switch (headBeans.get(position).app_jump){
                        case 1:
                            startActivity(new Intent(getActivity(), SignActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(getActivity(), SubscribeActivity.class));

                            break;
                        case 3:
                            startActivity(new Intent(getActivity(), RedPacketActivity.class));
                            break;
                    }

                }

            }
        });

    }



    //门店通知
    private void getInform() {
        // Fetches notices for the store id saved in SpUtils, or 0 when none is saved, and feeds
        // the two marquees. An empty list hides ll_head. Otherwise, both lists are cleared and
        // refilled together, so each title stays at the same index as its content.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("store_id", SpUtils.getInteger(getActivity(), "shopId", 0)+"");
        HttpBusiness.GetAsynHttp(getActivity(), "/fit/notice/getlist", params, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String result) {
                HomeInformBean homeInformBean = new Gson().fromJson(result, HomeInformBean.class);
                if (homeInformBean.code == 1) {
                    smart.finishRefresh();
                    Log.d("门店通知","门店通知"+result+SpUtils.getInteger(getActivity(), "shopId", 0));
                    if(homeInformBean.data.size()==0){
                        ll_head.setVisibility(View.GONE);

                    }else {
                        ll_head.setVisibility(View.VISIBLE);

                        listInform.clear();
                        listInformTitle.clear();

                        for (int i = 0; i < homeInformBean.data.size(); i++) {
                            listInform.add(homeInformBean.data.get(i).content);
                            listInformTitle.add(homeInformBean.data.get(i).title + ":");
                        }
                        // Each marquee is started twice. The later calls restart it with
                        // anim_bottom_in and anim_top_out as the in and out animations.
                        marqueeView.startWithList(listInform);
                        marqueeView_title.startWithList(listInformTitle);
                        // 在代码里设置自己的动画
                        marqueeView.startWithList(listInform, R.anim.anim_bottom_in, R.anim.anim_top_out);
                        marqueeView_title.startWithList(listInformTitle, R.anim.anim_bottom_in, R.anim.anim_top_out);
                    }


                } else {
                    ToastUtils.getBottomToast(getActivity(), homeInformBean.msg);
                    smart.finishRefresh(false);
                }
            }

            // Unlike in getUserInfo and getBigImg, a network error or a login callback here ends
            // the refresh as failed.
            @Override
            public void onError() {
                smart.finishRefresh(false);
            }

            @Override
            public void onLogin() {
                smart.finishRefresh(false);
            }

        });
    }

    /**
     * Loads today's group classes for the current shopId, with the date from
     * DateUtils.StringData() and is_today set to "1". The two branches differ only in how the
     * request is sent: GetLoginAsynHttp with the token when logged in, GetAsynHttp without it
     * otherwise. On success, today feeds getMyTodaySubscribe and rows feeds getTodaySubscribe,
     * each only when non-null; a null list leaves its earlier views as they were.
     */
    private void getData() {
        if(islogin){
            HashMap<String, String> params = new HashMap<String, String>();
            // shopId is the field, which getShopData or the store picker sets before every call to
            // getData here.
            params.put("store_id",shopId+"");
            params.put("date", DateUtils.StringData());
            params.put("is_today", "1");
            HttpBusiness.GetLoginAsynHttp(getActivity(), "fit/fit_group_course/get_list", params, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                @Override
                public void onResponse(String result) {
                    CourseSubscribeBean subscribeBean = new Gson().fromJson(result, CourseSubscribeBean.class);
                    if (subscribeBean.code == 1) {
                        smart.finishRefresh();
                        todayList=subscribeBean.data.today;
                        rowsList=subscribeBean.data.rows;

                        if(todayList!=null){
                            getMyTodaySubscribe();
                        }
                        if(rowsList!=null){
                            getTodaySubscribe();
                        }

                    } else {
                        ToastUtils.getBottomToast(getActivity(), subscribeBean.msg);
                        smart.finishRefresh(false);
                    }
                }

                @Override
                public void onError() {
                    smart.finishRefresh(false);

                }

                @Override
                public void onLogin() {
                    smart.finishRefresh(false);
                }

            });
        }else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("store_id",shopId+"");
            params.put("date", DateUtils.StringData());
            params.put("is_today", "1");
            HttpBusiness.GetAsynHttp(getActivity(), "fit/fit_group_course/get_list", params, 1,  modelCode, versionCode, jpushId, "", new HttpCallBack() {
                @Override
                public void onResponse(String result) {
                    CourseSubscribeBean subscribeBean = new Gson().fromJson(result, CourseSubscribeBean.class);
                    if (subscribeBean.code == 1) {
                        smart.finishRefresh();
                        todayList=subscribeBean.data.today;
                        rowsList=subscribeBean.data.rows;

                        if(todayList!=null){
                            getMyTodaySubscribe();
                        }
                        if(rowsList!=null){
                            getTodaySubscribe();
                        }

                    } else {
                        ToastUtils.getBottomToast(getActivity(), subscribeBean.msg);
                        smart.finishRefresh(false);
                    }
                }

                @Override
                public void onError() {
                    smart.finishRefresh(false);

                }

                @Override
                public void onLogin() {
                    smart.finishRefresh(false);
                }

            });
        }

    }

    /**
     * Toggles rl_un_data and rl_my_subscribe by list size, then builds a new single-column adapter
     * around todayList. Nested scrolling is off, so the list moves with the enclosing scroll
     * rather than on its own. Each row shows the time range, course name and site name.
     */
    private void getMyTodaySubscribe() {
        if(todayList.size()!=0){
            rl_un_data.setVisibility(View.GONE);
            rl_my_subscribe.setVisibility(View.VISIBLE);
        }else {
            rl_un_data.setVisibility(View.VISIBLE);
            rl_my_subscribe.setVisibility(View.GONE);
        }
        rl_my_subscribe.setNestedScrollingEnabled(false);
        rl_my_subscribe.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapterToday=new CommonAdapter<CourseSubscribeBean.DataBean.TodayBean>(getActivity(),R.layout.item_home_today,todayList) {
            @Override
            protected void convert(ViewHolder holder, final CourseSubscribeBean.DataBean.TodayBean item, final int position) {
                TextView time=holder.getView(R.id.time);
                TextView course=holder.getView(R.id.course);
                TextView classroom=holder.getView(R.id.classroom);
                // The time is start_time and end_time joined with "-"; for example, "09:00" and
                // "10:00" give "09:00-10:00".
                time.setText(todayList.get(position).schedule.start_time+"-"+todayList.get(position).schedule.end_time);
                course.setText(todayList.get(position).group_course.course_name);

                    classroom.setText(todayList.get(position).site.site_name);

            }
        };
        rl_my_subscribe.setAdapter(adapterToday);
        adapterToday.notifyDataSetChanged();
    }

    /**
     * Toggles ll_undata and rl_team_subscribe by list size and rebuilds the adapter around
     * rowsList. Each row shows the coach avatar, time, course, coach name, site and a status
     * button that both reflects and acts on course_status.
     */
    private void getTodaySubscribe() {
        if(rowsList.size()!=0){
            ll_undata.setVisibility(View.GONE);
            rl_team_subscribe.setVisibility(View.VISIBLE);
        }else {
            ll_undata.setVisibility(View.VISIBLE);
            rl_team_subscribe.setVisibility(View.GONE);
        }
        rl_team_subscribe.setNestedScrollingEnabled(false);
        rl_team_subscribe.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapterRows=new CommonAdapter<CourseSubscribeBean.DataBean.RowsBean>(getActivity(),R.layout.item_home_rows,rowsList) {
            @Override
            protected void convert(ViewHolder holder, CourseSubscribeBean.DataBean.RowsBean rowsBean, final int position) {
                TextView time=holder.getView(R.id.time);
                TextView title=holder.getView(R.id.title);
                TextView teacher=holder.getView(R.id.teacher);
                TextView classroom=holder.getView(R.id.classroom);
                final TextView state=holder.getView(R.id.state);
                ImageView img=holder.getView(R.id.img);

                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.class_error);
                RequestOptions options2 = new RequestOptions().transform(new GlideRoundTransform(8));
                // The avatar loads with class_error as the placeholder and GlideRoundTransform(8)
                // applied.
                Glide.with(getActivity()).load(rowsList.get(position).fit_staff.avatar).apply(options2).apply(options).into(img);

                time.setText(rowsList.get(position).start_time+"-"+rowsList.get(position).end_time);
                title.setText(rowsList.get(position).fit_group_course.course_name);
                teacher.setText(rowsList.get(position).fit_staff.real_name);
                classroom.setText(rowsList.get(position).fit_course_site.site_name);
                state.setText(rowsList.get(position).course_status_text);

                // The label is course_status_text from the server. The background pairs 0 with 2
                // (shap_sub_full_btn) and 1 with 3 (shape_btn_purple).
                switch (rowsList.get(position).course_status){
                    case 0:
                        state.setBackgroundResource(R.drawable.shap_sub_full_btn);
                        break;
                    case 1:
                        state.setBackgroundResource(R.drawable.shape_btn_purple);
                        break;
                    case 2:
                        state.setBackgroundResource(R.drawable.shap_sub_full_btn);
                        break;
                    case 3:
                        state.setBackgroundResource(R.drawable.shape_btn_purple);
                        break;
                }
                state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only statuses 1 and 3 send anything on tap: 1 books the class and 3 asks
                        // before cancelling. Statuses 0 and 2 only set the background again.
                        switch (rowsList.get(position).course_status){
                            case 0:
                                state.setBackgroundResource(R.drawable.shap_sub_full_btn);
                                break;
                            case 1:
                                // Booking posts the row's id as group_course_id with the token. On
                                // code 1, the label changes at once, and getData then reloads both
                                // lists, which rebuilds this adapter with the server's new
                                // statuses.
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("group_course_id",rowsList.get(position).id);

                                HttpBusiness.PostLoginMapHttp(getActivity(), "fit/fit_group_course/add", params, token, 1, modelCode, versionCode,jpushId,"", new HttpCallBack() {
                                    @Override
                                    public void onResponse(String result) {
                                        BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                                        if (baseBean.code == 1) {
                                            state.setText("取消预约");
                                            getData();
                                            ToastUtils.getBottomToast(getActivity(),"约课成功");
                                        } else {
                                            ToastUtils.getBottomToast(getActivity(), baseBean.msg);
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
                                state.setBackgroundResource(R.drawable.shap_sub_full_btn);
                                break;
                            case 3:
                                // Cancelling first shows dialog_login with its title set to the
                                // confirmation text. The field now points at this dialog, so both
                                // cancel and sure dismiss it.
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_login, null);
                                dialog=MyDialog.showDialog(getActivity(),view);
                                dialog.show();
                                TextView cancel = view.findViewById(R.id.id_cancel);
                                TextView sure = view.findViewById(R.id.id_sure);
                                TextView title = view.findViewById(R.id.tv_title);

                                title.setText("确定取消预约");
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                    }
                                });
                                sure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HashMap<String, Object> params = new HashMap<>();
                                        // The cancel request sends course_order_id under "ids",
                                        // not the class id used for booking. Success relabels the
                                        // button, reloads through getData and closes the dialog;
                                        // failure only toasts and leaves the dialog open.
                                        params.put("ids", rowsList.get(position).course_order_id);

                                        HttpBusiness.PostLoginMapHttp(getActivity(), "fit/fit_group_course/cancel", params, token, 1, modelCode, versionCode,jpushId,"", new HttpCallBack() {
                                            @Override
                                            public void onResponse(String result) {
                                                SubscribeBean subscribeBean = new Gson().fromJson(result, SubscribeBean.class);
                                                if (subscribeBean.code == 1) {
                                                    state.setText("预约");
                                                    getData();
                                                    dialog.dismiss();
                                                    ToastUtils.getBottomToast(getActivity(),"已取消");
                                                } else {
                                                    ToastUtils.getBottomToast(getActivity(), subscribeBean.msg);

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
        rl_team_subscribe.setAdapter(adapterRows);
        adapterRows.notifyDataSetChanged();

    }

    /**
     * shop_name and store_choose open the same bottom store picker. The other six ids are three
     * large and small pairs for red packet, sign-in and booking. Each pair re-reads the token from
     * SpUtils and opens LoginActivity when it is empty, so it reflects a logout even before
     * islogin changes.
     */
    @OnClick({R.id.red, R.id.sign, R.id.subscribe, R.id.store_choose, R.id.red_small, R.id.sign_small, R.id.sub_small, R.id.shop_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.shop_name:
                //全部门店
                View shopDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_subscribe, null);
                dialog = MyDialog.showBottomDialog(getActivity(), shopDialogView);
                dialog.show();
                shopDialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Logged-in users pick from listMyShop and guests from listShop; getShopData fills
                // both.
                RecyclerView recyclerView = shopDialogView.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                if (islogin) {
                    // Marks the row whose id matches the saved shopId. With no match, positionId
                    // stays 0 and the first row is marked; with duplicate ids, the last match
                    // wins. Example: saved id 7 over ids [3, 7, 9] marks row 1.
                    int savedShopId = SpUtils.getInteger(getActivity(), "shopId", 0);
                    int positionId = 0;
                    for (int i = 0; i < listMyShop.size(); i++) {
                        if (savedShopId == listMyShop.get(i).id) {
                            //默认选择id
                            positionId = i;
                        }
                    }
                    final int finalPositionId = positionId;
                    adapterMyShop = new CommonAdapter<ShopMyBean.DataBean>(getActivity(), R.layout.item_home_shop, listMyShop) {
                        @Override
                        protected void convert(ViewHolder holder, ShopMyBean.DataBean item, final int position) {
                            TextView shop = holder.getView(R.id.shop);
                            ImageView img_gou = holder.getView(R.id.img_gou);
                            shop.setText(listMyShop.get(position).store_name);
                            // finalPositionId is captured once, so the mark stays on the saved
                            // store while this picker is open, even after another row is tapped.
                            if (finalPositionId == position) {
                                shop.setTextColor(Color.parseColor("#07E1BE"));
                                img_gou.setVisibility(View.VISIBLE);

                            } else {
                                shop.setTextColor(Color.parseColor("#333333"));
                                img_gou.setVisibility(View.GONE);

                            }
                        }
                    };

                    recyclerView.setAdapter(adapterMyShop);
                    adapterMyShop.notifyDataSetChanged();
                    adapterMyShop.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                            // Picking a store updates the field and both labels and saves the id
                            // and name to SpUtils before getInform reads them back. It then closes
                            // the picker and reloads classes, ads and notices for that store.
                            shopId = listMyShop.get(position).id;
                            shopName = listMyShop.get(position).store_name;

                            shop_name.setText(shopName);
                            shop_name2.setText(shopName);

                            SpUtils.putInteger(getActivity(), "shopId", shopId);
                            SpUtils.putString(getActivity(), "shopName", listMyShop.get(position).store_name);

                            dialog.dismiss();
                            getData();
                            getBigImg(shopId);
                            getInform();
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                } else {
                    // The guest path applies the same marking rule over listShop.
                    int savedShopId = SpUtils.getInteger(getActivity(), "shopId", 0);
                    int positionId = 0;
                    for (int i = 0; i < listShop.size(); i++) {
                        if (savedShopId == listShop.get(i).id) {
                            //默认选择id
                            positionId = i;
                        }
                    }
                    final int finalPositionId = positionId;
                    adapterShop = new CommonAdapter<AllShopBean.DataBean>(getActivity(), R.layout.item_home_shop, listShop) {
                        @Override
                        protected void convert(ViewHolder holder, AllShopBean.DataBean item, final int position) {
                            TextView shop = holder.getView(R.id.shop);
                            ImageView img_gou = holder.getView(R.id.img_gou);
                            shop.setText(listShop.get(position).store_name);
                            if (finalPositionId == position) {
                                shop.setTextColor(Color.parseColor("#07E1BE"));
                                img_gou.setVisibility(View.VISIBLE);

                            } else {
                                shop.setTextColor(Color.parseColor("#333333"));
                                img_gou.setVisibility(View.GONE);

                            }

                        }
                    };

                    recyclerView.setAdapter(adapterShop);
                    adapterShop.notifyDataSetChanged();
                    adapterShop.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                            shopId = listShop.get(position).id;
                            shopName = listShop.get(position).store_name;

                            shop_name.setText(shopName);
                            shop_name2.setText(shopName);

                            SpUtils.putInteger(getActivity(), "shopId", shopId);
                            SpUtils.putString(getActivity(), "shopName", listShop.get(position).store_name);

                            dialog.dismiss();
                            getData();
                            getBigImg(shopId);
                            getInform();

                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                }
                break;
            // Builds the same picker as shop_name, on its own inflated view; picking a store has
            // the same effect.
            case R.id.store_choose:
                //全部门店
                View storeDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_subscribe, null);
                dialog = MyDialog.showBottomDialog(getActivity(), storeDialogView);
                dialog.show();

                ImageView close=storeDialogView.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                RecyclerView recyclerView1 = storeDialogView.findViewById(R.id.recyclerView);
                recyclerView1.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                if (islogin) {
                    int savedShopId = SpUtils.getInteger(getActivity(), "shopId", 0);
                    int positionId = 0;
                    for (int i = 0; i < listMyShop.size(); i++) {
                        if (savedShopId == listMyShop.get(i).id) {
                            //默认选择id
                            positionId = i;
                        }
                    }
                    final int finalPositionId = positionId;
                    adapterMyShop = new CommonAdapter<ShopMyBean.DataBean>(getActivity(), R.layout.item_home_shop, listMyShop) {
                        @Override
                        protected void convert(ViewHolder holder, ShopMyBean.DataBean item, final int position) {
                            TextView shop = holder.getView(R.id.shop);
                            ImageView img_gou = holder.getView(R.id.img_gou);
                            shop.setText(listMyShop.get(position).store_name);
                            if (finalPositionId == position) {
                                shop.setTextColor(Color.parseColor("#07E1BE"));
                                img_gou.setVisibility(View.VISIBLE);

                            } else {
                                shop.setTextColor(Color.parseColor("#333333"));
                                img_gou.setVisibility(View.GONE);

                            }
                        }
                    };

                    recyclerView1.setAdapter(adapterMyShop);
                    adapterMyShop.notifyDataSetChanged();
                    adapterMyShop.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                            shopId = listMyShop.get(position).id;
                            shopName = listMyShop.get(position).store_name;

                            shop_name.setText(shopName);
                            shop_name2.setText(shopName);

                            SpUtils.putInteger(getActivity(), "shopId", shopId);
                            SpUtils.putString(getActivity(), "shopName", listMyShop.get(position).store_name);

                            dialog.dismiss();
                            getData();
                            getBigImg(shopId);
                            getInform();

                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                } else {
                    int savedShopId = SpUtils.getInteger(getActivity(), "shopId", 0);
                    int positionId = 0;
                    for (int i = 0; i < listShop.size(); i++) {
                        if (savedShopId == listShop.get(i).id) {
                            //默认选择id
                            positionId = i;
                        }
                    }
                    final int finalPositionId = positionId;
                    adapterShop = new CommonAdapter<AllShopBean.DataBean>(getActivity(), R.layout.item_home_shop, listShop) {
                        @Override
                        protected void convert(ViewHolder holder, AllShopBean.DataBean item, final int position) {
                            TextView shop = holder.getView(R.id.shop);
                            ImageView img_gou = holder.getView(R.id.img_gou);
                            shop.setText(listShop.get(position).store_name);
                            if (finalPositionId == position) {
                                shop.setTextColor(Color.parseColor("#07E1BE"));
                                img_gou.setVisibility(View.VISIBLE);

                            } else {
                                shop.setTextColor(Color.parseColor("#333333"));
                                img_gou.setVisibility(View.GONE);

                            }

                        }
                    };

                    recyclerView1.setAdapter(adapterShop);
                    adapterShop.notifyDataSetChanged();
                    adapterShop.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                            shopId = listShop.get(position).id;
                            shopName = listShop.get(position).store_name;
                            shop_name.setText(shopName);
                            shop_name2.setText(shopName);

                            SpUtils.putInteger(getActivity(), "shopId", shopId);
                            SpUtils.putString(getActivity(), "shopName", listShop.get(position).store_name);

                            dialog.dismiss();
                            getData();
                            getBigImg(shopId);
                            getInform();

                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                }

                break;
            case R.id.red_small:
                //红包
                token = SpUtils.getString(getActivity(), "token", "");
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), RedPacketActivity.class));

                }
                break;
            case R.id.sign_small:
                //签到
                token = SpUtils.getString(getActivity(), "token", "");
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), SignActivity.class));

                }
                break;
            case R.id.sub_small:
                //预约
                token = SpUtils.getString(getActivity(), "token", "");
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), SubscribeActivity.class));

                }
                break;
            case R.id.red:
                //红包图片
                token = SpUtils.getString(getActivity(), "token", "");
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), RedPacketActivity.class));
                }
                break;
            case R.id.sign:
                //签到图片
                token = SpUtils.getString(getActivity(), "token", "");
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), SignActivity.class));
                }
                break;
            case R.id.subscribe:
                //预约图片
                token = SpUtils.getString(getActivity(), "token", "");
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), SubscribeActivity.class));
                }
                break;
        }
    }



    /**
     * Resolves the current store and starts the store-dependent loads. Logged in, it posts to
     * fit/store/getstorebyuser with the token; logged out, it posts to fit/store/getstorelist.
     * Both send their params through HttpBusiness.encryptParams. Both success paths set shopId and
     * shopName, save them and the raw JSON under "shopData" to SpUtils, and then call getBigImg,
     * getData and getInform. Nothing is sent when getActivity() is null.
     */
    private void getShopData() {
        if (islogin) {

            if (getActivity() != null) {
                //参数
                HashMap<String,Object> params=new HashMap<>();

                HttpBusiness.PostLoginMapHttp(getActivity(), "fit/store/getstorebyuser", (HashMap) HttpBusiness.encryptParams(params), token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                    @Override
                    public void onResponse(String result) {
                        ShopMyBean mshopBean = new Gson().fromJson(result, ShopMyBean.class);
                        if (mshopBean.code == 1) {
                            smart.finishRefresh();
                            // The list object is replaced rather than cleared, so the picker reads
                            // the new list only when it is reopened and its adapter is rebuilt.
                            listMyShop = mshopBean.data;

                            // DefaultNumber ends at the last store with checked == 1, or 0 when
                            // none is checked. Example: checked flags [0, 1, 1] give 2.
                            int DefaultNumber=0;
                            for(int i=0;i<listMyShop.size();i++) {
                                if (listMyShop.get(i).checked == 1) {
                                    //获取默认门店的位置
                                    DefaultNumber = i;
                                }
                            }
                            Log.d(TAGAD,"广告"+result);
                            shopName = SpUtils.getString(getActivity(), "shopName", "");
                            Log.d("默认门店111","默认门店"+shopName);
                            // With no saved store name (first run, or after event type 2 cleared
                            // it), the server default is chosen and saved. Otherwise, or when the
                            // user has no store, the saved id and name are used.
                            if (TextUtils.isEmpty(shopName) && !listMyShop.isEmpty()) {
                                    Log.d("默认门店222","默认门店"+result);
                                    shopId = mshopBean.data.get(DefaultNumber).id;
                                    shopName = mshopBean.data.get(DefaultNumber).store_name;

                                    shop_name.setText(shopName);
                                    shop_name2.setText(shopName);

                                    SpUtils.putInteger(getActivity(), "shopId", shopId);
                                    SpUtils.putString(getActivity(), "shopName", mshopBean.data.get(DefaultNumber).store_name);
                                    SpUtils.putString(getActivity(), "shopData", result);

                            } else {
                                    Log.d("默认门店333","默认门店"+result);
                                    // shopId falls back to 0 when no id is saved. shopData is
                                    // still overwritten with the latest response.
                                    shopId = SpUtils.getInteger(getActivity(), "shopId", 0);
                                    shopName = SpUtils.getString(getActivity(), "shopName", "");

                                    shop_name.setText(SpUtils.getString(getActivity(), "shopName", ""));
                                    shop_name2.setText(SpUtils.getString(getActivity(), "shopName", ""));

                                    SpUtils.putString(getActivity(), "shopData", result);
                            }
                            getBigImg(shopId);
                            getData();
                            getInform();

                        } else {
                            ToastUtils.getBottomToast(getActivity(), mshopBean.msg);
                            banner.setVisibility(View.GONE);
                            smart.finishRefresh(false);

                        }
                    }

                    @Override
                    public void onError() {
                        ToastUtils.getBottomToast(getActivity(), "当前网络不佳,请重新操作");
                        smart.finishRefresh(false);
                    }

                    @Override
                    public void onLogin() {

                    }

                });

            }

        } else {
            if (getActivity() != null) {
                //参数
                HashMap<String,Object> params=new HashMap<>();
                HttpBusiness.PostMapHttp(getActivity(), "fit/store/getstorelist", (HashMap) HttpBusiness.encryptParams(params), 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                    @Override
                    public void onResponse(String result) {
                        AllShopBean shopBean = new Gson().fromJson(result, AllShopBean.class);
                        if (shopBean.code == 1) {
                            // Guests always start on the first store in the server list,
                            // overwriting any saved choice, unlike the logged-in path that keeps a
                            // saved name.
                            listShop = shopBean.data;
                            shopId = shopBean.data.get(0).id;
                            shopName = shopBean.data.get(0).store_name;
                            shop_name.setText(shopName);
                            shop_name2.setText(shopName);

                            SpUtils.putInteger(getActivity(), "shopId", shopId);
                            SpUtils.putString(getActivity(), "shopName", shopBean.data.get(0).store_name);
                            SpUtils.putString(getActivity(), "shopData", result);

                            //根据门店id获取广告图
                            getBigImg(shopId);
                            getInform();
                            getData();

                        } else {
                            ToastUtils.getBottomToast(getActivity(), shopBean.msg);
                        }
                    }

                    @Override
                    public void onError() {
                        ToastUtils.getBottomToast(getActivity(), "当前网络不佳,请重新操作");
                        smart.finishRefresh(false);
                    }

                    @Override
                    public void onLogin() {

                    }

                });

            }

        }
    }



    //滑动
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The header counts as expanded while the scroll offset is at most half the total range.
        // Example: with a range of 400, offset -150 gives 150 <= 200 (expanded), and offset -250
        // gives 250 > 200 (collapsed). view_head_bommt turns INVISIBLE rather than GONE, so it
        // keeps its space in the layout.
        if (Math.abs(verticalOffset) <= appBarLayout.getTotalScrollRange()/2) {
            //展开状态
            toolbarOpen.setVisibility(View.VISIBLE);
            toolbarClose.setVisibility(View.GONE);
            view_head_bommt.setVisibility(View.VISIBLE);
        } else {
            //折叠状态
            toolbarClose.setVisibility(View.VISIBLE);
            toolbarOpen.setVisibility(View.GONE);
            view_head_bommt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on the main thread for each ChangeMessageEvent. Types 2 and 3 both re-read the token
     * and device values, recompute islogin and re-run initUI. Type 2 also removes the saved
     * shopName, so getShopData's logged-in path selects the server default store. Other types and
     * null events do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChange(ChangeMessageEvent event) {
        if(event!=null){
            switch (event.getType()){
                case 2:
                    token = SpUtils.getString(getActivity(), "token", "");
                    versionCode = APPConst.getVercode(getActivity());
                    modelCode = APPConst.getModel(getActivity());
                    jpushId = SpUtils.getString(getActivity(), "jpush", "");

                    if (TextUtils.isEmpty(token)) {
                        islogin = false;
                    } else {
                        islogin = true;
                    }
                    // The removal must come before initUI, because the empty-name check runs later
                    // in getShopData's response.
                    SpUtils.remove(getActivity(),"shopName");
                    initUI(view);
                    break;
                case 3:
                    token = SpUtils.getString(getActivity(), "token", "");
                    versionCode = APPConst.getVercode(getActivity());
                    modelCode = APPConst.getModel(getActivity());
                    jpushId = SpUtils.getString(getActivity(), "jpush", "");

                    if (TextUtils.isEmpty(token)) {
                        islogin = false;
                    } else {
                        islogin = true;
                    }
                    initUI(view);
                    break;

            }
        }
    }


    /**
     * Removes this fragment as the app bar listener and as an EventBus subscriber, ending the
     * registrations made in initUI and initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        appBar.removeOnOffsetChangedListener(this);
        EventBus.getDefault().unregister(this);
    }
}
