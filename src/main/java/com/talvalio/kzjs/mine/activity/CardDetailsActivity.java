/*
 * Shows the details of one membership card. onCreate binds the views, wires the back button to
 * close the screen, reads the login token, push id, device model and version code, takes the card
 * id from the launching intent, and then calls getData once. getData sends that id to the
 * card_info endpoint. When the parsed reply has code 1, it copies the card's fields into the bound
 * text views; other replies leave the layout's own text in place.
 */
package com.talvalio.kzjs.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.SingleCardInfo;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CardDetailsActivity extends BaseActivity {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.card_id)
    TextView card_id;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.shop)
    TextView shop;
    @BindView(R.id.validity)
    TextView validity;
    @BindView(R.id.open)
    TextView open;
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.card_kind)
    TextView card_kind;
    @BindView(R.id.move)
    TextView move;
    @BindView(R.id.sign)
    TextView sign;
    @BindView(R.id.apply)
    TextView apply;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.member_notice)
    TextView member_notice;
    @BindView(R.id.back)
    ImageView back;
    /**
     * 请求连接必传项
     */
    private int versionCode;
    private String token;
    private String modelCode;
    public String jpushId;

    /**
     * Names of the stores the card can be used in, filled in onResponse and joined for display; it
     * starts empty and is only appended to, so one request lists each store once.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Card id from the intent; getIntExtra falls back to 0 when the caller sent no "id" extra, and
     * that 0 is then sent as the request id.
     */
    private int id;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_details);
        ButterKnife.bind(this);
        title.setText("会员卡详情");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These values must be read before getData, because the request is built from them;
        // missing preferences give empty strings.
        token = SpUtils.getString(CardDetailsActivity.this, "token", "");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this, "jpush", "");
        id = getIntent().getIntExtra("id",0);
        getData();
    }

    /*
     * 获取数据
     * */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // The id goes out as text, e.g. 7 becomes "7".
        map.put("id", id + "");
        HttpBusiness.GetLoginAsynHttp(CardDetailsActivity.this, "api/user/card_info", map, token, 1, modelCode
                , versionCode, jpushId, "", new HttpCallBack() {
                    @Override
                    public void onResponse(String result) {
                        SingleCardInfo bean = new Gson().fromJson(result, SingleCardInfo.class);
                        // Only code 1 fills the screen; any other code is ignored.
                        if (bean.code == 1) {
                            name.setText(bean.data.mbercard_name);
                            card_id.setText(bean.data.membership_sn + "");
                            // Maps the contract state to a label: 0 invalid, 1 valid, 2 frozen, 3
                            // unpaid, 4 expired; any other number leaves the status text
                            // unchanged.
                            switch (bean.data.contract_state) {
                                case 0:
                                    status.setText("无效");
                                    break;
                                case 1:
                                    status.setText("有效");
                                    break;
                                case 2:
                                    status.setText("冻结");
                                    break;
                                case 3:
                                    status.setText("未支付");
                                    break;
                                case 4:
                                    status.setText("已过期");
                                    break;
                            }
                            shop.setText(bean.data.open_store.store_name);
                            // Validity is start and end joined by a hyphen, e.g. start "A" and end
                            // "B" give "A-B"; the opening field reuses the start time.
                            validity.setText(bean.data.start_time + "-" + bean.data.end_time);
                            open.setText(bean.data.start_time);
                            number.setText(bean.data.remaining_undrawn + "");
                            card_kind.setText(bean.data.card_desc);
                            // Fee and check-in count get unit suffixes for yuan and days, e.g. a
                            // fee of 5 shows as "5元".
                            move.setText(bean.data.procedure_fee + "元");
                            sign.setText(bean.data.checkin_day + "天");
                            // Collects each supported store's name in order, then joins them with
                            // commas, so stores X and Y show as "X,Y"; no stores give an empty
                            // string.
                            for (int i = 0; i < bean.data.support_store.size(); i++) {
                                list.add(bean.data.support_store.get(i).store_name);
                            }
                            String s = TextUtils.join(",", list);
                            apply.setText(s);
                            member_notice.setText(bean.data.member_notice);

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
}
