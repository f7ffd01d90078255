/*
 * Lists the signed-in user's own community posts and lets the user delete them. onCreate reads the
 * token and device values, wires the buttons and calls getData. getData fetches the posts; a
 * success reply replaces the list field and then either shows the empty panel or calls setData,
 * which builds a fresh adapter over that list. Each row shows text, counts, time, review state and
 * location, plus a nested three-column image grid whose taps open a picture viewer at the tapped
 * index. A confirmed delete is sent to the server, and the whole list is then reloaded through
 * getData.
 */
package com.talvalio.kzjs.mine.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.BaseBean;
import com.talvalio.kzjs.bean.MyDynamicBean;
import com.talvalio.kzjs.community.activity.PublishActivity;
import com.talvalio.kzjs.myView.MyDialog;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.DateUtils;
import com.talvalio.kzjs.utils.GlideRoundTransform;
import com.talvalio.kzjs.utils.PictureInfoActivity;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyDynamicActivity extends BaseActivity {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Built anew by every setData call, over whatever list object the field held at that moment.
     */
    private CommonAdapter<MyDynamicBean.DataBean> adapter;
    /**
     * Each successful fetch replaces this list rather than refilling it, and the row binding code
     * reads it by position.
     */
    public List<MyDynamicBean.DataBean> list = new ArrayList<>();
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.img_photo)
    ImageView img_photo;
    @BindView(R.id.go_activity)
    TextView go_activity;
    @BindView(R.id.ll_un)
    LinearLayout ll_un;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.text)
    TextView text;

    private String token;

    private int versionCode;
    public String jpushId;
    private String modelCode;
    private int post;
    private CommonAdapter<String> adapterImag;
    /**
     * Each row overwrites this field as it binds, so it reflects only the last row bound; each
     * image adapter is given the value that was current when it was created.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    private ArrayList<String> imageListintent = new ArrayList<>();
    /**
     * Holds the delete dialog that is currently shown; both of its buttons dismiss it through this
     * field.
     */
    AlertDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
        ButterKnife.bind(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both the photo icon and the go_activity text open the publish screen and finish this
        // one, so this list is no longer on the back stack.
        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyDynamicActivity.this, PublishActivity.class));
                finish();
            }
        });
        // Read once here; every request below, deletes included, reuses these values.
        token = SpUtils.getString(this, "token", "");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this, "jpush", "");
        getData();
        go_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyDynamicActivity.this, PublishActivity.class));
                finish();
            }
        });
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        // The params map is empty, so the GET carries only the login and device values. Errors and
        // the login callback do nothing, so the screen keeps its last state.
        HttpBusiness.GetLoginAsynHttp(this, "/api/community/mydynamic", params, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                MyDynamicBean myDynamicBean = new Gson().fromJson(response, MyDynamicBean.class);
                // Only code 1 counts as success; any other code shows the server's msg as a toast.
                if (myDynamicBean.code == 1) {
                    list = myDynamicBean.data;
                    // A null or empty result hides the list and shows the ll_un panel instead of
                    // building an adapter.
                    if (list == null || list.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        ll_un.setVisibility(View.VISIBLE);
                    } else {
                        setData();
                    }
                } else {
                    ToastUtils.getBottomToast(getApplicationContext(), myDynamicBean.msg);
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


    private void setData() {

        // Turns off nested scrolling for this list, so it does not take part in nested-scroll
        // handling with a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // A span count of 1 lays the posts out as a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);
        // convert reads each post from the list field by position rather than from dataBean; both
        // point to the same item as long as the field still holds the list this adapter was built
        // on.
        adapter = new CommonAdapter<MyDynamicBean.DataBean>(MyDynamicActivity.this, R.layout.item_activity_my_dynamic, list) {
            @Override
            protected void convert(ViewHolder holder, MyDynamicBean.DataBean dataBean, int position) {
                RecyclerView imgRecyclerView = holder.getView(R.id.recyclerView_img);
                TextView comment = holder.getView(R.id.comment);
                TextView zan = holder.getView(R.id.zan);
                TextView time = holder.getView(R.id.time);
                TextView status = holder.getView(R.id.status);
                TextView shop_name = holder.getView(R.id.shop_name);
                ImageView delete = holder.getView(R.id.delete);
                ImageView img_loach = holder.getView(R.id.img_loach);
                RelativeLayout rl = holder.getView(R.id.rl);
                // The listener is set again at every bind, so a recycled row deletes the post it
                // currently shows.
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses the login dialog layout and replaces its title with the delete
                        // prompt, which asks the user to confirm deleting this post.
                        View dialogView = LayoutInflater.from(MyDynamicActivity.this).inflate(R.layout.dialog_login, null);
                        dialog = MyDialog.showDialog(MyDynamicActivity.this, dialogView);
                        dialog.show();
                        TextView id_cancel = dialogView.findViewById(R.id.id_cancel);
                        TextView id_sure = dialogView.findViewById(R.id.id_sure);
                        TextView tv_title = dialogView.findViewById(R.id.tv_title);
                        tv_title.setText("确定删除该动态");
                        id_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        id_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, Object> map = new HashMap<>();
                                // Sends the post's id under the key collection_id; position comes
                                // from the bind that set this listener.
                                map.put("collection_id", list.get(position).id);
                                HttpBusiness.PostLoginMapHttp(MyDynamicActivity.this, "/api/community/mydynamicdel", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                                    @Override
                                    public void onResponse(String response) {
                                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                                        if (baseBean.code == 1) {
                                            // After a success the row is dropped locally, and
                                            // getData then reloads the whole list and builds a new
                                            // adapter; if no posts remain, the empty panel
                                            // appears.
                                            list.remove(position);
                                            getData();
                                            ToastUtils.getBottomToast(getApplicationContext(), "删除成功");
                                        } else {
                                            ToastUtils.getBottomToast(getApplicationContext(), baseBean.msg);
                                        }
                                    }

                                    @Override
                                    public void onError() {

                                    }

                                    @Override
                                    public void onLogin() {

                                    }
                                });
                                // The dialog is closed right after the delete request is handed to
                                // HttpBusiness, whatever the result.
                                dialog.dismiss();
                            }
                        });
                    }
                });
                TextView content = holder.getView(R.id.content);
                // A null or empty title hides the text view instead of leaving a blank line.
                if (TextUtils.isEmpty(list.get(position).title)) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setText(list.get(position).title);
                    content.setVisibility(View.VISIBLE);
                }
                // Counts are joined with "" to make strings; setText with a bare int would treat
                // it as a string resource id.
                comment.setText(list.get(position).comment_num + "");
                zan.setText(list.get(position).focus_num + "");
                // start_time is turned into text and formatted by DateUtils.stampToDate.
                time.setText(DateUtils.stampToDate(list.get(position).start_time + ""));
                status.setText(list.get(position).is_state);

                // The review state is read back from the view. The value 审核中 (under review) hides
                // the rl block with INVISIBLE, so it keeps its space; any other value shows it.
                String is_state = status.getText().toString().trim();
                if (is_state.equals("审核中")) {
                    rl.setVisibility(View.INVISIBLE);
                } else {
                    rl.setVisibility(View.VISIBLE);
                }
                // Without an address, the shop name and location icon are made INVISIBLE, which
                // keeps their space in the row; with an address, both are shown.
                if (TextUtils.isEmpty(list.get(position).address)) {
                    shop_name.setVisibility(View.INVISIBLE);
                    img_loach.setVisibility(View.INVISIBLE);
                } else {
                    shop_name.setText(list.get(position).address);
                    shop_name.setVisibility(View.VISIBLE);
                    img_loach.setVisibility(View.VISIBLE);
                }

                // images must be non-null because size() is called on it directly. A row without
                // images hides its image grid entirely and a row with images shows it again.
                imageList = list.get(position).images;
                if (imageList.size() == 0) {
                    imgRecyclerView.setVisibility(View.GONE);
                } else {
                    imgRecyclerView.setVisibility(View.VISIBLE);
                    post = position;
                    // Three columns: for example, five images fill one line of three and a second
                    // line of two.
                    GridLayoutManager mLayoutManager = new GridLayoutManager(MyDynamicActivity.this, 3);
                    imgRecyclerView.setLayoutManager(mLayoutManager);

                    // Each bind creates a new image adapter over this row's images, which replaces
                    // whatever adapter a recycled grid had.
                    adapterImag = new CommonAdapter<String>(MyDynamicActivity.this, R.layout.item_dynamic_img, imageList) {
                        @Override
                        protected void convert(ViewHolder holder, String s, int position) {
                            ImageView imgView = holder.getView(R.id.img);
                            // s is this row's own image, not the shared imageList field.
                            if (!TextUtils.isEmpty(s)) {
                                // Each image is loaded through Glide with GlideRoundTransform
                                // applied; an empty URL leaves the view as it was.
                                RequestOptions requestOptions = new RequestOptions().transform(new GlideRoundTransform(5));
                                Glide.with(MyDynamicActivity.this).load(s).apply(requestOptions).into(imgView);
                            }
                        }
                    };
                    adapterImag.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position1) {
                            Intent intent = new Intent(MyDynamicActivity.this, PictureInfoActivity.class);
                            // The viewer gets the post's whole image list plus the tapped index;
                            // for example, tapping the third image of a post sends all its URLs
                            // and position 2.
                            intent.putStringArrayListExtra("pic_url", list.get(position).images);
                            intent.putExtra("position", position1);
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                    imgRecyclerView.setAdapter(adapterImag);
                    adapterImag.notifyDataSetChanged();
                }
            }

        };
        // Attaching the adapter displays the rows; each reload repeats this with a new adapter.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


    }
}
