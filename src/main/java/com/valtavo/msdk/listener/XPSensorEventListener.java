/*
 * Detects one shake through the accelerometer behind a process-wide singleton. setOnShakeListener
 * arms it and registers with SensorManager only when not already registered. onSensorChanged
 * disarms it through stop() before calling the listener, so each arming fires at most once.
 */
package com.valtavo.msdk.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake detector. Setting a listener registers the accelerometer; the first shake unregisters it
 * and then calls the listener.
 */
public class XPSensorEventListener implements SensorEventListener {

    // m/s² on any axis; gravity alone gives about 9.8
    private static final float SHAKE_THRESHOLD = 17f;

    /**
     * Built from the application context, so the singleton keeps no activity alive.
     */
    private static XPSensorEventListener instance;

    private final SensorManager mSensorManager;
    private OnShakeListener mListener;
    private boolean mRegistered;

    private XPSensorEventListener(Context context) {
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized XPSensorEventListener getInstance(Context context) {
        if (instance == null) {
            instance = new XPSensorEventListener(context);
        }
        return instance;
    }

    /**
     * Replacing the listener while registered only swaps it; registration stays.
     */
    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
        if (!mRegistered && mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // Holds registerListener's result; a refused registration is tried again on the
                // next call.
                mRegistered = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void stop() {
        if (mRegistered) {
            mSensorManager.unregisterListener(this);
            mRegistered = false;
        }
        mListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // A device lying still reads about (0, 0, 9.8); a jerk pushing any one axis past 17 counts
        // as a shake.
        if (Math.abs(v[0]) > SHAKE_THRESHOLD || Math.abs(v[1]) > SHAKE_THRESHOLD || Math.abs(v[2]) > SHAKE_THRESHOLD) {
            // Copied first because stop() clears mListener.
            OnShakeListener listener = mListener;
            // Unregistering before the callback stops the following readings from firing again.
            // Calling setOnShakeListener again re-arms it.
            stop();
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
