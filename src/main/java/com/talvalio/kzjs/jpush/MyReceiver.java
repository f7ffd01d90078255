/*
 * Handles JPush broadcasts by their action. It stores the registration id, forwards or toasts
 * custom messages, and opens MainActivity when a notification is tapped; other actions are only
 * logged. The "jpush" preference it writes is the push id that the login and video screens send
 * with their requests. Every branch runs inside one try block, so a missing extras bundle or
 * unparsable message JSON is printed and dropped instead of crashing the receiver.
 */
package com.talvalio.kzjs.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.bean.JpushBean;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG";
    /**
     * Last registration id seen by any instance; it is static so it outlives the short-lived
     * receiver object.
     */
    public static String regId;
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                // The id is also saved under "jpush" so later requests can read it after this
                // static field has been lost with the process.
                SpUtils.putString(context,"jpush",regId);
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息(内容为): " + bundle.getString("cn.jpush.android.EXTRA"));
                // The EXTRA string is parsed into a JpushBean here, and the same raw string is
                // forwarded below so subscribers can parse it themselves.
                JpushBean jpushBean = new Gson().fromJson(bundle.getString("cn.jpush.android.EXTRA"),JpushBean.class);
                // Code 1 posts a ChangeMessageEvent of type 4 to EventBus; any other code shows
                // the message text as a bottom toast.
                if(jpushBean.data.code==1){
                    EventBus.getDefault().post(new ChangeMessageEvent(4,bundle.getString("cn.jpush.android.EXTRA")));
                }else {
                    ToastUtils.getBottomToast(context,jpushBean.data.msg);
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");


            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                //打开主界面
                Intent i = new Intent(context, MainActivity.class);

                // A receiver's context is not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

}
