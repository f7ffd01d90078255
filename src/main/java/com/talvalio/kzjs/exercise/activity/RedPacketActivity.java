/*
 * Runs a daily sign-in red packet screen, along with a step count and a video-ad reward. onCreate
 * reads the saved token and device data, then starts separate requests. One loads the sign-in
 * status, which fills the streak text and the 领红包 button. The others load the banner ad list for
 * the saved shopId, the step count when none is cached, and the daily video-claim limit. A button
 * tap signs first and then opens the packet when signStatus is 0, or opens it directly when it is
 * 1; the opened dialog's draw view posts the claim. Step updates arrive as EventBus type 6 events,
 * and the screen registers in onCreate and unregisters in onDestroy.
 */
package com.talvalio.kzjs.exercise.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.TTAdManagerHolder;
import com.talvalio.kzjs.WebViewActivity;
import com.talvalio.kzjs.bean.AdvBean;
import com.talvalio.kzjs.bean.BaseBean;
import com.talvalio.kzjs.bean.OpenRedBean;
import com.talvalio.kzjs.bean.RedStuatBean;
import com.talvalio.kzjs.bean.SignRedBean;
import com.talvalio.kzjs.bean.VideoSizeBean;
import com.talvalio.kzjs.bean.WalkListBean;
import com.talvalio.kzjs.myView.MyDialog;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.GlideRoundTransform;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.StatusBarUtil;
import com.talvalio.kzjs.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketActivity extends BaseActivity{
    @BindView(R.id.tx_video)
    TextView tx_video;
    @BindView(R.id.sign_red)
    TextView sign_red;
    @BindView(R.id.text_sign_day)
    TextView text_sign_day;
    @BindView(R.id.walk_step)
    TextView walk_step;
    @BindView(R.id.video_size)
    TextView video_size;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.banner)
    BGABanner banner;
    private String token;
    private String stepNum;
    private int versionCode;//版本号
    private String modelCode;//手机型号
    public  String jpushId;
    /**
     * Streak count: set by the status call, overwritten by the sign call, and shown both in the
     * dialog and in the streak text.
     */
    private int sign_count;
    /**
     * 0 before today's sign-in and 1 after it; onViewClicked uses it to decide whether a tap signs
     * first or only opens. It stays 0 until the status call answers, so a tap made before then
     * goes through the sign request.
     */
    private int signStatus;
    /**
     * Streak as reported by the status call.
     */
    private int signDay;
    /**
     * Banner entries from the ad list; each response replaces the whole list and may set it to
     * null. Clicks look entries up by banner position, so the list must match the images handed to
     * the banner in the same order.
     */
    private List<AdvBean.DataBean.ListBean.RedpacketBottomBean> headBeans = new ArrayList<>();
    AlertDialog dialog;
    /**
     * 1 cash, 2 coins, 3 points, set by the status and sign responses; it picks the unit label in
     * the dialog, and any other value leaves the label as laid out.
     */
    private int award_type;

    private int award_value;

    /**
     * 0 unclaimed, 1 claimed; getRedOpen does nothing unless it is 0, and only the status response
     * sets it.
     */
    private int redStuatus;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        // Binding must come before any use of the @BindView fields, including in the request
        // callbacks started below.
        ButterKnife.bind(this);
        // The guard is needed because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Falls back to an empty token when none is saved; the logged-in requests still send it.
        token = SpUtils.getString(this, "token", "");
        versionCode= APPConst.getVercode(this);
        modelCode= APPConst.getModel(this);
        jpushId = SpUtils.getString(this,"jpush","");
        StatusBarUtil.setImmersiveStatusBar(this,true);
        getRedStuat();
        // shopId defaults to 0 when none is saved, and that 0 is sent as store_id.
        getBigImg(SpUtils.getInteger(this,"shopId",0));
        // A non-zero cached count is pushed to the server at once. A value of 0 means no count is
        // cached, so the server's current count is fetched and then synced back. Example: cached 0
        // and server curr_step 4200 gives sync_step with "4200" and the label 4200/10000.
        int step_num = SpUtils.getInteger(this, "stepNum", 0);
        if (0 == step_num) {
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("", "");
            HttpBusiness.PostLoginMapHttp(this, "api/activity/user_step",
                    stringObjectHashMap, token, 1, modelCode, versionCode, jpushId,"",new HttpCallBack() {

                        @Override
                        public void onResponse(String result) {
                            WalkListBean walkListBean = new Gson().fromJson(result, WalkListBean.class);
                            // Any code other than 1 leaves the step label unchanged and skips the
                            // sync.
                            if (walkListBean.code == 1) {
                                int curr_step = walkListBean.data.curr_step;
                                sendWalk(curr_step+"");
                                walk_step.setText(curr_step+"/10000");
                            }

                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onLogin() {

                        }
                    });

        } else {
            sendWalk(""+step_num);
            walk_step.setText(step_num +"/10000");
        }
        // These two calls do not depend on the requests above. initAd must run before any video
        // tap, because loadAd uses mTTAdNative.
        getVideoSize();
        initAd();
    }
    /**
     * Holds the most recently loaded video ad until it is shown; it is null before any load and
     * after each show.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Creates the ad loader from the application context and asks the ad SDK for any permissions
     * it needs; mTTAdNative stays null until this runs.
     */
    private void initAd(){
        //step3:创建TTAdNative对象
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        mTTAdNative= ttAdManager.createAdNative(getApplicationContext());
    }
    private TTAdNative mTTAdNative;
    /**
     * 视频获取
     */
    private void getVideoSize(){
        // Fills the video label with the daily claim limit, e.g. red_day_num 3 gives 观看能领，每日限领3次.
        // Other codes and errors leave the label as it was.
        HashMap<String, String> stringObjectHashMap = new HashMap<>();
        HttpBusiness.GetLoginAsynHttp(this, "api/video_task/awardstatus", stringObjectHashMap, token, 1, modelCode, versionCode,jpushId,"", new HttpCallBack() {
            @Override
            public void onResponse(String result) {
                VideoSizeBean videoSizeBean = new Gson().fromJson(result,VideoSizeBean.class);
                if (videoSizeBean.code==1){
                    video_size.setText("观看能领，\n每日限领"+videoSizeBean.data.red_day_num+"次");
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
     * 大图接口
     */
    private void getBigImg(int shop_id) {
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("store_id",shop_id);
        // Posted without a token. On code 1 the redpacket_bottom list replaces headBeans and the
        // banner is rebuilt; any other code toasts the server message.
        HttpBusiness.PostMapHttp(this, "api/ad_position/ad_list", stringObjectHashMap, 1, modelCode, versionCode,jpushId,"",new HttpCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                AdvBean advBean = gson.fromJson(result, AdvBean.class);
                if (advBean.code == 1) {
                    headBeans = advBean.data.list.redpacket_bottom;
                    setHeadAdvData();
                } else {
                    ToastUtils.getBottomToast(getApplicationContext(), advBean.msg);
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
     * Autoplay is stopped first and is never restarted here. A null list hides the banner and
     * returns before the click delegate is set, while an empty list hides it but still sets the
     * delegate.
     */
    private void setHeadAdvData() {
        //取消自动轮播
        banner.stopAutoPlay();
        if (headBeans == null) {
            banner.setVisibility(View.GONE);
            return;
        } else {
            banner.setVisibility(View.VISIBLE);
            if (headBeans.size() > 0) {
                List<String> imgUrls = new ArrayList<>();
                for (int i = 0; i < headBeans.size(); i++) {
                    imgUrls.add(headBeans.get(i).img);
                }
                // The tips list always has three empty entries, whatever the number of images.
                banner.setData(imgUrls, Arrays.asList("", "", ""));
                banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, String imgString, int position) {
                        //加载图片,可使用glide,fresco等图片加载库
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.placeholder(R.mipmap.banner_error);
                        // Two separate option sets are applied to the same request: the first
                        // gives the placeholder, the second the GlideRoundTransform with 15.
                        RequestOptions transform = new RequestOptions().transform(new GlideRoundTransform(15));
                        Glide.with(RedPacketActivity.this).load(imgString).apply(requestOptions).apply(transform).into(itemView);
                    }
                });
            } else {
                banner.setVisibility(View.GONE);
            }
        }
        //点击事件
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                // Type 1 opens the entry's url_jump in WebViewActivity and type 2 does nothing.
                // Type 3 picks an in-app screen by app_jump: 1 sign, 2 subscribe, 3 this activity
                // class again. Other values are ignored.
                switch (headBeans.get(position).type){
                    case  1:

                        startActivity(new Intent(RedPacketActivity.this, WebViewActivity.class)
                                .putExtra("url",headBeans.get(position).url_jump)
                        );
                        break;
                    case  2:
                        break;
                    case  3:

                        int app_jump = headBeans.get(position).app_jump;
                        switch (app_jump){
                            case 1:
                                startActivity(new Intent(RedPacketActivity.this, SignActivity.class)
                                );
                                break;
                            case 2:
                                startActivity(new Intent(RedPacketActivity.this, SubscribeActivity.class)
                                );
                                break;
                            case 3:
                                startActivity(new Intent(RedPacketActivity.this, RedPacketActivity.class)
                                );

                        }
                        break;

                }
            }
        });
    }

    /**
     * 红包状态
     */
    private void getRedStuat(){
        HashMap<String, String> stringObjectHashMap = new HashMap<>();
        // Loads today's state into the fields and sets the streak text. The button reads 领红包 while
        // not signed in. Once the award is claimed it reads 已领取, stops taking clicks and gets the
        // claimed background. Signed in but unclaimed leaves the button as laid out.
        HttpBusiness.GetLoginAsynHttp(this, "api/sign_activity/status", stringObjectHashMap, token, 1, modelCode, versionCode,jpushId,"", new HttpCallBack() {
            @Override
            public void onResponse(String result) {
                RedStuatBean redStuatBean = new Gson().fromJson(result,RedStuatBean.class);
                if (redStuatBean.code==1){
                    signStatus = redStuatBean.data.sign_in; //0 未签到 1 已签到
                    redStuatus = redStuatBean.data.award_status;// 0 未领取 1 已领取
                    sign_count = redStuatBean.data.sign_count;
                    award_type = redStuatBean.data.award_info.award_type;  //// 1 现金 2 金币 3 积分
                    award_value = redStuatBean.data.award_info.award_value;
                    text_sign_day.setText("已经连续签到"+sign_count+"天");
                    // Only the status answer sets signDay; the sign call updates sign_count alone.
                    signDay = sign_count;
                    if (signStatus==0){
                        sign_red.setText("领红包");
                    }else if (signStatus==0&&redStuatus==0){
                        sign_red.setText("领红包");
                    }else if (redStuatus==1){
                        sign_red.setText("已领取");
                        sign_red.setClickable(false);
                        sign_red.setBackgroundResource(R.drawable.shap_sub_full_btn);
                    }
                }else {
                    ToastUtils.getBottomToast(getApplicationContext(), redStuatBean.msg);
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
     * 签到领红包
     */
    private void getRedData(){
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("","");
        // On code 1 the new streak and award are stored and the packet is opened at once, so a
        // single tap both signs and shows the dialog. Any other code only toasts the message.
        HttpBusiness.PostLoginMapHttp(this, "api/sign_activity/sign", stringObjectHashMap, token, 1, modelCode, versionCode,jpushId,"", new HttpCallBack() {
            @Override
            public void onResponse(String result) {
                SignRedBean signRedBean = new Gson().fromJson(result,SignRedBean.class);
                if (signRedBean.code==1){
                    sign_count   = signRedBean.data.sign_count;
                    award_type = signRedBean.data.award_info.award_type;  //// 1 现金 2 金币 3 积分
                    award_value = signRedBean.data.award_info.award_value;
                    getRedOpen();
                }else {
                    ToastUtils.getBottomToast(getApplicationContext(), signRedBean.msg);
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
     * 打开红包
     */
    private void getRedOpen(){
        // The dialog appears only while the award is unclaimed; otherwise nothing happens. The
        // main button switches to 已领取 and is disabled as soon as the dialog shows, before any
        // claim is sent.
        if (redStuatus==0){
            View contentView = LayoutInflater.from(this).inflate(R.layout.popu_sign_red, null);
            dialog = MyDialog.showDialog(this, contentView);
            dialog.show();
            sign_red.setText("已领取");
            sign_red.setClickable(false);
            sign_red.setBackgroundResource(R.drawable.shap_sub_full_btn);
            TextView draw = contentView.findViewById(R.id.draw);
            TextView tx_integral = contentView.findViewById(R.id.tx_integral);
            TextView sign_type = contentView.findViewById(R.id.sign_type);
            TextView tx_day = contentView.findViewById(R.id.tx_day);
            // The streak and award come from the last status or sign response; e.g. award_type 2
            // with award_value 50 shows 50 金币.
            tx_day.setText(sign_count+"");
            switch (award_type){
                case 1:
                    sign_type.setText("元");
                    tx_integral.setText(award_value+"");
                    break;
                case 2:
                    tx_integral.setText(award_value+"");
                    sign_type.setText("金币");
                    break;
                case 3:
                    tx_integral.setText(award_value+"");
                    sign_type.setText("积分");
                    break;
            }

            // These views are captured here for the claim callback, which hides the card and shows
            // the claimed layout.
            LinearLayout ll_card = contentView.findViewById(R.id.ll_card);
            RelativeLayout rl_lingqu = contentView.findViewById(R.id.rl_lingqu);
            draw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                    stringObjectHashMap.put("","");
                    // Claim request. On code 1 it posts ChangeMessageEvent(5) to other
                    // subscribers, swaps the card for the claimed view, shows the success toast
                    // and bumps the streak text. The dialog closes on success and on a server
                    // error, but stays open on onError, which also makes 领红包 tappable again.
                    HttpBusiness.PostLoginMapHttp(RedPacketActivity.this, "api/sign_activity/award", stringObjectHashMap, token, 1, modelCode, versionCode,jpushId,"", new HttpCallBack() {
                        @Override
                        public void onResponse(String result) {
                            OpenRedBean openRedBean = new Gson().fromJson(result,OpenRedBean.class);
                            if (openRedBean.code==1){
                                EventBus.getDefault().post(new ChangeMessageEvent(5));
                          ll_card.setVisibility(View.GONE);
                          rl_lingqu.setVisibility(View.VISIBLE);
                                toastView(R.mipmap.icon_lingquchenggong);
                                // The streak the packet showed (from the sign or the status answer).
                                text_sign_day.setText("已经连续签到"+sign_count+"天");
                                dialog.dismiss();
                            }else {
                                ToastUtils.getBottomToast(getApplicationContext(), openRedBean.msg);
                                dialog.dismiss();
                            }
                        }
                        @Override
                        public void onError() {
                            // Not claimed: the packet can be opened again (the sign-in is done).
                            signStatus = 1;
                            sign_red.setText("领红包");
                            sign_red.setClickable(true);
                            sign_red.setBackgroundResource(R.drawable.btn_sign_foot);
                        }
                        @Override
                        public void onLogin() {
                        }
                    });
                }
            });
        }
    }
    /**
     * Adds the given image above the fixed 领取成功 text by inserting it at index 0 of the toast's
     * default view, which is cast to LinearLayout.
     */
    public void toastView(int drawbleId) {
        //设置土司
        Toast toast = Toast.makeText(this, "领取成功", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        //获取土司的布局文件
        LinearLayout toastView = (LinearLayout) toast.getView();
        //创建需要添加的图片的ImageView
        ImageView img = new ImageView(this);
        img.setImageResource(drawbleId);
        //将新建的图片添加到土司的布局文件中
        toastView.addView(img, 0);
        toast.show();
    }

    /**
     * Routes the four bound clickable views; text_wald has no field and is bound only for this
     * click.
     */
    @OnClick({R.id.tx_video, R.id.sign_red,R.id.text_wald,R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tx_video:
                // loadAd is asynchronous, so the check below can only find an ad left over from an
                // earlier load that finished but whose video never cached. The ad from this load
                // is shown by onFullScreenVideoCached.
                loadAd();
                if (mttFullVideoAd != null) {//步骤4:在获取到广告后展示,强烈建议在onFullScreenVideoCached回调后，展示广告，提升用户体验
                    mttFullVideoAd.showFullScreenVideoAd(this, TTAdConstant.RitScenes.GAME_GIFT_BONUS,null);
                    mttFullVideoAd = null;
                }
                break;
            case R.id.sign_red:
                // signStatus 0 runs getRedData, which opens the packet after a successful sign; 1
                // opens it directly; any other value does nothing.
                if (signStatus==0){
                    getRedData();
                }else if(signStatus==1){
                    getRedOpen();
                }
                break;
            case R.id.text_wald:
                startActivity(new Intent(RedPacketActivity.this, WalkActivity.class));
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Requests a vertical full-screen video ad that supports deep links. On load the ad is stored
     * and given an interaction listener with empty callbacks, and it is shown once its video is
     * cached; a load error toasts the SDK message. The field is cleared after each show, so one ad
     * object is shown at most once.
     */
    private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945030027")
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // The ad SDK's error text is toasted as is, and mttFullVideoAd keeps whatever it
                // held before.
                ToastUtils.getBottomToast(RedPacketActivity.this,s);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                if (mttFullVideoAd != null) {//步骤4:在获取到广告后展示,强烈建议在onFullScreenVideoCached回调后，展示广告，提升用户体验
                    mttFullVideoAd.showFullScreenVideoAd(RedPacketActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS,null);
                    mttFullVideoAd = null;
                }
            }
        });
    }
    /**
     * 同步步数接口
     */
    private void sendWalk(String stepNum) {
        // Sends the count as a string in the step_num field, passing the map through
        // HttpBusiness.encryptParams first. Only responses whose code is not 1 reach the user, as
        // a toast; errors are silent.
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("step_num",stepNum);
        HttpBusiness.PostLoginMapHttp(this, "api/activity/sync_step", (HashMap) HttpBusiness.encryptParams(stringObjectHashMap), token, 1, modelCode, versionCode,jpushId,"",new HttpCallBack() {
            @Override
            public void onResponse(String result) {
                BaseBean baseBean = new Gson().fromJson(result,BaseBean.class);
                if (baseBean.code!=1){
                   ToastUtils.getBottomToast(getApplicationContext(),baseBean.msg);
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
     * Runs on the main thread. Type 6 carries a new step count as text and updates stepNum and the
     * label. Other types are ignored, including the type 5 this screen posts to itself after a
     * claim.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChange(ChangeMessageEvent changeMessageEvent) {
        if (null == changeMessageEvent) {
            return;
        }
        switch (changeMessageEvent.getType()) {

            case 6:
                stepNum = changeMessageEvent.getValue();
                walk_step.setText(stepNum +"/10000");
                break;

            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering ends event delivery to this finished activity; it pairs with the guarded
        // register in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
