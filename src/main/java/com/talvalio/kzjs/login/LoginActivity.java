/*
 * Logs a user in with a phone number and an SMS code. onCreate initialises JPush, stores its
 * registration id under "jpush", and reads the header values that both requests send. Tapping the
 * code button checks the number and calls initCode; on success, a 60-second TimeCount disables the
 * button and shows the remaining seconds. Tapping login checks the number and code and calls
 * initLogin; on success it stores the returned token, opens MainActivity, posts a
 * ChangeMessageEvent of type 2 and finishes. Both requests pass their parameters through
 * HttpBusiness.encryptParams first.
 */
package com.talvalio.kzjs.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.BaseBean;
import com.talvalio.kzjs.bean.LoginBean;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.ACache;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.StatusBarUtil;
import com.talvalio.kzjs.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.gain_code)
    TextView gain_code;

    @BindView(R.id.back)
    ImageView back;

    /**
     * Null until a code request succeeds; onDestroy cancels it only if it was set.
     */
    private TimeCount time;

    private String token;
    private String modelCode;
    private int versionCode;
    public String jpushId;

    public ACache aCache;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.setImmersiveStatusBar(this, true);
        ButterKnife.bind(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // The id may still be empty this early; MyReceiver writes it to the same "jpush" key when
        // registration completes, which is why the click handler reads it again.
        String regId = JPushInterface.getRegistrationID(this);
        if (!TextUtils.isEmpty(regId)) {
            SpUtils.putString(this, "jpush", regId);
        } else {
            SpUtils.putString(this, "jpush", regId);
        }
        aCache = ACache.get(this);
        // The guard avoids EventBus's exception on registering the same subscriber twice;
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        token = SpUtils.getString(this, "token", "");//获取登录后的唯一凭证
        // Version code, model and push id are sent with every request from this screen.
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this, "jpush", "");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Eleven characters is the full number length this screen accepts; once it is
                // reached, focus moves to the code field.
                if (phone.getText().toString().length() == 11) {
                    code.setFocusable(true);
                    code.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Taps on the phone and code fields also arrive here, but they match no case and do nothing.
     */
    @OnClick({R.id.code, R.id.phone, R.id.login, R.id.gain_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gain_code:
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    ToastUtils.getBottomToast(getApplicationContext(), "请输入手机号");
                    return;
                }
                // Only the length is checked here: 12 characters are rejected, and any 11
                // characters pass.
                if (phone.getText().toString().length() != 11) {
                    ToastUtils.getBottomToast(getApplicationContext(), "手机号格式不正确");
                    return;
                }
                // Read again because MyReceiver may have stored the registration id after onCreate
                // read it.
                jpushId =  SpUtils.getString(this,"jpush","");
                initCode();

                break;
            case R.id.login:
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    ToastUtils.getBottomToast(getApplicationContext(), "请输入手机号");
                    return;
                }
                if (phone.getText().toString().length() != 11) {
                    ToastUtils.getBottomToast(getApplicationContext(), "手机号格式不正确");
                    return;
                }
                if (TextUtils.isEmpty(code.getText().toString())) {
                    ToastUtils.getBottomToast(getApplicationContext(), "请输入验证码");
                    return;
                }

                jpushId =  SpUtils.getString(this,"jpush","");

                initLogin();
                break;

        }
    }

    private void initCode() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone.getText().toString());
        // What is posted is the map returned by HttpBusiness.encryptParams, not params itself.
        HashMap headParams = (HashMap) HttpBusiness.encryptParams(params);
        HttpBusiness.PostMapHttp(this, "/api/user/send_code", headParams , 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String json) {
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                if (baseBean.code == 1) {
                    ToastUtils.getBottomToast(getApplicationContext(), "发送成功,请注意查收");
                    // The timer runs 60000 ms in total with 1000 ms ticks; TimeCount drives the
                    // button label during that time.
                    time = new TimeCount(60000, 1000);
                    time.start();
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
    }

    private void initLogin() {
        HashMap<String, Object> params = new HashMap<>();
        // Login sends the number as "mobile", whereas the code request uses "phone".
        params.put("mobile", phone.getText().toString());
        params.put("code", code.getText().toString());
        HashMap headParams = (HashMap) HttpBusiness.encryptParams(params);
        HttpBusiness.PostMapHttp(this, "api/user/login", headParams, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String json) {
                LoginBean loginBean = new Gson().fromJson(json, LoginBean.class);
                if (loginBean.code == 1) {
                    // The saved token goes under the "token" key that other screens, such as
                    // VideoFragment, read from the same preferences.
                    SpUtils.putString(LoginActivity.this, "token", loginBean.data.token);
                    ToastUtils.getBottomToast(getApplicationContext(), "登录成功");
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Type 2 is posted only after a successful login, before this screen finishes.
                    EventBus.getDefault().post(new ChangeMessageEvent(2));
                    finish();

                } else {
                    ToastUtils.getBottomToast(getApplicationContext(), loginBean.msg);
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
     * An inner class, so the tick callbacks can update gain_code directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * Runs after the full 60 s; it makes the button clickable again and restores the blue
         * colour.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            gain_code.setText("重新验证");
            gain_code.setClickable(true);
            gain_code.setTextColor(Color.parseColor("#47a5ff"));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            gain_code.setClickable(false);
            gain_code.setText(millisUntilFinished / 1000 + "秒后重新发送");
            gain_code.setTextColor(Color.parseColor("#bcbcbc"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (time != null) {
            // Cancelling stops ticks from updating the views of a destroyed activity.
            time.cancel();
        }
    }
}
