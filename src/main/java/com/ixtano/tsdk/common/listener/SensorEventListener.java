/*
 * Detects shakes from the default accelerometer and reports each one to an OnShakeListener. The
 * private constructor calls start(), so the single instance begins listening as soon as
 * getInstance creates it. onSensorChanged samples at most once every 50 ms, turns the change in
 * acceleration since the last sample into a speed, and fires onShake at or above a fixed
 * threshold. stop() unregisters and drops the manager and sensor, so a later start() looks both up
 * again.
 */
package com.ixtano.tsdk.common.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import java.lang.ref.WeakReference;

/**
 * <h1>Description</h1>
 * 传感器摇动
 *
 */

public class SensorEventListener implements android.hardware.SensorEventListener {

    /**
     * Events closer than this many milliseconds to the last handled one are dropped, which also
     * fixes the smallest dTime used in the speed formula.
     */
    private static final int UPDATE_INTERVAL_TIME = 50;//每次检测时间间隔
    /**
     * Threshold compared with the scaled speed; at dTime 50 ms the acceleration vector must change
     * by at least 25 between samples.
     */
    private static final int SPEED_SHAKE_HOLD = 5000;//手机摇晃的灵敏度，数值越大需要的力度越大

    private Context mContext;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private OnShakeListener mOnShakeListener;

    /**
     * Previous sample, starting at zero; the first handled event has a huge dTime from
     * mLastUpdateTime 0, so it only primes these values.
     */
    private float mLastX, mLastY, mLastZ;
    private long mLastUpdateTime = 0;

    private SensorEventListener(Context context) {
        this.mContext = context;
        start();
    }

    /**
     * The instance is held only weakly, and the first caller's Context is kept in it for the
     * lookups in start().
     */
    private static WeakReference<SensorEventListener> mSingletonInstance;

    public static SensorEventListener getInstance(Context ctx) {
        synchronized (SensorEventListener.class) {
            if (mSingletonInstance == null) {
                synchronized (SensorEventListener.class) {
                    if (mSingletonInstance == null) {
                        mSingletonInstance = new WeakReference<>(new SensorEventListener(ctx));
                    }
                }
            }
            return mSingletonInstance.get();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long dTime = currentTime - mLastUpdateTime;
        if (dTime < UPDATE_INTERVAL_TIME) {
            return;
        }
        // The timestamp moves only for handled events, so dTime is measured from the last sample
        // that was actually used.
        mLastUpdateTime = currentTime;
        //加速度
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dX = x - mLastX;
        float dY = y - mLastY;
        float dZ = z - mLastZ;
        mLastX = x;
        mLastY = y;
        mLastZ = z;

        // Magnitude of the change divided by elapsed ms, times 10000: deltas (15, 20, 0) over 50
        // ms give 25 / 50 * 10000 = 5000, which counts as a shake, while (3, 4, 0) gives 1000.
        double speed = Math.sqrt(dX * dX + dY * dY + dZ * dZ) / dTime * 10000;//速度=加权路程/时间
        if (speed >= SPEED_SHAKE_HOLD) {
            if (mOnShakeListener != null) {
                //如果速度达到预设值则表示为摇一摇
                mOnShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 启动监听方法，如需启动监听，调用该方法
     */
    public void start() {
        //初始化传感器管理器
        if (mSensorManager == null){
            // Reused across calls until stop() clears it.
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        }
        if (mSensorManager != null){
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (mSensor != null && mSensorManager != null){
            // SENSOR_DELAY_GAME delivers events fast enough for the 50 ms throttle to be the
            // limiting rate.
            mSensorManager.registerListener(this, mSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * 停止监听，如需停止监听，调用该方法
     */
    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // Clearing both fields makes the next start() fetch a fresh manager and sensor.
        mSensor = null;
        mSensorManager = null;
    }

    public SensorEventListener setOnShakeListener(OnShakeListener listener) {
        this.mOnShakeListener = listener;
        // Returns this so the call can be chained onto getInstance.
        return this;
    }

    public interface OnShakeListener {
        void onShake();
    }

}
