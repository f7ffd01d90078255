/*
 * Plays one looping video, described by the arguments url, id, title, ad_desc and img, and after
 * 10 s on screen opens a dialog for claiming a watch reward. lazyLoad starts playback once, when
 * the page is visible and created. setUserVisibleHint, onResume and onPause pause or resume the
 * player and cancel or restart the AdTimeCount countdown. When the countdown ends, getGif shows
 * the dialog, and a tap on its image calls getDraw to post the video id and show the awarded
 * amount. onDestroy stops the player, the view and the timer.
 */
package com.talvalio.kzjs.exercise.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.VideoDrawBean;
import com.talvalio.kzjs.myView.MyDialog;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseFragment;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.ToastUtils;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频播放
 */
public class SmallVIdeoPlayFragment extends BaseFragment {

    private TextView content;
    private TextView title;
    private TXVodPlayer mVodPlayer;
    private TXCloudVideoView txvv_small_video;
    private ImageView iv_svideo_back;
    private String token;
    public String jpushId;
    private int versionCode;
    private String modelCode;
    private String url;
    private String id;
    private String videotitle;
    private String videoContent;
    private ImageView iv_svideo;
    /**
     * Toggled by taps on the video: true means playing, so the next tap pauses and shows
     * iv_svideo.
     */
    private boolean isplay = true;
    private ImageView ivPlayThun;
    /**
     * The 10 s countdown to the reward dialog; it is replaced on every visibility change.
     */
    private AdTimeCount timeCount;
    /**
     * Shared between getGif and the getDraw callbacks; each getGif call replaces it with a new
     * dialog.
     */
    AlertDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video_play;
    }

    @Override
    protected void lazyLoad() {
        // The player is created in initView, so a lazyLoad call made before that does nothing.
        if (mVodPlayer == null) {
            return;
        }
        if (!isVisible || !isCreated || isLoadCompleted) {
            return;
        }

        // isLoadCompleted is set after this, so later lazyLoad calls never restart the stream; the
        // visibility and lifecycle methods only pause and resume it.
        mVodPlayer.startPlay(url); // HTTP 播放地址
        if (timeCount != null) {
            timeCount.cancel();
        }
        // 10000 ms total with 1000 ms ticks: onFinish fires about 10 s after start, and the ticks
        // do nothing.
        timeCount = new AdTimeCount(10000, 1000);//构造CountDownTimer对象
        timeCount.start();
        isLoadCompleted = true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        token = SpUtils.getString(getActivity(), "token", "");
        versionCode = APPConst.getVercode(getActivity());
        modelCode = APPConst.getModel(getActivity());
        jpushId = SpUtils.getString(getActivity(), "jpush", "");

        // The arguments bundle must be present; a missing key gives null here.
        url = getArguments().getString("url");
        id = getArguments().getString("id");
        videotitle = getArguments().getString("title");
        videoContent = getArguments().getString("ad_desc");

        txvv_small_video = view.findViewById(R.id.txvv_small_video);
        iv_svideo_back = view.findViewById(R.id.iv_svideo_back);
        iv_svideo = view.findViewById(R.id.iv_svideo);
        ivPlayThun = view.findViewById(R.id.ivPlayThun);
        title = view.findViewById(R.id.title);
        content = view.findViewById(R.id.content);
        title.setText(videotitle);
        content.setText(videoContent);

        mVodPlayer = new TXVodPlayer(activity);
        mVodPlayer.setPlayerView(txvv_small_video);
        // Looping keeps the video playing for as long as the user stays on the page.
        mVodPlayer.setLoop(true);

        // Loads the thumbnail from the "img" argument.
        Glide.with(getActivity()).load(getArguments().getString("img")).into(ivPlayThun);

        iv_svideo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not just this page.
                getActivity().finish();
            }
        });

        txvv_small_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap pauses and shows the play icon; a second tap resumes and hides it.
                if (isplay) {
                    mVodPlayer.pause();
                    iv_svideo.setVisibility(View.VISIBLE);
                    isplay = false;
                } else {
                    mVodPlayer.resume();
                    iv_svideo.setVisibility(View.GONE);
                    isplay = true;
                }
            }
        });
    }

    /**
     * Runs when the countdown finishes: it inflates the reward layout, shows it as a dialog, and
     * waits for a tap on the animated image before asking the server for the reward.
     */
    private void getGif() {
        View viewGif = LayoutInflater.from(getActivity()).inflate(R.layout.popu_gif, null);
        dialog = MyDialog.showDialog(getActivity(), viewGif);
        dialog.show();
        ImageView gif = viewGif.findViewById(R.id.gif);
        LinearLayout ll_video = viewGif.findViewById(R.id.ll_video);
        TextView draw = viewGif.findViewById(R.id.draw);
        TextView tx_integral = viewGif.findViewById(R.id.tx_integral);
        TextView award_type = viewGif.findViewById(R.id.award_type);

        Glide.with(getActivity()).load(R.mipmap.video).into(gif);
        // The image hides on the first tap, so each dialog sends only one reward request.
        gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gif.setVisibility(View.GONE);
                getDraw(draw, ll_video, tx_integral, award_type);
            }
        });

        // The draw button can close the dialog at any time, even before getDraw replies.
        draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    //看完以后领取奖励
    private void getDraw(TextView draw, LinearLayout ll_video, TextView tx_integral, TextView award_type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        // The id is passed through encryptParams before it is posted.
        HttpBusiness.PostLoginMapHttp(getActivity(), "api/video_task/getwatchaward", (HashMap<String, Object>) HttpBusiness.encryptParams(hashMap), token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {

            @Override
            public void onLogin() {

            }

            @Override
            public void onResponse(String response) {
                VideoDrawBean bean = new Gson().fromJson(response, VideoDrawBean.class);
                if (bean.code == 1) {
                    // Type 5 tells other subscribers that a reward was granted; this class's own
                    // getChange ignores it.
                    EventBus.getDefault().post(new ChangeMessageEvent(5));
                    // Appending "" turns the numeric award into text.
                    tx_integral.setText(bean.data.award_value + "");

                    // An award_type of 1 shows 元 and 2 shows 金币; any other value leaves the label
                    // as set in the layout.
                    if (bean.data.award_type == 1) {
                        award_type.setText("元");
                    } else if (bean.data.award_type == 2) {
                        award_type.setText("金币");
                    }
                    ll_video.setVisibility(View.VISIBLE);
                    draw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // On failure or a network error the message is shown and the dialog closes, so
                    // the user must wait for another countdown to try again.
                    ToastUtils.getBottomToast(getActivity(), bean.msg);
                    dialog.dismiss();
                }
            }

            @Override
            public void onError() {
                ToastUtils.getBottomToast(getActivity(), "当前网络不佳,请重新操作");
                dialog.dismiss();
            }

        });
    }

    /**
     * The timer exists only to call getGif; a cancelled instance never reaches onFinish.
     */
    class AdTimeCount extends CountDownTimer {
        //参数 millisInFuture表示以毫秒为单位 倒计时的总数
        //例如 millisInFuture=1000 表示1秒
        //参数 countDownInterval表示 间隔 多少毫秒 调用一次 onTick 方法
        //例如: countDownInterval =1000 ; 表示每1000毫秒 调用一次onTick()
        public AdTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            getGif();

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
        }
    }


    /**
     * The pager can call this before initView, so a timer is created before the player null check;
     * the timer is started only when the page becomes visible. Example: watch 7 s, swipe away
     * (cancelled), come back: a fresh timer needs the full 10 s again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (timeCount != null) {
            timeCount.cancel();
        }
        timeCount = new AdTimeCount(10000, 1000);

        if (mVodPlayer == null) {
            return;
        }
        if (isVisibleToUser) {
            // Resuming hides iv_svideo but leaves isplay as it was.
            mVodPlayer.resume();
            iv_svideo.setVisibility(View.GONE);
            timeCount.start();
        } else {
            mVodPlayer.pause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mVodPlayer != null) {
            mVodPlayer.resume();
            iv_svideo.setVisibility(View.GONE);
        }
        // The page on screen starts its 10 s countdown again, which onPause cancelled.
        if (timeCount != null && isVisible) {
            timeCount.cancel();
            timeCount.start();
        }
    }

    /**
     * Cancelling here keeps the reward dialog from opening while the page is paused; onResume
     * starts the countdown again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mVodPlayer != null) {
            mVodPlayer.pause();
        }
        if (timeCount != null) {
            timeCount.cancel();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void getChange(ChangeMessageEvent cEvent) {
        if (cEvent != null) {
            switch (cEvent.getType()) {
                case 0:
                    break;
            }
        }
    }


    /**
     * stopPlay(true) stops the stream and clears the last frame; the view's onDestroy releases its
     * own resources. Cancelling the timer keeps the dialog from opening on a destroyed page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVodPlayer != null) {
            mVodPlayer.stopPlay(true);
        }
        if (txvv_small_video != null) {
            txvv_small_video.onDestroy();
        }
        if (timeCount != null) {
            timeCount.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
