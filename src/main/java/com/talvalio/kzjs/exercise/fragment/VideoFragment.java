/*
 * Shows a two-column grid of videos for one category and opens the player at the tapped item.
 * initView reads the stored token, device model, version code and push id, then calls getData.
 * getData sends these with the category id and the stored shop id. When a response has code 1, its
 * list replaces listBeans and setRecyclerView builds a new adapter over that list. Each tap hands
 * the tapped position and the whole list to VideoPlayActivity.
 */
package com.talvalio.kzjs.exercise.fragment;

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
import com.talvalio.kzjs.bean.VideoListBean;
import com.talvalio.kzjs.exercise.activity.VideoPlayActivity;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseFragment;
import com.talvalio.kzjs.utils.GlideRoundTransform;
import com.talvalio.kzjs.utils.SpUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoFragment extends BaseFragment {
    @BindView(R.id.rl_video)
    RecyclerView rl_video;

    /**
     * Each successful response replaces this list rather than filling it; the adapter and the
     * click handler read whatever list this field holds at that time.
     */
    private List<VideoListBean.DataBean.ListBean> listBeans = new ArrayList<>();
    private CommonAdapter<VideoListBean.DataBean.ListBean> adapter;

    /**
     * Category sent as the "category" request parameter; it is read from the fragment arguments in
     * getData.
     */
    private int id;

    /**
     * These header values are read once in initView and are not refreshed later in this instance.
     */
    private String token;
    private String modelCode;
    private int versionCode;
    public String jpushId;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    /**
     * The arguments bundle starts empty, so getData's getInt("id") yields 0 unless a caller adds
     * an "id" entry before initView runs.
     */
    public static VideoFragment newInstance() {
        Bundle args = new Bundle();
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        ButterKnife.bind(this, v);
        token = SpUtils.getString(getActivity(), "token", "");//获取登录后的唯一凭证
        versionCode = APPConst.getVercode(getActivity());
        modelCode = APPConst.getModel(getActivity());
        jpushId = SpUtils.getString(getActivity(), "jpush", "");

        getData();
    }

    private void getData() {

        id = getArguments().getInt("id");
        HashMap params = new HashMap<>();
        params.put("category", id + "");
        // Ids are sent as strings; if the "shopId" preference is missing, "0" is sent.
        params.put("store_id", SpUtils.getInteger(getActivity(), "shopId", 0) + "");
        HttpBusiness.GetLoginAsynHttp(getActivity(), "api/video_task/index", params,token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String json) {
                VideoListBean videoListBean = new Gson().fromJson(json, VideoListBean.class);
                // Any other code leaves the grid without an adapter, so nothing is shown.
                if (videoListBean.code == 1) {
                    listBeans = videoListBean.data.list;
                    setRecyclerView();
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

    private void setRecyclerView() {
        // The response can arrive after the fragment is detached; getActivity() is then null, and
        // building the adapter or loading images with it would fail.
        if(getActivity() == null){
            return;
        }
        rl_video.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Each call builds a new layout manager and adapter, bound to the list held at this
        // moment.
        adapter = new CommonAdapter<VideoListBean.DataBean.ListBean>(getActivity(), R.layout.item_fragment_video, listBeans) {
            @Override
            protected void convert(ViewHolder holder, VideoListBean.DataBean.ListBean bean, int position) {
                TextView title = holder.getView(R.id.title);
                title.setText(listBeans.get(position).video_name);

                ImageView img = holder.getView(R.id.img);

                TextView time = holder.getView(R.id.time);
                time.setText(listBeans.get(position).duration);

                // Covers are drawn through GlideRoundTransform with the value 5 before Glide puts
                // them into the ImageView.
                RequestOptions options = new RequestOptions()
                        .transform(new GlideRoundTransform(5));
                Glide.with(getActivity()).load(listBeans.get(position).cover_url).apply(options).into(img);
            }
        };
        rl_video.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                // The player gets the tapped index and the full list so it can start at that
                // entry; the cast to Serializable fails at run time if the list's class does not
                // implement it.
                intent.putExtra("pos",position);
                intent.putExtra("list",(Serializable)listBeans);
                startActivity(intent);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }
}
