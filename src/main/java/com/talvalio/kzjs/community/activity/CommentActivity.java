/*
 * Shows one community post handed over in the launching Intent, loads its comment list from the
 * server, and lets the user favourite it, like it and post a comment. onCreate binds the views,
 * registers with EventBus and reads the session values that every request sends. It then fills the
 * header from the Intent before fetching comments, because the fetch needs the post id taken from
 * that Intent. The like, favourite and comment requests change the local flags, counters and icons
 * only after the server answers with code 1, and then post a ChangeMessageEvent(7). Writing a
 * comment goes through a full-screen PopupWindow, and closing it brings back the bottom comment
 * bar.
 */
package com.talvalio.kzjs.community.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.BaseBean;
import com.talvalio.kzjs.bean.CommentListBean;
import com.talvalio.kzjs.bean.CommunityListBean;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.ActivityUtils;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.GlideRoundTransform;
import com.talvalio.kzjs.utils.MySingle;
import com.talvalio.kzjs.utils.PictureInfoActivity;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentActivity extends BaseActivity {
    @BindView(R.id.rl_comment)
    RelativeLayout rl_comment;
    @BindView(R.id.head_img)
    ImageView head_img;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.attention)
    TextView attention;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.zan)
    TextView zan;
    @BindView(R.id.comment)
    TextView comment;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.collect)
    ImageView collect;
    @BindView(R.id.img_zan)
    ImageView img_zan;
    /**
     * Built only when the post has at least one image; it shows imageList in a three-column grid.
     */
    private CommonAdapter<String> adapterImag;
    /**
     * Replaced by the post's own list in getHeadData; the image adapter and the image click
     * handler both read this field.
     */
    private List<String> imageList = new ArrayList<>();
    @BindView(R.id.recyclerView_img)
    RecyclerView recyclerView_img;
    @BindView(R.id.recyclerView_comment)
    RecyclerView recyclerView_comment;
    @BindView(R.id.ll_attention)
    LinearLayout ll_attention;
    @BindView(R.id.ll_unattention)
    LinearLayout ll_unattention;
    /**
     * Session and device values are read once in onCreate and passed unchanged to every
     * HttpBusiness call in this class.
     */
    private String token;
    public String jpushId;
    private int versionCode;
    private String modelCode;
    /**
     * Id of the shown post, taken from the Intent in getHeadData; it stays 0 until then. It is
     * sent as collection_id or focus_id.
     */
    private int commentId;
    /**
     * Favourite flag: 0 means not favourited and 1 means favourited. With any other value the
     * click handlers below send nothing.
     */
    int is_collection;
    /**
     * Like flag with the same 0/1 convention, seeded from the post's is_focus field.
     */
    int is_zan;
    /**
     * Replaced as a whole on every successful fetch rather than appended to.
     */
    private List<CommentListBean.DataBean> commentLisy = new ArrayList<>();
    private CommonAdapter<CommentListBean.DataBean> adapterComment;
    private PopupWindow menupop;
    /**
     * Local copies of the shown counts, changed by one on each successful like, unlike or comment
     * so the labels update without reloading the post.
     */
    int commentSize;
    int zanSize;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);
        // The guard stops a second register call for the same subscriber, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        title.setText("评论");
        // An empty string is used when no value has been saved under the key.
        token = SpUtils.getString(this, "token", "");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this, "jpush", "");
        // Must run before getCommentList, because it sets commentId; reversing the two would
        // request comments for id 0.
        getHeadData();
        getCommentList();
    }

    private void getCommentList() {
        HashMap params = new HashMap<>();
        // The id is sent as a string, e.g. 57 becomes "57".
        params.put("collection_id", commentId + "");
        HttpBusiness.GetLoginAsynHttp(this, "/api/community/commentlist", params, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String backData) {
                CommentListBean bean = new Gson().fromJson(backData, CommentListBean.class);
                // Only code 1 counts as success; any other code shows the server's msg, and the
                // list on screen is left unchanged.
                if (bean.code == 1) {
                    // The field is swapped before setCommentUi builds its adapter, so that adapter
                    // and convert read the same list.
                    commentLisy = bean.data;
                    setCommentUi();
                } else {
                    ToastUtils.getBottomToast(getApplicationContext(), bean.msg);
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

    private void setCommentUi() {
        // A GridLayoutManager with a span count of 1 lays the comments out as a single column.
        recyclerView_comment.setLayoutManager(new GridLayoutManager(this, 1));
        // A new adapter is created on every fetch. Its convert reads commentLisy by position,
        // which matches the list handed to the adapter because both point to the same list at that
        // moment.
        adapterComment = new CommonAdapter<CommentListBean.DataBean>(this, R.layout.item_comment_list, commentLisy) {
            @Override
            protected void convert(ViewHolder holder, CommentListBean.DataBean bean, int position) {
                ImageView imgHead = holder.getView(R.id.head_img);
                TextView name = holder.getView(R.id.name);
                TextView comment = holder.getView(R.id.content);
                // CircleCrop shows each commenter's avatar as a circle. The row shows the
                // nickname, while the header shows the username.
                Glide.with(CommentActivity.this).load(commentLisy.get(position).userinfo.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imgHead);
                name.setText(commentLisy.get(position).userinfo.nickname);
                comment.setText(commentLisy.get(position).content);

            }
        };
        recyclerView_comment.setAdapter(adapterComment);
        adapterComment.notifyDataSetChanged();
    }

    private void getHeadData() {
        // Precondition: the launching Intent must carry a CommunityListBean.DataBean under the key
        // "list".
        CommunityListBean.DataBean bean = (CommunityListBean.DataBean) getIntent().getSerializableExtra("list");
        commentId = bean.id;
        Glide.with(this).load(bean.userinfo.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(head_img);
        name.setText(bean.userinfo.username);
        is_collection = bean.is_collection;
        // The like state comes from the post's is_focus field.
        is_zan = bean.is_focus;
        // Exactly one of the two attention layouts is visible, and the collect icon matches the
        // flag; a value other than 0 or 1 leaves the layout's defaults.
        if (is_collection == 0) {
            ll_attention.setVisibility(View.VISIBLE);
            ll_unattention.setVisibility(View.GONE);
            collect.setImageResource(R.mipmap.shoucang);
        } else if (is_collection == 1) {
            ll_attention.setVisibility(View.GONE);
            ll_unattention.setVisibility(View.VISIBLE);
            collect.setImageResource(R.mipmap.shoucang_hig);
        }
        if (is_zan == 0) {
            img_zan.setImageResource(R.mipmap.unzan);
        } else if (is_zan == 1) {
            img_zan.setImageResource(R.mipmap.dianzan_green);
        }
        // TextUtils.isEmpty treats null and "" alike, so a post without a title hides the text
        // view.
        if (TextUtils.isEmpty(bean.title)) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(bean.title);
        }
        // The count is both shown and stored; for example, comment_num 4 shows "4", and one
        // successful comment raises it to 5.
        comment.setText(bean.comment_num + "");
        commentSize = bean.comment_num;
        zan.setText(bean.focus_num + "");
        zanSize = bean.focus_num;
        imageList = bean.images;
        // With no images the grid is hidden and no image adapter is created.
        if (imageList.size() == 0) {
            recyclerView_img.setVisibility(View.GONE);
        } else {
            recyclerView_img.setVisibility(View.VISIBLE);
            recyclerView_img.setLayoutManager(new GridLayoutManager(this, 3));
            adapterImag = new CommonAdapter<String>(this, R.layout.item_dynamic_img, imageList) {
                @Override
                protected void convert(ViewHolder holder, String bean, int position) {
                    ImageView img = holder.getView(R.id.img);
                    if (imageList.size() > 0) {
                        // Each picture gets rounded corners through GlideRoundTransform(5).
                        RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));
                        Glide.with(CommentActivity.this).load(imageList.get(position)).apply(options).into(img);
                    }
                }
            };
            adapterImag.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    //跳转到大图片展示页面
                    Intent intent = new Intent(CommentActivity.this, PictureInfoActivity.class);
                    // The whole list and the tapped index are passed so the viewer opens at the
                    // picture that was tapped.
                    intent.putStringArrayListExtra("pic_url", (ArrayList<String>) imageList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves the long press unhandled.
                    return false;
                }
            });
            recyclerView_img.setAdapter(adapterImag);
            adapterImag.notifyDataSetChanged();
        }
    }

    /**
     * All six ids listed here are routed to this one method, which dispatches on the view id.
     */
    @OnClick({R.id.back, R.id.collect, R.id.img_zan, R.id.ll_attention, R.id.ll_unattention, R.id.ll_comment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_attention:
                // A second tap that isFastDoubleClick reports as too quick is dropped, so one
                // toggle request is sent instead of two opposing ones.
                if (ActivityUtils.IntentUtils.isFastDoubleClick()) {
                    return;
                }
                // The request asks for the opposite of the current state: flag 0 sends
                // getCollect(1), and flag 1 sends getCollect(0).
                if (is_collection == 0) {
                    getCollect(1);
                } else if (is_collection == 1) {
                    getCollect(0);
                }
                break;
            // Same toggle as ll_attention, because both layouts stand for the same favourite
            // state.
            case R.id.ll_unattention:
                if (ActivityUtils.IntentUtils.isFastDoubleClick()) {
                    return;
                }
                if (is_collection == 0) {
                    getCollect(1);
                } else if (is_collection == 1) {
                    getCollect(0);
                }
                break;
            // The collect icon triggers the same favourite toggle.
            case R.id.collect:
                if (ActivityUtils.IntentUtils.isFastDoubleClick()) {
                    return;
                }
                if (is_collection == 0) {
                    getCollect(1);
                } else if (is_collection == 1) {
                    getCollect(0);
                }
                break;
            case R.id.img_zan:
                if (ActivityUtils.IntentUtils.isFastDoubleClick()) {
                    return;
                }
                // The like toggle works the same way: flag 0 sends getZan(1), and flag 1 sends
                // getZan(0).
                if (is_zan == 0) {
                    getZan(1);
                } else if (is_zan == 1) {
                    getZan(0);
                }
                break;
            case R.id.ll_comment:
                // The comment bar stays hidden while the popup is open. It is shown again whenever
                // the popup closes (see the dismiss listener in showCommentPop).
                showCommentPop();
                rl_comment.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * type 1 likes the post and type 0 removes the like. The icon, counter and flag change only on
     * success; for example, zanSize 12 becomes 13 after a like, then 12 again after an unlike.
     */
    private void getZan(final int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("fabulous", type + "");
        params.put("focus_id", commentId + "");
        HttpBusiness.PostLoginMapHttp(this, "/api/community/fabulous", params, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String backData) {
                BaseBean bean = new Gson().fromJson(backData, BaseBean.class);
                if (bean.code == 1) {
                    // The change is broadcast to other subscribers before the local icon and
                    // counter are updated.
                    EventBus.getDefault().post(new ChangeMessageEvent(7));
                    if (type == 0) {
                        img_zan.setImageResource(R.mipmap.unzan);
                        zanSize -= 1;
                        zan.setText(zanSize + "");
                        is_zan=0;
                    } else if (type == 1) {
                        img_zan.setImageResource(R.mipmap.dianzan_green);
                        zanSize += 1;
                        zan.setText(zanSize + "");
                        is_zan=1;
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

    /**
     * type 1 favourites the post and type 0 removes it. On success it swaps the icon and the two
     * layouts, shows a toast and stores the new flag; on failure nothing visible changes.
     */
    private void getCollect(final int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("collection_type", type + "");
        params.put("collection_id", commentId + "");
        HttpBusiness.PostLoginMapHttp(this, "/api/community/collection", params, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String backData) {
                BaseBean bean = new Gson().fromJson(backData, BaseBean.class);
                if (bean.code == 1) {
                    EventBus.getDefault().post(new ChangeMessageEvent(7));
                    if (type == 0) {
                        collect.setImageResource(R.mipmap.shoucang);
                        ll_attention.setVisibility(View.VISIBLE);
                        ll_unattention.setVisibility(View.GONE);
                        ToastUtils.getBottomToast(CommentActivity.this, "取消收藏");
                        is_collection=0;
                    } else if (type == 1) {
                        collect.setImageResource(R.mipmap.shoucang_hig);
                        ll_attention.setVisibility(View.GONE);
                        ll_unattention.setVisibility(View.VISIBLE);
                        ToastUtils.getBottomToast(CommentActivity.this, "收藏成功");
                        is_collection=1;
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

    /**
     * 在activity使用
     * 显示在窗口下面
     */
    private void showCommentPop() {
        //打开软键盘
        MySingle.getApplication().getInputMethodManager(this).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Inflated without a parent because the PopupWindow becomes the view's only container.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_comment, null);
        // The popup covers the whole window, and passing true makes it focusable so the EditText
        // can take keyboard input.
        menupop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //将布局文件设置给PopupWindow
        menupop.setContentView(contentView);
        View viewId = contentView.findViewById(R.id.viewId);
        final EditText editText = contentView.findViewById(R.id.et_popcomment_content);
        final TextView textView = contentView.findViewById(R.id.tv_popcomment_send);
        // Focus goes to the input straight away so the keyboard opened above types into it.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        // However the popup closes (backdrop, back key, send or error), the comment bar comes back.
        menupop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rl_comment.setVisibility(View.VISIBLE);
            }
        });
        // The backdrop view closes the popup, and the dismiss listener restores the comment bar as
        // well.
        viewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menupop.dismiss();
                rl_comment.setVisibility(View.VISIBLE);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send label takes the highlight colour while there is text and goes back to
                // grey once the field is cleared.
                if (editText.getText().toString().length() > 0) {
                    textView.setTextColor(Color.parseColor("#07E1BE"));
                } else {
                    textView.setTextColor(Color.parseColor("#CCCCCC"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = editText.getText().toString();
                // Empty input only shows a toast; no request is sent and the popup stays open.
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.getBottomToast(CommentActivity.this.getApplicationContext(), "请输入评论内容");
                } else {
                    setComment(comment);
                }
            }
        });
        //显示PopupWindow
        View rootview = getWindow().getDecorView();
        // Shown along the bottom edge of the decor view, the activity window's root.
        menupop.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

    }

    /**
     * The post id goes in as an int here, while the other requests send it as a string.
     */
    private void setComment(String comment) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("collection_id", commentId);
        map.put("content", comment);
        HttpBusiness.PostLoginMapHttp(this, "/api/community/commentrelease", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String backData) {
                BaseBean bean = new Gson().fromJson(backData, BaseBean.class);
                // Success raises the counter (e.g. 4 to 5), broadcasts the change, closes the
                // popup and reloads the list so the new comment appears.
                if (bean.code == 1) {
                    commentSize += 1;
                    CommentActivity.this.comment.setText(commentSize + "");
                    EventBus.getDefault().post(new ChangeMessageEvent(7));
                    menupop.dismiss();
                    rl_comment.setVisibility(View.VISIBLE);
                    getCommentList();
                    ToastUtils.getBottomToast(getApplicationContext(), "评论成功");
                } else {
                    ToastUtils.getBottomToast(getApplicationContext(), bean.msg);
                }
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onError() {
                // On a network error the popup closes and the typed text is discarded with it; the
                // dismiss listener shows the comment bar again.
                menupop.dismiss();
            }
        });
    }

    /**
     * 接收eventbus发送过来的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChange(ChangeMessageEvent baseEvent) {
        if (baseEvent != null) {
            baseEvent.getType();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop arriving once the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }


}
