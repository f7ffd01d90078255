/*
 * Settings screen: it shows the cache size, clears the cache, opens the feedback and privacy
 * statement screens, and offers logout and account deletion. Clicks reach onViewClicked through
 * the ButterKnife binding. Account deletion first goes through the confirmation dialog built in
 * showDialog, then logoutAccount. Logout and deletion each post an empty map run through
 * encryptParams, and on a success code both end in clearMessage, which removes the saved session
 * values, starts MainActivity and posts a ChangeMessageEvent. The activity stays registered on the
 * default EventBus from onCreate until onDestroy.
 */
package com.talvalio.kzjs.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.BaseBean;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.ClearMessageUtil;
import com.talvalio.kzjs.utils.CommonDialog;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends AppCompatActivity {
    @BindView(R.id.text_cache)
    TextView cache;
    @BindView(R.id.exit)
    TextView exit;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    private String token;
    public String jpushId;
    private int versionCode;
    private String modelCode;
    /**
     * A new dialog is built each time account deletion is requested. The field lets the dialog's
     * own buttons dismiss it.
     */
    private CommonDialog mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        title.setText("设置");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Session values are read once here for the logout request; logoutAccount reads them again
        // itself.
        token = SpUtils.getString(this, "token", "");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this, "jpush", "");
        try {
            // If measuring the cache fails, the stack trace is printed and the label keeps its
            // layout text.
            cache.setText(ClearMessageUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.rl_logout_account,R.id.exit, R.id.ll_cache, R.id.ll_statement, R.id.ll_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.exit:
                // Failure and login callbacks do nothing, so only a server response reaches
                // clearMessage.
                HttpBusiness.PostLoginMapHttp(SettingActivity.this, "api/user/logout", (HashMap<String, Object>) HttpBusiness.encryptParams(new HashMap<String, Object>()), token, 1,
                        modelCode, versionCode, jpushId, "", new HttpCallBack() {
                            @Override
                            public void onResponse(String result) {
                                clearMessage(result);
                            }

                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onLogin() {

                            }
                        });
                break;
            case R.id.ll_cache:
                ClearMessageUtil.clearAllCache(this);
                ToastUtils.getBottomToast(this, "清除成功");
                // The label is set straight to 0kb instead of measuring the cache again.
                cache.setText("0kb");
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.ll_statement:
                startActivity(new Intent(this, StatementActivity.class));
                break;
            case R.id.rl_logout_account:
                Log.v("zhuxiao","onClick");
                // No deletion request is sent from here; only the dialog's confirm button does
                // that.
                showDialog();
                break;
        }
    }

    /**
     * 注销账号
     */
    private void showDialog() {
        View inflate = LayoutInflater.from(SettingActivity.this).inflate(R.layout.layout_logout_account, null);
        mDialog = new CommonDialog(SettingActivity.this, R.style.commonDialog, inflate);

        inflate.findViewById(R.id.tv_cancel_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_confirm_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the request goes out, so the dialog is gone whatever the
                // response is.
                mDialog.dismiss();
                logoutAccount();
            }
        });

        // Neither back nor a touch outside closes it, so the cancel and confirm buttons are the
        // only ways out.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.showDialog();
    }

    private void logoutAccount() {
        // Reads token, model, version and push id straight from preferences and APPConst instead
        // of the fields filled in onCreate. The response goes to the same clearMessage as logout.
        HttpBusiness.PostLoginMapHttp(SettingActivity.this, "/api/user/userunset", (HashMap<String, Object>) HttpBusiness.encryptParams(new HashMap<String, Object>()), SpUtils.getString(SettingActivity.this, "token", ""), 1,
                APPConst.getModel(SettingActivity.this), APPConst.getVercode(SettingActivity.this), SpUtils.getString(SettingActivity.this, "jpush", ""), "", new HttpCallBack() {
                    @Override
                    public void onResponse(String result) {
                        clearMessage(result);
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onLogin() {

                    }
                });
    }

    private void clearMessage(String result) {
        // Shared by logout and account deletion. Code 1 shows the server message, removes twelve
        // stored keys (token and jpush among them), opens MainActivity and posts
        // ChangeMessageEvent(3). Any other code only shows the message.
        BaseBean bean = new Gson().fromJson(result, BaseBean.class);
        if (bean.code == 1) {
            ToastUtils.getBottomToast(SettingActivity.this, bean.msg);
            SpUtils.remove(this, "shopName");
            SpUtils.remove(this, "shopData");
            SpUtils.remove(this, "jpush");
            SpUtils.remove(this, "token");
            SpUtils.remove(this, "shopNameOther");
            SpUtils.remove(this, "classData");
            SpUtils.remove(this, "shopId");
            SpUtils.remove(this, "stepNum");
            SpUtils.remove(this, "shopIdOther");
            SpUtils.remove(this, "classId");
            SpUtils.remove(this, "userInfo");
            SpUtils.remove(this, "cardPosition");
            // This activity is not finished here; MainActivity is started on top of it.
            startActivity(new Intent(SettingActivity.this, MainActivity.class));
            EventBus.getDefault().post(new ChangeMessageEvent(3));
        } else {
            ToastUtils.getBottomToast(SettingActivity.this, bean.msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChange(ChangeMessageEvent changeMessageEvent) {
        if (changeMessageEvent != null) {
            changeMessageEvent.getType();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so EventBus lets go of the finished activity.
        EventBus.getDefault().unregister(this);
    }
}
