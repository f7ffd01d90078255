/*
 * Shows one sign-in result on screen. It parses the "signData" extra as JpushBean with Gson, then
 * fills the type, message and detail text views from its data object. The back button finishes the
 * activity.
 */
package com.talvalio.kzjs.exercise.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.JpushBean;
import com.talvalio.kzjs.utils.BaseActivity;

/**
 * 签到结果. The "signData" extra is the raw sign-result push JSON (JpushBean) that
 * ScanEnterFragment and ScanClassFragment pass on when its data.code is 1.
 */
public class SignStateActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tx_type)
    TextView tx_type;
    @BindView(R.id.tx_msg)
    TextView tx_msg;
    @BindView(R.id.tx_data)
    TextView tx_data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_state);
        ButterKnife.bind(this);
        // Parsing happens after binding because the result is written straight into the bound text
        // views.
        JpushBean bean = new Gson().fromJson(getIntent().getStringExtra("signData"), JpushBean.class);
        //签到类型、提示信息，以及推送带来的每一行内容
        tx_type.setText(bean.data.send_type_name);
        tx_msg.setText(bean.data.msg);
        if (bean.data.data != null) {
            // Each string in data.data becomes its own line, so ["a", "b"] is shown as "a\nb".
            // When the list is null, tx_data keeps whatever text the layout gave it.
            tx_data.setText(TextUtils.join("\n", bean.data.data));
        }
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }
}
