/*
 * Hosts the app's five-tab main screen: a ViewPager of fragments switched by a bottom row of radio
 * buttons, where the Mine tab sends the user to login when no token is stored. Until the user has
 * agreed once, it shows a terms dialog that cannot be cancelled, and agreeing requests phone,
 * location and storage permissions. It starts and binds StepService and keeps a displayed step
 * count. That count is posted over EventBus as type 6 events, saved to preferences and, when
 * logged in, synced to the server. EventBus events of type 2 and 3 reload the stored credentials
 * and return to the first tab.
 */
package com.talvalio.kzjs;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.talvalio.kzjs.adapter.MyFragmentPagerAdapter;
import com.talvalio.kzjs.bean.BaseBean;
import com.talvalio.kzjs.community.fragment.CommnityFatherFragment;
import com.talvalio.kzjs.exercise.fragment.ExerciseFragment;
import com.talvalio.kzjs.find.FindFragment;
import com.talvalio.kzjs.login.LoginActivity;
import com.talvalio.kzjs.mine.MineFragment;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.step.step.UpdateUiCallBack;
import com.talvalio.kzjs.step.step.service.StepService;
import com.talvalio.kzjs.store.StoreFragment;
import com.talvalio.kzjs.utils.ActivityUtils;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.CommonDialog;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.ToastUtils;
import com.tencent.rtmp.TXLiveBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.rg_bottom)
    RadioGroup rgBottom;
    @BindView(R.id.btn_exercise)
    RadioButton btnExercise;
    @BindView(R.id.btn_community)
    RadioButton btnCommunity;
    @BindView(R.id.btn_find)
    RadioButton btnFind;
    @BindView(R.id.btn_store)
    RadioButton btnStore;
    @BindView(R.id.btn_mine)
    RadioButton btnMine;
    /**
     * Time in milliseconds of the last back press that showed the exit prompt; it starts at 0, so
     * the first press only prompts.
     */
    private long mExitTime;
    /**
     * versionCode, modelCode, token and jpushId come from preferences and APPConst and are sent
     * with every step sync request; an empty token means the user is not logged in.
     */
    private int versionCode;
    private String modelCode;
    private String token;
    public String jpushId;
    /**
     * Step count shown to the user; it goes down only when the service reports 0 or during the
     * 00:00 minute (see onServiceConnected).
     */
    private int stepNum=0;
    /**
     * Latest raw count read from StepService.
     */
    private int serviceStepCount=0;
    /**
     * Kept in a field because the exit and agree listeners are created before the dialog and must
     * be able to dismiss it.
     */
    private CommonDialog mDialog;
    private boolean Tozero=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views are null until they are bound here, so binding must come before setupViewPager and
        // the listener setup.
        ButterKnife.bind(this);
        Log.d("liteavsdk", "liteav sdk version is : " + TXLiveBase.getSDKVersionStr());
        setupViewPager();
        btnExercise.setOnClickListener(this);
        btnCommunity.setOnClickListener(this);
        btnFind.setOnClickListener(this);
        btnStore.setOnClickListener(this);
        btnMine.setOnClickListener(this);
        // Credentials are loaded before the service is bound because the connection callback
        // checks the token to decide whether to sync.
        token = SpUtils.getString(this, "token", "");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this, "jpush", "");
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
        initNewServies();
        initAgreement();
    }

    /**
     * Only the agree button writes isFirstOpen as true, so the terms dialog appears on every
     * launch until the user agrees.
     */
    private void initAgreement() {
        boolean isFirstOpen = SpUtils.getBoolean(this, "isFirstOpen", false);
        if (isFirstOpen) {
            applyPermission();
        } else {
            showDialog();
        }
    }

    /**
     * Builds the terms dialog around a WebView; the dialog can't be cancelled or closed by
     * touching outside, so the user must choose exit or agree.
     */
    private void showDialog() {
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_statement, null);
        WebView mWebView = mView.findViewById(R.id.web_view);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Mixed content mode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String url = "http://app-terms.example/protocal.html";
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        mWebView.loadUrl(url);
        mView.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {   //退出
            @Override
            public void onClick(View view) {
                // Exiting clears the tracked activities and ends the process, so the app can't be
                // used without agreeing.
                mDialog.dismiss();
                ActivityUtils.create().clear();
                System.exit(0);
            }
        });
        mView.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {   //同意
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // The flag is written before permissions are requested, so the next launch skips
                // the dialog even if the permissions are denied.
                SpUtils.putBoolean(MainActivity.this, "isFirstOpen", true);
                applyPermission();
            }
        });
        mDialog = new CommonDialog(MainActivity.this, R.style.commonDialog, mView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void applyPermission() {
        // If any one of the four permissions is missing, all four are requested together with
        // request code 1; when all are granted nothing happens.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * startService keeps the step service running apart from this activity, while bindService with
     * conn delivers the StepBinder used to read counts.
     */
    private void initNewServies() {
        Intent stepServiceIntent = new Intent(this, StepService.class);
        startService(stepServiceIntent);
        bindService(stepServiceIntent, conn, BIND_AUTO_CREATE);
    }

    /**
     * Sends stepNum to the sync endpoint with parameters passed through encryptParams, along with
     * the token, model, version and push id. A reply whose code is not 1 shows its msg as a toast;
     * errors and login callbacks are ignored.
     */
    private void sendWalk() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("step_num", stepNum);

        HttpBusiness.PostLoginMapHttp(this, "api/activity/sync_step", (HashMap) HttpBusiness.encryptParams(map), token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String json) {
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                if (baseBean.code != 1) {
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
    }

    /**
     * Fragments are added in the order onClick relies on: 0 exercise, 1 community, 2 find, 3
     * store, 4 mine.
     */
    private void setupViewPager() {

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ExerciseFragment());
        adapter.addFragment(new CommnityFatherFragment());
        adapter.addFragment(new FindFragment());
        adapter.addFragment(new StoreFragment());
        adapter.addFragment(new MineFragment());
        viewPager.setAdapter(adapter);
        // A limit of 5 keeps all five pages in memory, so switching tabs does not recreate
        // fragments.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void onClick(View v) {
        // Each tab switches the pager without animation and records its index in last for
        // setTextIcon.
        switch (v.getId()) {
            case R.id.btn_exercise:
                viewPager.setCurrentItem(0, false);
                if (tag==1){
                    setTextIcon();
                }
                last = 0;
                break;
            case R.id.btn_community:
                last=1;
                viewPager.setCurrentItem(1, false);
                if (tag==1){
                    setTextIcon();
                }
                break;
            case R.id.btn_find:
                last=2;
                setTextIcon();
                viewPager.setCurrentItem(2, false);
                if (tag==1){
                    setTextIcon();
                }
                break;
            case R.id.btn_store:
                last=3;
                setTextIcon();
                viewPager.setCurrentItem(3, false);
                if (tag==1){
                    setTextIcon();
                }
                break;
            case R.id.btn_mine:
                // Without a token, the Mine tab opens LoginActivity and forces the Exercise tab
                // back on, leaving last unchanged.
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    btnExercise.setChecked(true);
                    btnCommunity.setChecked(false);
                    btnFind.setChecked(false);
                    btnStore.setChecked(false);
                    btnMine.setChecked(false);
                    viewPager.setCurrentItem(0, false);
                } else {
                    last=4;
                    setTextIcon();
                    viewPager.setCurrentItem(4, false);
                    if (tag==1){
                        setTextIcon();
                    }
                }
                break;
        }
    }

    /**
     * Index of the selected tab, 0 to 4; setTextIcon checks the matching button and unchecks the
     * others.
     */
    private int last = 0;

    /**
     * When tag is 1, all five buttons are unchecked; otherwise only the button at index last is
     * checked, and a value outside 0 to 4 changes nothing.
     */
    private void setTextIcon() {
        if (tag==1){
            btnExercise.setChecked(false);
            btnCommunity.setChecked(false);
            btnFind.setChecked(false);
            btnStore.setChecked(false);
            btnMine.setChecked(false);
            return;
        }else {
            switch (last) {
                case 0:
                    btnExercise.setChecked(true);
                    btnCommunity.setChecked(false);
                    btnFind.setChecked(false);
                    btnStore.setChecked(false);
                    btnMine.setChecked(false);
                    break;
                case 1:
                    btnExercise.setChecked(false);
                    btnCommunity.setChecked(true);
                    btnFind.setChecked(false);
                    btnStore.setChecked(false);
                    btnMine.setChecked(false);
                    break;
                case 2:
                    btnExercise.setChecked(false);
                    btnCommunity.setChecked(false);
                    btnFind.setChecked(true);
                    btnStore.setChecked(false);
                    btnMine.setChecked(false);
                    break;
                case 3:
                    btnExercise.setChecked(false);
                    btnCommunity.setChecked(false);
                    btnFind.setChecked(false);
                    btnStore.setChecked(true);
                    btnMine.setChecked(false);
                    break;
                case 4:
                    btnExercise.setChecked(false);
                    btnCommunity.setChecked(false);
                    btnFind.setChecked(false);
                    btnStore.setChecked(false);
                    btnMine.setChecked(true);
                    break;
            }
        }

    }
    /**
     * 切换
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChange(ChangeMessageEvent message) {
        // Type 2 reloads credentials, starts and binds the step service again and selects the
        // first tab; type 3 does the same without touching the service; other types and a null
        // message are ignored.
        if (message != null) {
            switch (message.getType()) {
                case 2:
                    token = SpUtils.getString(this, "token", "");
                    versionCode = APPConst.getVercode(this);
                    modelCode = APPConst.getModel(this);
                    jpushId = SpUtils.getString(this, "jpush", "");
                    initNewServies();
                    viewPager.setCurrentItem(0, false);
                    btnExercise.setChecked(true);
                    btnCommunity.setChecked(false);
                    btnFind.setChecked(false);
                    btnStore.setChecked(false);
                    btnMine.setChecked(false);
                    break;
                case 3:
                    token = SpUtils.getString(this, "token", "");
                    versionCode = APPConst.getVercode(this);
                    modelCode = APPConst.getModel(this);
                    jpushId = SpUtils.getString(this, "jpush", "");
                    viewPager.setCurrentItem(0, false);
                    btnExercise.setChecked(true);
                    btnCommunity.setChecked(false);
                    btnFind.setChecked(false);
                    btnStore.setChecked(false);
                    btnMine.setChecked(false);
                    break;
                default:
                    break;
            }
        }
    }

    private int tag;
    //定义一个ServiceConnection对象
    ServiceConnection conn=new ServiceConnection() {

        // The displayed count takes the service reading when the reading is 0, during the 00:00
        // minute, or when the reading is at least the current value. Example: stepNum 1200 with a
        // reading of 800 at 10:15 stays 1200; a reading of 0 sets it to 0; a reading of 800 at
        // 00:00 sets it to 800. On the first connection stepNum is 0, so any non-negative reading
        // is taken.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            StepService stepService = ((StepService.StepBinder) service).getService();
            serviceStepCount = stepService.getStepCount();
            if (stepService.getStepCount() == 0) {
                stepNum = stepService.getStepCount();
            }

            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String time = format.format(new Date(System.currentTimeMillis()));
            if (time.equals("00:00")) {
                stepNum = stepService.getStepCount();
            }
            if (stepNum <= serviceStepCount) {
                stepNum = stepService.getStepCount();
            }
            // The count goes out as a string in a type 6 event, is saved under the stepNum
            // preference key, and is synced once here only when a token exists.
            EventBus.getDefault().post(new ChangeMessageEvent(6, stepNum + ""));
            SpUtils.putInteger(getApplicationContext(), "stepNum", stepNum);
            if (!TextUtils.isEmpty(token)) sendWalk();
           // Later readings follow the same rules but are only posted and stored, never synced;
           // during the 00:00 minute the reset value is posted and stored once before the general
           // update runs.
           stepService.registerCallback(new UpdateUiCallBack() {
                @Override
                public void updateUi(int stepCount) {

                    serviceStepCount = stepCount;
                    if (stepCount == 0) {
                        stepNum = stepCount;
                    }
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                    String time = format.format(new Date(System.currentTimeMillis()));
                    if (time.equals("00:00")) {
                        stepNum = stepCount;
                        EventBus.getDefault().post(new ChangeMessageEvent(6, stepNum + ""));
                        SpUtils.putInteger(getApplicationContext(), "stepNum", stepNum);
                        if (Tozero) {
                            Tozero = false;
                        }
                    }
                    if (stepNum <= serviceStepCount) {
                        stepNum = stepCount;
                    }
                    // The event and stored value carry the count with this reading applied.
                    EventBus.getDefault().post(new ChangeMessageEvent(6, stepNum + ""));
                    SpUtils.putInteger(getApplicationContext(), "stepNum", stepNum);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit. A first press at time t, with mExitTime far
        // behind, shows the prompt and stores t. A second press at t+1500 gives a gap of 1500,
        // which is not over 2000, so the activity stack is cleared and the process exits. The back
        // key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.getBottomToast(this, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                ActivityUtils.create().clear();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering means EventBus no longer holds this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
