/*
 * Lets the user pick a start date, an end date and a shop, then passes them to ScreenSignActivity
 * and closes. onCreate reads the cached shop list from SpUtils as JSON and preselects the first
 * shop. Taps on the rows, routed through onViewClicked, open either a wheel date dialog or a
 * bottom dialog listing the shops. Each date dialog writes both the visible text and a converted
 * timestamp into fields, and the shop list writes shopId and shopname. The confirm button forwards
 * whatever those fields hold at that moment, and the reset button clears the three visible text
 * fields.
 */
package com.talvalio.kzjs.mine.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.AllShopBean;
import com.talvalio.kzjs.myView.MyDialog;
import com.talvalio.kzjs.time.JudgeDate;
import com.talvalio.kzjs.time.ScreenInfo;
import com.talvalio.kzjs.time.WheelMain;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.DateUtils;
import com.talvalio.kzjs.utils.SpUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerActivity extends BaseActivity {
    @BindView(R.id.start_time)
    TextView start_time;
    @BindView(R.id.end_time)
    TextView end_time;
    @BindView(R.id.shop_name)
    TextView shop_name;
    @BindView(R.id.reset)
    TextView reset;
    /**
     * Shared by both date dialogs. Each getDataStart or getDataEnd call replaces it, and the
     * confirm listeners read whichever picker was built last.
     */
    WheelMain wheelMain;
    /**
     * Parses the current field text, so a reopened dialog starts on the date already shown.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private List<AllShopBean.DataBean> listShop = new ArrayList<>();
    private CommonAdapter<AllShopBean.DataBean> adapterShop;
    /**
     * Only the shop dialog uses this field; the date dialogs keep their own local dialog variable.
     */
    AlertDialog dialog;
    /**
     * sendTime holds the DateUtils.date2TimeStamp result and sendTimeText the picker's yyyy-MM-dd
     * text. Both stay null until a start date is confirmed, and the end pair works the same way.
     */
    String sendTime, sendTimeText;
    String sendTimeEnd, sendTimeEndText;
    /**
     * Set to the first cached shop in onCreate, so a shop is forwarded even if the user never
     * opens the list.
     */
    private int shopId;
    private String shopname;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timepicker);
        ButterKnife.bind(this);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start_time.setText("");
                end_time.setText("");
                shop_name.setText("");
            }
        });

        // shopData is expected to be an AllShopBean JSON string. listShop is replaced by its data
        // list, and index 0 is read at once, so the cached list must hold at least one shop here.
        String shopdata = SpUtils.getString(this, "shopData", "");
        Gson gson = new Gson();
        AllShopBean allShopBean = gson.fromJson(shopdata, AllShopBean.class);
        listShop = allShopBean.data;
        shopId = listShop.get(0).id;
        shopname = listShop.get(0).store_name;
    }

    private void getDataStart() {
        final View menuView = LayoutInflater.from(TimePickerActivity.this).inflate(R.layout.popu_time, null);
        ScreenInfo screenInfo = new ScreenInfo(TimePickerActivity.this);
        wheelMain = new WheelMain(menuView);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = start_time.getText().toString();

        // Starts from the current date. If the field holds a valid yyyy-MM-dd date, the calendar
        // moves to it; a ParseException is only logged and leaves today in place.
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2, and initDateTimePicker receives that
        // value unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        wheelMain.initDateTimePicker(year, month, day);

        AlertDialog dialog;
        dialog = new AlertDialog.Builder(TimePickerActivity.this).create();
        // The custom view is set after show(), because showing an AlertDialog installs its own
        // layout into the window and would replace content that was set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(menuView);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The alpha byte is zero, so the dialog frame is transparent and only the inflated layout
        // is visible.
        window.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        RelativeLayout pickerLayout = window
                .findViewById(R.id.timePicker1);

        // Tapping above the picker panel closes the dialog
        pickerLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Top edge of the picker panel, compared with the release y of the same touch. A
                // release above that edge counts as a tap outside the panel.
                int top = window.findViewById(R.id.ll_dialog_wantsend).getTop();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dialog.dismiss();
                    }
                }
                // Returning true also consumes ACTION_DOWN, which is what lets the later ACTION_UP
                // reach this listener at all.
                return true;
            }
        });

        TextView sure = window.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The field text and sendTimeText are the same picker string, while sendTime is
                // that string converted by DateUtils.date2TimeStamp with the same pattern.
                start_time.setText(wheelMain.getTime());
                sendTime = DateUtils.date2TimeStamp(wheelMain.getTime(), "yyyy-MM-dd");
                sendTimeText = wheelMain.getTime();

            }
        });
    }

    /**
     * Same flow as getDataStart, but it fills the end field and the end values.
     */
    private void getDataEnd() {
        final View menuView = LayoutInflater.from(TimePickerActivity.this).inflate(R.layout.popu_time, null);
        ScreenInfo screenInfo = new ScreenInfo(TimePickerActivity.this);
        wheelMain = new WheelMain(menuView);
        wheelMain.screenheight = screenInfo.getHeight();
        // Reads the end field, so the end dialog opens on the end date already shown, not on the
        // start date.
        String time = end_time.getText().toString();

        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        wheelMain.initDateTimePicker(year, month, day);

        AlertDialog dialog;
        dialog = new AlertDialog.Builder(TimePickerActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(menuView);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        RelativeLayout pickerLayout = window
                .findViewById(R.id.timePicker1);

        // Tapping above the picker panel closes the dialog
        pickerLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int top = window.findViewById(R.id.ll_dialog_wantsend).getTop();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dialog.dismiss();
                    }
                }
                return true;
            }
        });

        TextView sure = window.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                end_time.setText(wheelMain.getTime());
                // Same conversion and pattern as the start timestamp, stored in the end fields.
                sendTimeEnd = DateUtils.date2TimeStamp(wheelMain.getTime(), "yyyy-MM-dd");
                sendTimeEndText = wheelMain.getTime();

            }
        });
    }

    /**
     * A single handler serves five bound views. The binding class attaches it to each view, and
     * the switch dispatches by view id.
     */
    @OnClick({R.id.rl_start, R.id.rl_end, R.id.rl_shop, R.id.sure, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_start:
                getDataStart();
                break;
            case R.id.rl_end:
                getDataEnd();
                break;
            case R.id.rl_shop:
                // Each tap inflates a new bottom dialog and adapter over the same listShop. The
                // dialog is stored in the field so the close button and item clicks dismiss this
                // instance.
                final View menuView = LayoutInflater.from(this).inflate(R.layout.popup_subscribe, null);
                dialog = MyDialog.showBottomDialog(this, menuView);
                dialog.show();
                ImageView close = menuView.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
                RecyclerView recyclerView = menuView.findViewById(R.id.recyclerView);
                // A grid with one column, so the shops appear as a single vertical list.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                adapterShop = new CommonAdapter<AllShopBean.DataBean>(this, R.layout.item_home_shop, listShop) {
                    @Override
                    protected void convert(ViewHolder holder, AllShopBean.DataBean s, int position) {
                        TextView text = holder.getView(R.id.shop);
                        // Reads the row from listShop by position rather than from s. Both refer
                        // to the same item because the adapter was built on listShop.
                        text.setText(listShop.get(position).store_name);
                    }
                };
                recyclerView.setAdapter(adapterShop);
                adapterShop.notifyDataSetChanged();
                adapterShop.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Updates the id, the shown name and shopname together, so the confirm
                        // button forwards the same shop that is displayed.
                        shopId = listShop.get(position).id;
                        shop_name.setText(listShop.get(position).store_name);
                        shopname = listShop.get(position).store_name;
                        dialog.dismiss();
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Returning false lets long presses go unhandled without selecting a shop.
                        return false;
                    }
                });
                break;
            case R.id.sure:
                // Sends the start and end timestamps, their text forms, the shop id as an int and
                // the shop name; a date that was never confirmed goes as null. finish() removes
                // this screen, so pressing back from ScreenSignActivity skips it.
                Intent intent = new Intent(TimePickerActivity.this, ScreenSignActivity.class);
                intent.putExtra("start_time", sendTime);
                intent.putExtra("end_time", sendTimeEnd);
                intent.putExtra("shopid", shopId);
                intent.putExtra("start_time_text",sendTimeText);
                intent.putExtra("end_time_text",sendTimeEndText);
                intent.putExtra("shopname",shopname);
                startActivity(intent);
                finish();
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
