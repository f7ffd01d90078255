/*
 * Shows a community post list under a head banner, and picks its data source from the integer
 * "type" in the fragment arguments. Type 0 asks /api/community/getcommunitylist with is_recommend
 * 1, type 1 asks /api/community/mycollect, and type 2 asks getcommunitylist with is_recommend 0.
 * initView copies the token and device values into fields, runs the loader for the type and then
 * getBigImg for the stored shopId. Pull-to-refresh, successful like and collect requests, and
 * EventBus events 2, 3 and 7 run that loader again. Each successful list load replaces the shared
 * list field and calls setUi, which builds a new adapter around it.
 */
package com.talvalio.kzjs.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.WebViewActivity;
import com.talvalio.kzjs.bean.AdvBean;
import com.talvalio.kzjs.bean.BaseBean;
import com.talvalio.kzjs.bean.CommunityListBean;
import com.talvalio.kzjs.community.activity.CommentActivity;
import com.talvalio.kzjs.exercise.activity.RedPacketActivity;
import com.talvalio.kzjs.exercise.activity.SignActivity;
import com.talvalio.kzjs.exercise.activity.SubscribeActivity;
import com.talvalio.kzjs.login.LoginActivity;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.ActivityUtils;
import com.talvalio.kzjs.utils.BaseFragment;
import com.talvalio.kzjs.utils.GlideRoundTransform;
import com.talvalio.kzjs.utils.PictureInfoActivity;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityFragment extends BaseFragment {
    @BindView(R.id.smart)
    SmartRefreshLayout smart;
    @BindView(R.id.banner)
    BGABanner banner;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Rows of the post list. Every load swaps this reference for the freshly parsed data instead
     * of filling it, so setUi must run after each assignment. Row binding and every click listener
     * read their post back out of this list by position.
     */
    public List<CommunityListBean.DataBean> list = new ArrayList<>();
    /**
     * Overwritten with is_focus as each row is bound, so it holds the value of the last row bound.
     * The like click reads is_focus from list, not from here.
     */
    int is_focus;
    /**
     * Replaced by a new adapter on every setUi call.
     */
    private CommonAdapter<CommunityListBean.DataBean> adapter;
    /**
     * Replaced each time a row with images is bound, so it only refers to the image grid of the
     * latest such row.
     */
    private CommonAdapter<String> adapterImag;
    /**
     * Empty when no login is stored. islogin is derived from it, and the login-only requests send
     * it whatever its value.
     */
    private String token;
    private int versionCode;
    private boolean isReflash = false;
    private String modelCode;
    public String jpushId;
    /**
     * Pointed at the images list of each row as it is bound. The image adapter for that row
     * receives this same reference.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    private boolean islogin;
    private int postion;
    /**
     * Banner entries from the last getBigImg reply. The click delegate indexes it by banner
     * position, so its order must match the image URL list handed to the banner.
     */
    private List<AdvBean.DataBean.ListBean.CommunityHeadBean> headBeans = new ArrayList<>();
    /**
     * Selects the loader: 0, 1 or 2. Any other value makes every switch on it do nothing, so no
     * list loads while the banner still does.
     */
    private int typeFragemnt;

    /**
     * Builds the fragment with an empty argument bundle. With no "type" key,
     * getArguments().getInt("type") in initView returns Bundle's default of 0, so a fragment made
     * here runs the is_recommend 1 loader.
     */
    public static CommunityFragment newInstance() {
        Bundle args = new Bundle();
        CommunityFragment fragment = new CommunityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_father;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Binds the @BindView fields and the @OnClick handler first, because the refresh setup and
        // the loaders below use smart, recyclerView, view2 and banner.
        ButterKnife.bind(this, view);
        // The isRegistered check stops a repeated initView from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // These four values are read once here and again only in getChange. Every request in this
        // class passes them to HttpBusiness.
        token = SpUtils.getString(getActivity(), "token", "");
        versionCode = APPConst.getVercode(getActivity());
        modelCode = APPConst.getModel(getActivity());
        jpushId = SpUtils.getString(getActivity(), "jpush", "");
        // islogin only chooses between the login and plain request in getData, getDynamicData and
        // getRecommendList. The collection loader and the type 2 filter loaders always send the
        // token.
        if (TextUtils.isEmpty(token)) {
            islogin = false;
        } else {
            islogin = true;
        }
        // getArguments() must be non-null here; newInstance always supplies a bundle.
        typeFragemnt = getArguments().getInt("type");
        // Load-more is off and no loader pages, so each load replaces the whole list rather than
        // appending.
        smart.setEnableOverScrollDrag(false);
        smart.setEnableLoadMore(false);
        smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // This flag tells getCollectData whether a load came from the user's
                // pull-to-refresh. Only then does an onLogin callback open LoginActivity.
                // getCollectData sets it back to false as it starts.
                isReflash = true;
                switch (typeFragemnt) {
                    case 0:
                        getData();
                        break;
                    case 1:
                        getCollectData();
                        break;
                    case 2:
                        getDynamicData();
                        break;
                }
                // The banner reloads on each refresh too, with shopId 0 when none is stored. Its
                // reply never finishes the refresh; only the list loader's callbacks do.
                int shopId = SpUtils.getInteger(getActivity(), "shopId", 0);
                getBigImg(shopId);
            }
        });
        // First load for this type, made with the same choice the refresh listener repeats.
        switch (typeFragemnt) {
            case 0:
                getData();
                break;
            case 1:
                getCollectData();
                break;
            case 2:
                getDynamicData();
                break;
        }

        int shopId = SpUtils.getInteger(getActivity(), "shopId", 0);
        getBigImg(shopId);
    }

    /**
     * Loads getcommunitylist with is_recommend 0, using the token request when logged in and the
     * plain one otherwise; both callbacks do the same work. Code 1 ends the refresh as successful
     * and rebuilds the list. Any other code shows the server's msg and ends the refresh as failed.
     * onError and onLogin also end it as failed, so every outcome closes the refresh header.
     */
    private void getDynamicData() {
        if (islogin) {
            HashMap<String, String> map = new HashMap<>();
            map.put("is_recommend", "0");
            HttpBusiness.GetLoginAsynHttp(getActivity(), "/api/community/getcommunitylist", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    // Gson parses the whole body into CommunityListBean. Code 1 is the only code
                    // treated as success anywhere in this class.
                    CommunityListBean bean = new Gson().fromJson(response, CommunityListBean.class);
                    if (bean.code == 1) {
                        smart.finishRefresh();
                        // The list is swapped before setUi so the new adapter is built over the
                        // new rows.
                        list = bean.data;
                        setUi();
                    } else {
                        ToastUtils.getBottomToast(getActivity(), bean.msg);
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
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("is_recommend", "0");
            HttpBusiness.GetAsynHttp(getActivity(), "/api/community/getcommunitylist", map, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    CommunityListBean bean = new Gson().fromJson(response, CommunityListBean.class);
                    if (bean.code == 1) {
                        smart.finishRefresh();
                        list = bean.data;
                        setUi();
                    } else {
                        ToastUtils.getBottomToast(getActivity(), bean.msg);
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
     * Loads /api/community/mycollect with the token and an empty query map. Success and failure
     * are handled as in getDynamicData, apart from onLogin.
     */
    private void getCollectData() {
        HashMap<String, String> map = new HashMap<>();
        // The flag belongs to this load only, so later background loads start without it.
        final boolean fromPull = isReflash;
        isReflash = false;
        HttpBusiness.GetLoginAsynHttp(getActivity(), "/api/community/mycollect", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                CommunityListBean bean = new Gson().fromJson(response, CommunityListBean.class);
                if (bean.code == 1) {
                    list = bean.data;
                    smart.finishRefresh();
                    setUi();
                } else {
                    ToastUtils.getBottomToast(getActivity(), bean.msg);
                    smart.finishRefresh(false);
                }
            }

            @Override
            public void onError() {
                smart.finishRefresh(false);
            }

            @Override
            public void onLogin() {
                // Example: a pull sets isReflash to true, fromPull captures true, and onLogin
                // opens LoginActivity. A reload after a like captures false and only ends the
                // refresh.
                if (fromPull) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                smart.finishRefresh(false);
            }
        });
    }


    /**
     * Posts store_id to ad_position/ad_list. When data.list is present, it takes the
     * community_head entries into headBeans and redraws the banner. A non-1 code shows msg.
     * onError and onLogin do nothing, so the banner keeps whatever it showed before.
     */
    private void getBigImg(final int id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("store_id", id);
        HttpBusiness.PostMapHttp(getActivity(), "api/ad_position/ad_list", map, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                AdvBean bean = new Gson().fromJson(response, AdvBean.class);
                if (bean.code == 1) {
                    // When list is null, headBeans and the banner are left exactly as they were.
                    if (bean.data.list != null) {
                        // community_head may itself be null; setHeadAdvData treats that case by
                        // hiding the banner.
                        headBeans = bean.data.list.community_head;
                        Log.d("社区内容", "社区内容" + response + id);
                        setHeadAdvData();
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

    //头部图片轮播
    private void setHeadAdvData() {
        banner.stopAutoPlay();
        // A null entry list hides the banner and its divider view and posts event 8, then returns
        // before any delegate is set. This fragment is registered, so getChange receives its own 8
        // or 9 and applies the same visibility again on the main thread.
        if (headBeans == null) {
            view2.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
            EventBus.getDefault().post(new ChangeMessageEvent(8));
            return;
        } else {
            view2.setVisibility(View.VISIBLE);
            banner.setVisibility(View.VISIBLE);

            EventBus.getDefault().post(new ChangeMessageEvent(9));
        }
        // A non-null but empty list first shows the views and posts 9, then hides them again in
        // the else branch without posting anything.
        if (headBeans.size() > 0) {
            // Only the image URLs go to the banner. The full entries stay in headBeans for the
            // click delegate.
            ArrayList list = new ArrayList();
            for (int i = 0; i < headBeans.size(); i++) {
                list.add(headBeans.get(i).img);
            }
            /* 在代码中设置 Banner 的数据*/
            banner.setData(list, Arrays.asList("", "", ""));//第二个参数为提示文字资源集合
            banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                    // Two option sets are applied in turn: a placeholder image while loading, then
                    // the GlideRoundTransform(15) transform.
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.mipmap.banner_error);
                    RequestOptions requestOptions = new RequestOptions().transform(
                            new GlideRoundTransform(15));
                    Glide.with(getActivity())
                            .load(model).apply(options)
                            .apply(requestOptions)
                            .into(itemView);
                }
            });
        } else {
            banner.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
        // The delegate is set whenever headBeans is non-null, even if the banner was just hidden.
        // Entry type 1 opens url_jump in WebViewActivity. Type 3 opens SignActivity,
        // SubscribeActivity or RedPacketActivity for app_jump 1, 2 or 3. Type 2 and other values
        // do nothing. Example: an entry with type 3 and app_jump 2 opens SubscribeActivity.
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                switch (headBeans.get(position).type) {
                    case 1:
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", headBeans.get(position).url_jump);
                        startActivity(intent);
                        break;
                    case 2:
                        break;
                    case 3:
                        switch (headBeans.get(position).app_jump) {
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
                        break;
                }
            }
        });
    }

    /**
     * Same flow as getDynamicData but with is_recommend 1. getRecommendList makes the same
     * login-or-plain request choice for the filter buttons.
     */
    private void getData() {
        if (islogin) {
            HashMap<String, String> map = new HashMap<>();
            map.put("is_recommend", "1");
            HttpBusiness.GetLoginAsynHttp(getActivity(), "/api/community/getcommunitylist", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    CommunityListBean bean = new Gson().fromJson(response, CommunityListBean.class);
                    if (bean.code == 1) {
                        smart.finishRefresh();
                        list = bean.data;
                        setUi();
                    } else {
                        ToastUtils.getBottomToast(getActivity(), bean.msg);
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
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("is_recommend", "1");
            HttpBusiness.GetAsynHttp(getActivity(), "/api/community/getcommunitylist", map, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    CommunityListBean bean = new Gson().fromJson(response, CommunityListBean.class);
                    if (bean.code == 1) {
                        smart.finishRefresh();
                        list = bean.data;
                        setUi();
                    } else {
                        ToastUtils.getBottomToast(getActivity(), bean.msg);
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
     * Does nothing when the fragment has no activity, since a reply can arrive after it is
     * detached. Otherwise it sets a one-column grid and builds a fresh adapter over the current
     * list on each call, so nothing from the previous adapter carries over.
     */
    private void setUi() {
        if (getActivity() != null) {
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            adapter = new CommonAdapter<CommunityListBean.DataBean>(getActivity(), R.layout.item_dynamic, list) {
                @Override
                protected void convert(ViewHolder holder, CommunityListBean.DataBean dataBean, final int position) {
                    TextView name = holder.getView(R.id.name);
                    TextView attention = holder.getView(R.id.attention);
                    RecyclerView rvImg = holder.getView(R.id.recyclerView_img);
                    LinearLayout ll_zan = holder.getView(R.id.ll_zan);
                    LinearLayout ll_comment = holder.getView(R.id.ll_comment);
                    LinearLayout ll_attention = holder.getView(R.id.ll_attention);
                    LinearLayout ll_unattention = holder.getView(R.id.ll_unattention);
                    TextView comment = holder.getView(R.id.comment);
                    final TextView zan = holder.getView(R.id.zan);
                    TextView content = holder.getView(R.id.content);
                    if (TextUtils.isEmpty(list.get(position).title)) {
                        content.setVisibility(View.GONE);
                    } else {
                        content.setVisibility(View.VISIBLE);
                        content.setText(list.get(position).title);
                    }
                    name.setText(list.get(position).userinfo.username);
                    ImageView headImg = holder.getView(R.id.head_img);
                    final ImageView img_zan = holder.getView(R.id.img_zan);
                    Glide.with(getActivity())
                            .load(list.get(position).userinfo.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(headImg);
                    comment.setText("" + list.get(position).comment_num);
                    zan.setText("" + list.get(position).focus_num);
                    int is_collection = list.get(position).is_collection;
                    is_focus = list.get(position).is_focus;
                    // is_collection 0 shows the collect button and 1 shows the uncollect button.
                    // Any other value leaves both as the recycled view had them.
                    if (is_collection == 0) {
                        ll_attention.setVisibility(View.VISIBLE);
                        ll_unattention.setVisibility(View.GONE);
                    } else if (is_collection == 1) {
                        ll_attention.setVisibility(View.GONE);
                        ll_unattention.setVisibility(View.VISIBLE);
                    }
                    // is_focus 0 shows the unzan icon and 1 shows the green icon. Other values
                    // keep the recycled view's icon.
                    if (is_focus == 0) {
                        img_zan.setImageResource(R.mipmap.unzan);
                    } else if (is_focus == 1) {
                        img_zan.setImageResource(R.mipmap.dianzan_green);
                    }
                    // On tap it reads is_focus from list again and sends the opposite: 0 sends
                    // type 1 and 1 sends type 0. It passes this row's icon, count view and loaded
                    // count so getZanData can update the row before the reload arrives.
                    ll_zan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isFastDoubleClick drops rapid repeat taps before any request is
                            // sent.
                            if (ActivityUtils.IntentUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (list.get(position).is_focus == 0) {
                                getZanData(list.get(position).id, img_zan, zan, list.get(position).focus_num, 1);
                            } else if (list.get(position).is_focus == 1) {
                                getZanData(list.get(position).id, img_zan, zan, list.get(position).focus_num, 0);
                            }

                        }
                    });
                    // Both collect buttons run the same toggle on is_collection: 0 sends
                    // collection_type 1 and 1 sends 0, whichever button was tapped.
                    ll_attention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ActivityUtils.IntentUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (list.get(position).is_collection == 0) {
                                getAttentionData(list.get(position).id, 1);
                            } else if (list.get(position).is_collection == 1) {
                                getAttentionData(list.get(position).id, 0);
                            }

                        }
                    });
                    ll_unattention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ActivityUtils.IntentUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (list.get(position).is_collection == 0) {
                                getAttentionData(list.get(position).id, 1);
                            } else if (list.get(position).is_collection == 1) {
                                getAttentionData(list.get(position).id, 0);
                            }
                        }
                    });

                    // images is used directly, so each post's images must be non-null. An empty
                    // list hides the grid.
                    imageList = list.get(position).images;
                    if (imageList.size() == 0) {
                        rvImg.setVisibility(View.GONE);
                    } else {
                        rvImg.setVisibility(View.VISIBLE);
                        // Three-column grid of this post's images, with a new adapter built on
                        // every bind.
                        rvImg.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                        adapterImag = new CommonAdapter<String>(getActivity(), R.layout.item_dynamic_img, imageList) {
                            @Override
                            protected void convert(ViewHolder holder, String s, int mPosition) {
                                ImageView img = holder.getView(R.id.img);
                                // The captured row position picks the post, and mPosition picks
                                // the image within that post's images list.
                                if (list.get(position).images.size() > 0) {
                                    RequestOptions requestOptions = new RequestOptions().transform(
                                            new GlideRoundTransform(8));
                                    Glide.with(getActivity())
                                            .load(list.get(position).images.get(mPosition)).apply(requestOptions)
                                            .into(img);
                                }
                            }
                        };
                        adapterImag.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                return false;
                            }

                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int i) {
                                Intent intent = new Intent(getActivity(), PictureInfoActivity.class);
                                intent.putStringArrayListExtra("pic_url", list.get(position).images);
                                intent.putExtra("position", i);
                                startActivity(intent);
                            }
                        });
                        rvImg.setAdapter(adapterImag);
                        adapterImag.notifyDataSetChanged();
                    }
                }
            };
            // Tapping a row opens CommentActivity with the whole post as the "list" extra. That
            // putExtra call compiles only because DataBean is Serializable or Parcelable.
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }

                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, final int i) {
                    Intent intent = new Intent(getActivity(), CommentActivity.class);
                    intent.putExtra("list", list.get(i));
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    //状态 点赞或者取消点赞 1点赞 0取消点赞
    private void getZanData(int focusId, final ImageView img_zan, final TextView zan, final int focus_num, final int type) {
        HashMap map = new HashMap();
        map.put("fabulous", "" + type);
        map.put("focus_id", "" + focusId);
        HttpBusiness.PostLoginMapHttp(getActivity(), "/api/community/fabulous", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                if (bean.code == 1) {
                    // The reload completes later, and setUi then rebuilds every row from the
                    // server's counts, replacing the local update made below.
                    switch (typeFragemnt) {
                        case 0:
                            getData();
                            break;
                        case 1:
                            getCollectData();
                            break;
                        case 2:
                            getDynamicData();
                            break;
                    }

                    if (type == 0) {
                        img_zan.setImageResource(R.mipmap.unzan);
                        // focus_num was loaded with the user's own like in it.
                        zan.setText("" + (focus_num - 1));
                    } else if (type == 1) {
                        img_zan.setImageResource(R.mipmap.dianzan_green);
                        zan.setText("" + (focus_num + 1));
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


    /**
     * Posts collection_type=type and collection_id to /api/community/collection with the token. On
     * code 1 it reloads the current type's list so the collect buttons redraw from server data,
     * then shows a fixed toast for type 0 or type 1. Other codes show the server's msg; errors and
     * onLogin do nothing.
     */
    private void getAttentionData(int collectionId, final int type) {
        HashMap map = new HashMap();
        map.put("collection_type", "" + type);
        map.put("collection_id", "" + collectionId);
        HttpBusiness.PostLoginMapHttp(getActivity(), "/api/community/collection", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                if (bean.code == 1) {
                    switch (typeFragemnt) {
                        case 0:
                            getData();
                            break;
                        case 1:
                            getCollectData();
                            break;
                        case 2:
                            getDynamicData();
                            break;
                    }

                    if (type == 0) {
                        ToastUtils.getBottomToast(getActivity(), "取消收藏");
                    } else if (type == 1) {
                        ToastUtils.getBottomToast(getActivity(), "收藏成功");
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

    /**
     * Each filter button adds its own field on top of the current type's base query: hot adds
     * is_hot 1, fitness adds type 2, and food adds type 1. These loads never touch the refresh
     * layout and report only a parsed non-1 code. Example: on type 1 the food button calls
     * getFoodCollectData, which asks mycollect with type 1.
     */
    @OnClick({R.id.hot, R.id.fitness, R.id.food})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.hot:
                switch (typeFragemnt) {
                    case 0:
                        getHotData();
                        break;
                    case 1:
                        getHotCollectData();
                        break;
                    case 2:
                        getHotDynamicData();
                        break;
                }
                break;
            case R.id.fitness:
                switch (typeFragemnt) {
                    case 0:
                        getFitnessData();
                        break;
                    case 1:
                        getFitnessCollectData();
                        break;
                    case 2:
                        getFitnessDynamicData();
                        break;
                }
                break;
            case R.id.food:
                switch (typeFragemnt) {
                    case 0:
                        getFoodData();
                        break;
                    case 1:
                        getFoodCollectData();
                        break;
                    case 2:
                        getFoodDynamicData();
                        break;
                }
                break;
        }
    }

    /**
     * getcommunitylist with is_recommend 0 and is_hot 1, always sent as the token request.
     */
    private void getHotDynamicData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("is_recommend", "0");
        map.put("is_hot", "1");
        HttpBusiness.GetLoginAsynHttp(getActivity(), "/api/community/getcommunitylist", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                CommunityListBean bean = new Gson().fromJson(response, CommunityListBean.class);
                if (bean.code == 1) {
                    list = bean.data;
                    setUi();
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

    /**
     * mycollect with is_hot 1, with the token.
     */
    private void getHotCollectData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("is_hot", "1");
        HttpBusiness.GetLoginAsynHttp(getActivity(), "/api/community/mycollect", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                CommunityListBean bean = new Gson().fromJson(response, CommunityListBean.class);
                if (bean.code == 1) {
                    list = bean.data;
                    setUi();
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

    /** The recommended list with the filters in map: the login request when logged in, as getData. */
    private void getRecommendList(HashMap<String, String> map, HttpCallBack callBack) {
        if (islogin) {
            HttpBusiness.GetLoginAsynHttp(getActivity(), "/api/community/getcommunitylist", map, token, 1, modelCode, versionCode, jpushId, "", callBack);
        } else {
            HttpBusiness.GetAsynHttp(getActivity(), "/api/community/getcommunitylist", map, 1, modelCode, versionCode, jpushId, "", callBack);
        }
    }

    /**
     * The recommended filters go through getRecommendList. The dynamic and collection filters
     * always send the token, whatever islogin says.
     */
    private void getHotData() {
        // getcommunitylist with is_recommend 1 and is_hot 1, sent through getRecommendList.
        HashMap<String, String> map = new HashMap<>();
        map.put("is_recommend", "1");
        map.put("is_hot", "1");
        getRecommendList(map, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                CommunityListBean bean = new Gson().fromJson(response, CommunityListBean.class);
                if (bean.code == 1) {
                    list = bean.data;
                    setUi();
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

    /**
     * getcommunitylist with is_recommend 0 and type 2, with the token. The raw reply is logged
     * before the list is replaced.
     */
    private void getFitnessDynamicData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("is_recommend", "0");
        map.put("type", "2");
        HttpBusiness.GetLoginAsynHttp(getActivity(), "/api/community/getcommunitylist", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                CommunityListBean bean = new Gson().fromJson(response, CommunityListBean.class);
                if (bean.code == 1) {
                    Log.d("动态健身", "动态健身" + response);
                    list = bean.data;
                    setUi();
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

    /**
     * mycollect with type 2, with the token.
     */
    private void getFitnessCollectData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        HttpBusiness.GetLoginAsynHttp(getActivity(), "/api/community/mycollect", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                CommunityListBean bean = new Gson().fromJson(response, CommunityListBean.class);
                if (bean.code == 1) {
                    list = bean.data;
                    setUi();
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


    /**
     * getcommunitylist with is_recommend 1 and type 2, sent through getRecommendList.
     */
    private void getFitnessData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("is_recommend", "1");
        map.put("type", "2");
        getRecommendList(map, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                CommunityListBean bean = new Gson().fromJson(response, CommunityListBean.class);
                if (bean.code == 1) {
                    list = bean.data;
                    setUi();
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

    /**
     * getcommunitylist with is_recommend 0 and type 1, with the token.
     */
    private void getFoodDynamicData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("is_recommend", "0");
        map.put("type", "1");
        HttpBusiness.GetLoginAsynHttp(getActivity(), "/api/community/getcommunitylist", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                CommunityListBean bean = new Gson().fromJson(response, CommunityListBean.class);
                if (bean.code == 1) {
                    list = bean.data;
                    setUi();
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

    /**
     * mycollect with type 1, with the token.
     */
    private void getFoodCollectData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        HttpBusiness.GetLoginAsynHttp(getActivity(), "/api/community/mycollect", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                CommunityListBean bean = new Gson().fromJson(response, CommunityListBean.class);
                if (bean.code == 1) {
                    list = bean.data;
                    setUi();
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

    /**
     * getcommunitylist with is_recommend 1 and type 1, sent through getRecommendList.
     */
    private void getFoodData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("is_recommend", "1");
        map.put("type", "1");
        getRecommendList(map, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                CommunityListBean bean = new Gson().fromJson(response, CommunityListBean.class);
                if (bean.code == 1) {
                    list = bean.data;
                    setUi();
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

    /**
     * Runs on the main thread whatever thread posted, so the view changes here are safe to make.
     * Events 2, 3 and 7 re-read the token and device values and reload the list and banner; 2 and
     * 7 also re-read the type argument, while 3 keeps the current one. Only 2 and 3 recompute
     * islogin, so after 7 the type 0 and 2 loaders keep their earlier request choice. Event 9
     * shows and 8 hides the banner and divider; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChange(ChangeMessageEvent event) {
        if (event != null) {
            switch (event.getType()) {
                case 2:
                    token = SpUtils.getString(getActivity(), "token", "");
                    versionCode = APPConst.getVercode(getActivity());
                    modelCode = APPConst.getModel(getActivity());
                    jpushId = SpUtils.getString(getActivity(), "jpush", "");
                    typeFragemnt = getArguments().getInt("type");
                    if (TextUtils.isEmpty(token)) {
                        islogin = false;
                    } else {
                        islogin = true;
                    }
                    switch (typeFragemnt) {
                        case 0:
                            getData();
                            break;
                        case 1:
                            getCollectData();
                            break;
                        case 2:
                            getDynamicData();
                            break;
                    }
                    int shopId = SpUtils.getInteger(getActivity(), "shopId", 0);
                    getBigImg(shopId);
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
                    switch (typeFragemnt) {
                        case 0:
                            getData();
                            break;
                        case 1:
                            // A reload after event 3 must not open the login screen from
                            // getCollectData's onLogin path, so the pull-to-refresh flag is
                            // cleared first (getCollectData also clears it for events 2 and 7).
                            isReflash = false;
                            getCollectData();
                            break;
                        case 2:
                            getDynamicData();
                            break;
                    }
                    // shopId is the local declared under case 2. All cases share one switch scope,
                    // so later cases assign it again instead of declaring it.
                    shopId = SpUtils.getInteger(getActivity(), "shopId", 0);
                    getBigImg(shopId);
                    break;
                case 7:
                    token = SpUtils.getString(getActivity(), "token", "");
                    versionCode = APPConst.getVercode(getActivity());
                    modelCode = APPConst.getModel(getActivity());
                    jpushId = SpUtils.getString(getActivity(), "jpush", "");
                    typeFragemnt = getArguments().getInt("type");
                    switch (typeFragemnt) {
                        case 0:
                            getData();
                            break;
                        case 1:
                            getCollectData();
                            break;
                        case 2:
                            getDynamicData();
                            break;
                    }
                    shopId = SpUtils.getInteger(getActivity(), "shopId", 0);
                    getBigImg(shopId);
                    break;
                case 9:
                    view2.setVisibility(View.VISIBLE);
                    banner.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    view2.setVisibility(View.GONE);
                    banner.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initView, so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void lazyLoad() {

    }

}
