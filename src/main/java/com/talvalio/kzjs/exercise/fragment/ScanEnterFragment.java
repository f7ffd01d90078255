/*
 * Shows a QR code for signing in to or out of the current store, and after a refresh shows a
 * completion notice for 15 seconds. Both initView and each onResume read the token, device info,
 * push id and shop name from preferences and call getData. getData asks signinfo whether the next
 * step is "checkin" or "checkout", sets the labels, then chains to getImgData. getImgData posts
 * that type with the shop id to getInto and draws the returned QR string through getImg. A type-4
 * push event opens SignStateActivity while this tab is visible.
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

//扫码入场/出场
public class ScanEnterFragment extends BaseFragment {

    /**
     * These view fields are filled by ScanEnterFragment_ViewBinding when initView binds the
     * layout, so each id must exist in R.layout.fragment_scan.
     */
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.text_sign)
    TextView text_sign;
    @BindView(R.id.classroom)
    TextView classroom;
    @BindView(R.id.tx_state)
    TextView tx_state;
    @BindView(R.id.tx_erweima)
    TextView tx_erweima;
    @BindView(R.id.rl_scan)
    RelativeLayout rl_scan;
    @BindView(R.id.img_wancheng)
    ImageView img_wancheng;
    @BindView(R.id.text_wancheng)
    TextView text_wancheng;
    @BindView(R.id.refresh)
    TextView refresh;
    @BindView(R.id.img_refresh)
    ImageView img_refresh;
    @BindView(R.id.img_type)
    ImageView img_type;
    private CommonAdapter<String> adapter;
    private List<String> list = new ArrayList<>();
    /**
     * Credentials and device values passed to every PostLoginMapHttp call; initView and onResume
     * re-read them, so a changed token or push id is used from the next resume on.
     */
    private String token;
    public String jpushId;
    private int versionCode;
    private String modelCode;

    /**
     * Kept so onDestroy can cancel it before onFinish touches the views.
     */
    private enterTimeCount timeCount;
    /**
     * Set from the signinfo reply before getImgData runs, then sent back as the "type" of the
     * getInto request.
     */
    private String status;
    /**
     * True means the next successful QR reply only redraws the code. A refresh tap sets it false,
     * so that reply also shows the completion views and starts the 15 s timer.
     */
    private boolean isRefresh = true;

    /**
     * The arguments bundle is empty; the fragment reads everything it needs from preferences.
     */
    public static ScanEnterFragment newInstance() {
        Bundle args = new Bundle();
        ScanEnterFragment fragment = new ScanEnterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // The guard keeps a second initView on the same instance from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Empty strings are the defaults when nothing is stored, and they are sent as they are.
        token = SpUtils.getString(getActivity(), "token", "");
        versionCode = APPConst.getVercode(getActivity());
        modelCode = APPConst.getModel(getActivity());
        jpushId = SpUtils.getString(getActivity(), "jpush", "");

        String json = SpUtils.getString(getActivity(), "userInfo", "");
        UserImgBean info = new Gson().fromJson(json, UserImgBean.class);

        classroom.setText(SpUtils.getString(getActivity(), "shopName", ""));

        // The icon is set only here and is not switched by status.
        img_type.setImageResource(R.mipmap.image_ruchang);
        getData();
    }


    @Override
    public void onResume() {
        super.onResume();
        token = SpUtils.getString(getActivity(), "token", "");
        versionCode = APPConst.getVercode(getActivity());
        modelCode = APPConst.getModel(getActivity());
        jpushId = SpUtils.getString(getActivity(), "jpush", "");

        String json = SpUtils.getString(getActivity(), "userInfo", "");
        UserImgBean info = new Gson().fromJson(json, UserImgBean.class);

        classroom.setText(SpUtils.getString(getActivity(), "shopName", ""));
        // Re-fetching on each resume picks up a sign-in that happened while the screen was away.
        getData();
    }


    private void getData() {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", "sign");
        HttpBusiness.PostLoginMapHttp(getActivity(), "/fit/sign_in/signinfo", hashMap, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onResponse(String response) {
                SignStatusBean bean = new Gson().fromJson(response, SignStatusBean.class);
                // Only code 1 counts as success; any other code shows the server msg and no QR is
                // requested.
                if (bean.code == 1) {

                    status = bean.data.type;
                    // A type other than these two leaves the labels unchanged, but it is still
                    // passed to getImgData.
                    switch (status) {
                        case "checkin"://入场 0
                            text_sign.setText("入场签到");
                            tx_state.setText("待入场");
                            break;
                        case "checkout"://出场 1
                            text_sign.setText("出场签到");
                            tx_state.setText("待出场");
                            break;
                    }
                    // Chained inside the callback so getImgData sends the status just received.
                    getImgData();
                } else {
                    ToastUtils.getBottomToast(getActivity(), bean.msg);
                }
            }

            @Override
            public void onError() {

            }

        });
    }

    private void getImgData() {
        HashMap map = new HashMap();
        map.put("type", status);
        // The shop id is stored as an integer and sent as a string; with nothing stored it becomes
        // "0".
        map.put("store_id", "" + SpUtils.getInteger(getActivity(), "shopId", 0));
        HttpBusiness.PostLoginMapHttp(getActivity(), "/fit/sign_in/getInto", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onResponse(String response) {
                SignImgBean bean = new Gson().fromJson(response, SignImgBean.class);
                if (bean.code == 1) {
                    String qrCode = bean.data.QRcode;
                    getImg(qrCode);
                    // Example: a refresh tap sets isRefresh false, and a code-1 reply draws the
                    // new code, hides the QR hint and refresh controls, and starts a 15000 ms
                    // timer with 1000 ms ticks. About 15 s later onFinish restores them.
                    if (!isRefresh) {
                        img_wancheng.setVisibility(View.VISIBLE);
                        text_wancheng.setVisibility(View.VISIBLE);
                        tx_erweima.setVisibility(View.GONE);
                        img_refresh.setVisibility(View.GONE);
                        refresh.setVisibility(View.GONE);

                        timeCount = new enterTimeCount(15 * 1000, 1000);
                        timeCount.start();
                    }
                    // This runs only on success, so after a failed refresh isRefresh stays false,
                    // and the next successful reply, even one from onResume, shows the completion
                    // views.
                    isRefresh = true;
                } else {
                    ToastUtils.getBottomToast(getActivity(), bean.msg);
                }
            }

            @Override
            public void onError() {
            }

        });
    }


    /**
     * Measuring with UNSPECIFIED specs gives img a measured size before it has been laid out, and
     * that width and height set the QR bitmap size.
     */
    private void getImg(String code) {

        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        img.measure(w, h);
        Bitmap bitmap = ZXingUtils.createQRImage(code, img.getMeasuredWidth(), img.getMeasuredHeight());
        img.setImageBitmap(bitmap);
    }


    /**
     * Both refresh controls do the same thing: they request a new code and ask for the completion
     * display.
     */
    @OnClick({R.id.img_refresh, R.id.refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_refresh:
                isRefresh = false;
                getImgData();
                break;

            case R.id.refresh:
                isRefresh = false;
                getImgData();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void getChange(ChangeMessageEvent cEvent) {
        // Type 4 carries push JSON in getValue. SignStateActivity opens only when data.code is 1,
        // and it receives the raw JSON as "signData".
        // Both sign tabs hear the push; only the tab on screen opens the result.
        if (cEvent != null && cEvent.getType() == 4 && getUserVisibleHint()) {
            String json = cEvent.getValue();
            JpushBean bean = new Gson().fromJson(json, JpushBean.class);
            if (bean.data.code == 1) {
                Intent intent = new Intent(getActivity(), SignStateActivity.class);
                intent.putExtra("signData", json);
                startActivity(intent);
            }
        }
    }


    /**
     * Unregistering stops push events from reaching a destroyed fragment; cancelling the timer
     * keeps onFinish from changing views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timeCount != null) {
            timeCount.cancel();
        }
    }


    /**
     * Swaps the completion views back to the scan prompt when it finishes; onTick does nothing.
     */
    class enterTimeCount extends CountDownTimer {


        public enterTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            img_wancheng.setVisibility(View.GONE);
            text_wancheng.setVisibility(View.GONE);
            tx_erweima.setVisibility(View.VISIBLE);
            img_refresh.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.VISIBLE);
        }
    }

}
