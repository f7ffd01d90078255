/*
 * Shows a QR code for class sign-in and reacts to sign-in results posted on the event bus.
 * Whenever the view is created or the fragment resumes, it reloads the token and device details
 * and calls getData. getData asks the signinfo endpoint for the current step and labels the
 * screen, then calls getImgData, which fetches the QR payload for that step and store and draws it
 * with getImg. A manual refresh clears isRefresh first, so only that path shows the completed
 * views and starts a 15-second classTimeCount that brings back the refresh controls. getChange
 * opens SignStateActivity for a matching push while the tab is visible.
 */
package com.talvalio.kzjs.exercise.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.talvalio.kzjs.bean.JpushBean;
import com.talvalio.kzjs.bean.SignImgBean;
import com.talvalio.kzjs.bean.SignStatusBean;
import com.talvalio.kzjs.bean.UserImgBean;
import com.talvalio.kzjs.exercise.activity.SignStateActivity;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseFragment;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.ToastUtils;
import com.talvalio.kzjs.zxing.utils.ZXingUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanClassFragment extends BaseFragment {

    /**
     * token, versionCode, modelCode and jpushId are sent with both requests and are re-read in
     * initView and onResume.
     */
    private String token;
    private int versionCode;
    private String modelCode;
    public String jpushId;
    /**
     * True for automatic loads. onViewClicked sets it false so the next successful getImgData
     * response shows the completed state, after which it returns to true. If that response has a
     * code other than 1, it stays false, so the next successful load of either kind shows the
     * completed state.
     */
    private boolean isRefresh = true;


    /**
     * The arguments Bundle is empty; nothing in this class reads arguments.
     */
    public static ScanClassFragment newInstance() {
        Bundle args = new Bundle();
        ScanClassFragment fragment = new ScanClassFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.img_wancheng)
    ImageView img_wancheng;
    @BindView(R.id.refresh)
    TextView refresh;
    @BindView(R.id.text_wancheng)
    TextView text_wancheng;
    @BindView(R.id.text_sign)
    TextView text_sign;
    @BindView(R.id.classroom)
    TextView classroom;
    @BindView(R.id.tx_state)
    TextView tx_state;
    @BindView(R.id.rl_scan)
    RelativeLayout rl_scan;
    @BindView(R.id.img_refresh)
    ImageView img_refresh;
    @BindView(R.id.tx_erweima)
    TextView tx_erweima;
    @BindView(R.id.img_type)
    ImageView img_type;

    private List<String> list = new ArrayList<>();
    /**
     * Step name taken from the signinfo response and sent as the "type" of the QR request; it
     * stays unset until getData first succeeds.
     */
    private String status;
    private CommonAdapter<String> adapter;
    /**
     * Created only on the manual-refresh path, so onDestroy has to null-check it.
     */
    private classTimeCount timeCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // The guard avoids registering the same instance twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        token = SpUtils.getString(getActivity(), "token", "");
        versionCode = APPConst.getVercode(getActivity());
        modelCode = APPConst.getModel(getActivity());
        jpushId = SpUtils.getString(getActivity(), "jpush", "");
        String userInfo = SpUtils.getString(getActivity(), "userInfo", "");
        UserImgBean bean = new Gson().fromJson(userInfo, UserImgBean.class);
        classroom.setText(SpUtils.getString(getActivity(), "shopName", ""));
        // The type image is set only here; onResume does not reset it.
        img_type.setImageResource(R.mipmap.image_shangke);
        getData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeating the reads here picks up any token, store name or push id stored while the
        // fragment was away.
        token = SpUtils.getString(getActivity(), "token", "");
        versionCode = APPConst.getVercode(getActivity());
        modelCode = APPConst.getModel(getActivity());
        jpushId = SpUtils.getString(getActivity(), "jpush", "");
        String userInfo = SpUtils.getString(getActivity(), "userInfo", "");
        UserImgBean bean = new Gson().fromJson(userInfo, UserImgBean.class);
        classroom.setText(SpUtils.getString(getActivity(), "shopName", ""));
        getData();
    }

    private void getData() {
        HashMap<String, Object> map = new HashMap<>();
        // This request always asks about the "class" kind of sign-in.
        map.put("type", "class");
        HttpBusiness.PostLoginMapHttp(getActivity(), "/fit/sign_in/signinfo",
                map, token, 1,
                modelCode, versionCode, jpushId, "", new HttpCallBack() {
                    @Override
                    public void onResponse(String result) {
                        SignStatusBean bean = new Gson().fromJson(result, SignStatusBean.class);
                        // Only code 1 updates the screen; any other code shows the server message
                        // as a toast. The empty onLogin and onError leave the screen unchanged.
                        if (bean.code == 1) {

                            status = bean.data.type;
                            // A type other than the two listed keeps the previous labels but is
                            // still passed on to getImgData.
                            switch (status) {
                                case "course_sign":
                                    text_sign.setText("上课签到");
                                    tx_state.setText("待上课");
                                    break;
                                case "course_signout":
                                    text_sign.setText("下课签到");
                                    tx_state.setText("待下课");
                                    break;
                            }
                            // Chained here so the QR request always carries the step just
                            // received.
                            getImgData();

                        } else {
                            ToastUtils.getBottomToast(getActivity(), bean.msg);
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

    private void getImgData() {

        HashMap map = new HashMap();
        map.put("type", status);
        // The store id comes from preferences, defaulting to 0, and is sent as text: shopId 12 is
        // sent as "12", and a missing value as "0".
        map.put("store_id", SpUtils.getInteger(getActivity(), "shopId", 0)+"");

        HttpBusiness.PostLoginMapHttp(getActivity(), "/fit/sign_in/getInto",
                map, token, 1,
                modelCode, versionCode, jpushId, "", new HttpCallBack() {
                    @Override
                    public void onResponse(String result) {
                        SignImgBean bean = new Gson().fromJson(result, SignImgBean.class);
                        if (bean.code == 1) {

                            String qrcode = bean.data.QRcode;
                            // The QR code is redrawn on every successful response, whether the
                            // load was automatic or manual.
                            getImg(qrcode);

                            // On the manual path, the refresh controls are hidden and the
                            // completed views are shown for 15000 ms. The timer ticks every 1000
                            // ms, onTick does nothing, and onFinish reverses these five visibility
                            // changes.
                            if(!isRefresh){
                                img_wancheng.setVisibility(View.VISIBLE);
                                text_wancheng.setVisibility(View.VISIBLE);
                                tx_erweima.setVisibility(View.GONE);
                                img_refresh.setVisibility(View.GONE);
                                refresh.setVisibility(View.GONE);
                                timeCount = new classTimeCount(15000, 1000);
                                timeCount.start();
                            }

                            // Reset after success so the automatic loads from onResume do not
                            // repeat the completed state.
                            isRefresh = true;


                        } else {
                            ToastUtils.getBottomToast(getActivity(), bean.msg);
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

    private void getImg(String qrcode) {
        // Measuring with UNSPECIFIED lets the ImageView report its desired size before layout;
        // that width and height set the QR bitmap's size.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        img.measure(w, h);

        Bitmap bitmap = ZXingUtils.createQRImage(qrcode,
                img.getMeasuredWidth(), img.getMeasuredHeight());
        img.setImageBitmap(bitmap);

    }



    /**
     * Nothing loads lazily; all loading happens in initView and onResume.
     */
    @Override
    protected void lazyLoad() {

    }

    @OnClick({R.id.refresh, R.id.img_refresh})
    public void onViewClicked(View v) {
        // Both refresh controls behave identically: they mark the next load as manual and fetch a
        // new QR code without re-reading the sign step.
        switch (v.getId()) {
            case R.id.refresh:
                isRefresh = false;
                getImgData();
                break;
            case R.id.img_refresh:
                isRefresh = false;
                getImgData();
                break;
        }
    }

    /**
     * A non-static inner class, so its callbacks change the fragment's own views directly.
     */
    class classTimeCount extends CountDownTimer {
        public classTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Restores exactly the visibility that the manual-refresh path changed, in reverse.
            img_wancheng.setVisibility(View.GONE);
            text_wancheng.setVisibility(View.GONE);
            tx_erweima.setVisibility(View.VISIBLE);
            img_refresh.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChange(ChangeMessageEvent event) {
        // Only type 4 events are handled. The raw JSON is passed on unchanged as "signData", so
        // the next screen receives exactly what arrived.
        // Both sign tabs hear the push; only the tab on screen opens the result.
        if (event != null)
            if (event.getType() == 4 && getUserVisibleHint()) {
                String value = event.getValue();
                JpushBean bean = new Gson().fromJson(value, JpushBean.class);
                // The JSON is parsed only to read the nested data.code; any other value is dropped
                // without feedback.
                if(bean.data.code == 1){
                    Intent intent = new Intent(getActivity(),SignStateActivity.class);
                    intent.putExtra("signData",value);
                    startActivity(intent);
                }

            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops pushes reaching a destroyed fragment, and cancelling the timer stops
        // onFinish from touching its views afterwards.
        EventBus.getDefault().unregister(this);
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

}
