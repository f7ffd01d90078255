/*
 * Screen for booking group courses over the next days: one pager page per day, each a
 * CourseSubscribeFragment given that day's id, with a row of day and week titles kept in step with
 * the pager. The current store comes from preferences, where a store picked in the dialog
 * (shopIdOther) takes precedence over the default shopId. That store's course list is fetched and
 * cached as JSON under classData. Two bottom dialogs let the user pick a store or a course; each
 * choice is saved to preferences and then posted as a ChangeMessageEvent on EventBus. Leaving the
 * screen unregisters from EventBus and clears the saved course filter.
 */
package com.talvalio.kzjs.exercise.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.AllShopBean;
import com.talvalio.kzjs.bean.ClassBean;
import com.talvalio.kzjs.exercise.fragment.CourseSubscribeFragment;
import com.talvalio.kzjs.mine.activity.MyCourseActivity;
import com.talvalio.kzjs.myView.MyDialog;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.DateUtils;
import com.talvalio.kzjs.utils.FmPagerAdapter;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.StatusBarUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class SubscribeActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.class_name)
    TextView class_name;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    private CommonAdapter<AllShopBean.DataBean> adapterShop;

    /**
     * Display labels for the days; index i here lines up with listDataId, listWeek and page i of
     * the pager.
     */
    private List<String> listData = new ArrayList<>();
    /**
     * Per-day ids, each handed to its CourseSubscribeFragment as the dataId argument.
     */
    private List<String> listDataId = new ArrayList<>();
    private List<String> listWeek = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Stores parsed from the cached shopData JSON each time the store dialog opens; the item click
     * reads id and store_name from it by position.
     */
    private List<AllShopBean.DataBean> listShop = new ArrayList<>();
    /**
     * Courses parsed from the classData cache each time the course dialog opens.
     */
    private List<ClassBean.DataBean> listClass = new ArrayList<>();
    private CommonAdapter<ClassBean.DataBean> adapterClass;
    /**
     * The bottom dialog currently shown; both dialogs reuse this one field, so close and item
     * handlers dismiss whichever dialog was opened last.
     */
    AlertDialog dialog;
    /**
     * Request values read once in onCreate and passed unchanged to each HTTP call.
     */
    private String token;
    public String jpushId;
    private int versionCode;
    private String modelCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        ButterKnife.bind(this);
        // These must be loaded before getClassData runs further down, because that request sends
        // them.
        token = SpUtils.getString(this, "token", "");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this, "jpush", "");

        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //透明状态栏
        StatusBarUtil.setImmersiveStatusBar(this, true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String shopNameOther = SpUtils.getString(this, "shopNameOther", "");
        int shopIdOther = SpUtils.getInteger(this, "shopIdOther", 0);
        // An empty shopNameOther means no store was picked in the dialog, so the default shop name
        // and id are used; otherwise the picked store wins. Its course list is requested now so
        // the course dialog has cached data later.
        if (TextUtils.isEmpty(shopNameOther)) {
            name.setText(SpUtils.getString(this, "shopName", ""));
            int shopId = SpUtils.getInteger(this, "shopId", 0);
            getClassData(shopId);
        } else {
            name.setText(SpUtils.getString(this, "shopNameOther", ""));
            getClassData(shopIdOther);
        }

        // The loop sizes by listData and reads listDataId at the same index, so the three
        // DateUtils lists must be of equal length.
        listData = DateUtils.get7dateText();
        listDataId = DateUtils.get7dateIdText();
        listWeek = DateUtils.get7week();
        // One fragment per day, built before initMagicUI so the pager adapter receives the full
        // list.
        for (int i = 0; i < listData.size(); i++) {
            CourseSubscribeFragment newInstance = CourseSubscribeFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("dataId", listDataId.get(i));
            newInstance.setArguments(bundle);
            fragments.add(newInstance);
        }

        initMagicUI();
    }

    /**
     * Wires the day-title navigator to the pager: titles come from listData and listWeek at the
     * same index, and tapping a title moves the pager to that page.
     */
    private void initMagicUI() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows listData, so it must match the number of fragments or titles
                // and pages drift apart.
                return listData == null ? 0 : listData.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.check_course);
                final TextView day = commonPagerTitleView.findViewById(R.id.day);
                final TextView week = commonPagerTitleView.findViewById(R.id.week);
                final RelativeLayout rl = commonPagerTitleView.findViewById(R.id.rl);
                day.setText(listData.get(index));
                week.setText(listWeek.get(index));
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewpager.setCurrentItem(index);
                    }
                });

                // Selection only swaps the background drawable of the rl container; both states
                // set the same text color.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        day.setTextColor(Color.parseColor("#ffffff"));
                        week.setTextColor(Color.parseColor("#ffffff"));
                        rl.setBackgroundResource(R.drawable.shap_check);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        day.setTextColor(Color.parseColor("#ffffff"));
                        week.setTextColor(Color.parseColor("#ffffff"));
                        rl.setBackgroundResource(R.drawable.shap_uncheck);
                    }


                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the titles; the selected day shows only through its
                // title background.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards pager scroll events so the navigator follows swipes as well as taps.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        viewpager.setAdapter(new FmPagerAdapter(fragments, getSupportFragmentManager()));
        magicIndicator.setNavigator(commonNavigator);
        // With at most seven pages, a limit of 6 keeps every page's fragment attached from any
        // position, so swiping between days does not recreate them.
        viewpager.setOffscreenPageLimit(6);
        ViewPagerHelper.bind(magicIndicator, viewpager);
    }

    /**
     * Handles clicks on the store row, the my-bookings text and the course row, attached through
     * the view binding.
     */
    @OnClick({R.id.rl_shop, R.id.tx_my_subscribe, R.id.rl_class})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_shop:
                //shop list dialog
                View shopDialogView = LayoutInflater.from(SubscribeActivity.this).inflate(R.layout.popup_subscribe, null);
                dialog = MyDialog.showBottomDialog(this, shopDialogView);

                dialog.show();

                // The store list is built from the shopData JSON cached in preferences, not from a
                // network call. positionId becomes the index of the current store (shopIdOther if
                // non-zero, else shopId); with no match it stays 0 so the first row is
                // highlighted, and with duplicate ids the last match wins.
                int shopIdOther = SpUtils.getInteger(this, "shopIdOther", 0);
                int shopId = SpUtils.getInteger(this, "shopId", 0);
                String shopData = SpUtils.getString(this, "shopData", "");
                Gson gson = new Gson();
                AllShopBean fromJson = gson.fromJson(shopData, AllShopBean.class);
                listShop = fromJson.data;
                int positionId = 0;
                if (shopIdOther == 0) {
                    for (int i = 0; i < listShop.size(); i++) {
                        if (shopId == listShop.get(i).id) {
                            positionId = i;
                        }
                    }
                    // Requests the current store's courses again, refreshing the classData cache
                    // before the course dialog is used.
                    getClassData(shopId);
                } else {
                    for (int i = 0; i < listShop.size(); i++) {
                        if (shopIdOther == listShop.get(i).id) {
                            positionId = i;
                        }
                    }
                    getClassData(shopIdOther);
                }

                // Copied to a final local so the anonymous adapter can read it; the highlight is
                // fixed when the dialog opens.
                final int finalPositionId = positionId;

                ImageView close = shopDialogView.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                RecyclerView recyclerView = shopDialogView.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                adapterShop = new CommonAdapter<AllShopBean.DataBean>(this, R.layout.item_home_shop, listShop) {
                    @Override
                    protected void convert(ViewHolder holder, AllShopBean.DataBean dataBean, int position) {
                        TextView shop = holder.getView(R.id.shop);
                        ImageView img_gou = holder.getView(R.id.img_gou);
                        shop.setText(listShop.get(position).store_name);
                        // Every row is set to one state or the other because RecyclerView reuses
                        // row views, so a stale highlight would otherwise remain.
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
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Saving the pick as shopIdOther and shopNameOther makes it override the
                        // default shop from now on; its courses are fetched, and the course filter
                        // is dropped since it belonged to the previous store.
                        int storeId = listShop.get(position).id;
                        String storeName = listShop.get(position).store_name;
                        SpUtils.putInteger(getApplicationContext(), "shopIdOther", storeId);
                        SpUtils.putString(getApplicationContext(), "shopNameOther", storeName);
                        name.setText(listShop.get(position).store_name);

                        getClassData(storeId);

                        class_name.setText("全部");
                        SpUtils.remove(getApplicationContext(), "classId");

                        dialog.dismiss();

                        // Posted after the new store is saved and classId removed, so subscribers
                        // read the new values.
                        EventBus.getDefault().post(new ChangeMessageEvent(1));
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
                break;
            case R.id.tx_my_subscribe:
                startActivity(new Intent(this, MyCourseActivity.class));
                break;
            //class list dialog
            case R.id.rl_class:
                View classDialogView = LayoutInflater.from(SubscribeActivity.this).inflate(R.layout.popup_subscribe, null);
                dialog = MyDialog.showBottomDialog(this, classDialogView);

                dialog.show();

                // The course dialog reuses the store dialog's layout and only changes its title.
                TextView text = classDialogView.findViewById(R.id.text_title);

                ImageView closeClass = classDialogView.findViewById(R.id.close);
                closeClass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                text.setText("课程选择");

                RecyclerView recyclerViewClass = classDialogView.findViewById(R.id.recyclerView);
                recyclerViewClass.setLayoutManager(new GridLayoutManager(this, 1));
                // The list comes from whatever getClassData last cached, so it can lag behind a
                // store change until that request answers; with no cache or a code other than 1,
                // no adapter is set and the dialog shows no rows.
                String classData = SpUtils.getString(this, "classData", "");
                if (!TextUtils.isEmpty(classData)) {
                    ClassBean classBean = new Gson().fromJson(classData, ClassBean.class);
                    if (classBean.code == 1) {
                        listClass = classBean.data;
                        adapterClass = new CommonAdapter<ClassBean.DataBean>(this, R.layout.item_home_shop, listClass) {
                            @Override
                            protected void convert(ViewHolder holder, ClassBean.DataBean dataBean, int position) {
                                TextView shop = holder.getView(R.id.shop);
                                shop.setText(listClass.get(position).course_name);
                            }

                        };
                        recyclerViewClass.setAdapter(adapterClass);
                        adapterClass.notifyDataSetChanged();
                        adapterClass.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                // Saved as classId, the course filter that a store change and
                                // onDestroy later remove.
                                SpUtils.putInteger(getApplicationContext(), "classId", listClass.get(position).id);
                                class_name.setText(listClass.get(position).course_name);

                                EventBus.getDefault().post(new ChangeMessageEvent(1));

                                dialog.dismiss();
                            }

                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                return false;
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Fetches the group-course list for a store; store_id is sent as decimal text, "0" when no
     * store is saved. Only responses with code 1 for the current store are cached, so a failed or
     * outdated request leaves the previous list in place.
     */
    private void getClassData(final int shopId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("store_id", "" + shopId);

        HttpBusiness.GetLoginAsynHttp(
                this,
                "fit/fit_group_course/get_course_list",
                map,
                token,
                1,
                modelCode,
                versionCode,
                jpushId, "", new HttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        // Only the raw response string is cached, so the course dialog parses it
                        // again when opened.
                        Gson gson = new Gson();
                        ClassBean classBean = gson.fromJson(response, ClassBean.class);
                        // An answer for a store that is no longer the current one is dropped.
                        if (classBean.code == 1 && shopId == SpUtils.getInteger(getApplicationContext(), "shopIdOther",
                                SpUtils.getInteger(getApplicationContext(), "shopId", 0))) {
                            SpUtils.putString(getApplicationContext(), "classData", response);
                        }
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onLogin() {

                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; classId is removed so the course filter does
        // not carry over to the next visit, while the picked store stays saved.
        EventBus.getDefault().unregister(this);
        SpUtils.remove(this, "classId");
    }
}
