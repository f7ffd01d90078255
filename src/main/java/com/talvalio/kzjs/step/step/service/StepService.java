/*
 * Counts today's steps from the hardware step counter and saves them per day in its own
 * SharedPreferences. The sensor reports a running total since boot, so the first reading of each
 * day becomes that day's base, and steps are the reading minus the base. Clients bind, reach the
 * service through StepBinder, read getStepCount and register one UpdateUiCallBack, which
 * onSensorChanged calls whenever the stored count changes.
 */
package com.talvalio.kzjs.step.step.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.talvalio.kzjs.step.step.UpdateUiCallBack;
import com.talvalio.kzjs.utils.DateUtils;

/**
 * 计步服务：从计步传感器 (TYPE_STEP_COUNTER) 统计今日步数。
 * 传感器给出的是开机以来的累计值，当天第一次读数作为基数，今日步数 = 当前值 - 基数；
 * 基数和步数按日期存在本服务自己的 SharedPreferences 中。
 */
public class StepService extends Service implements SensorEventListener {
    private static final String PREFS = "step_service";
    /**
     * Both prefixes are followed by the yyyy-MM-dd string from DateUtils.StringData(), so each day
     * gets fresh keys and starts again from zero.
     */
    private static final String KEY_BASE = "base_";
    private static final String KEY_STEP = "step_";

    private final StepBinder stepBinder = new StepBinder();
    private SensorManager sensorManager;
    private SharedPreferences preferences;
    private UpdateUiCallBack mCallback;

    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            // Without a step counter the count stays at what was stored for today.
            if (counter != null) {
                sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, so counting
        // resumes.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stepBinder;
    }

    /**
     * 今日步数
     */
    public int getStepCount() {
        return preferences.getInt(KEY_STEP + DateUtils.StringData(), 0);
    }

    /**
     * 注册步数变化回调
     */
    public void registerCallback(UpdateUiCallBack paramICallback) {
        // Only one callback is kept; registering again replaces the previous one.
        this.mCallback = paramICallback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_STEP_COUNTER) {
            return;
        }
        int value = (int) event.values[0];
        String date = DateUtils.StringData();
        String baseKey = KEY_BASE + date;
        if (!preferences.contains(baseKey)) {
            // 当天第一次读数作为基数
            preferences.edit().putInt(baseKey, value).apply();
        }
        int base = preferences.getInt(baseKey, value);
        // Example: the base is 10000 and 500 steps are stored. After a reboot the sensor reports
        // 20, which is below the base, so the base becomes -500 and steps come out as 20 + 500 =
        // 520. Later readings keep adding on top.
        if (value < base) {
            // The counter restarts from 0 after a reboot: today's steps so far carry on.
            base = -preferences.getInt(KEY_STEP + date, 0);
            preferences.edit().putInt(baseKey, base).apply();
        }
        int steps = value - base;
        // The contains test makes the day's first reading of 0 steps get written and reported,
        // even though 0 equals the default. An unchanged count causes no write and no callback.
        if (!preferences.contains(KEY_STEP + date) || steps != preferences.getInt(KEY_STEP + date, 0)) {
            preferences.edit().putInt(KEY_STEP + date, steps).apply();
            if (mCallback != null) {
                mCallback.updateUi(steps);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }
}
