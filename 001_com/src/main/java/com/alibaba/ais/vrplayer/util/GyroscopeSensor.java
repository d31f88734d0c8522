package com.alibaba.ais.vrplayer.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.alibaba.ais.vrplayer.sensor.GyroBiasEstimator;
import com.alibaba.ais.vrplayer.sensor.OrientationFilter;

/**
 * The head pose from the device's motion sensors. Fusion modes: 1 gyro only, 2 and 3 gyro with
 * its bias estimated at rest and the tilt held by gravity, 4 the system's rotation vector.
 * The sensors are listened to only while a renderer is registered.
 */
public class GyroscopeSensor {
    static final GyroBiasEstimator estimator = new GyroBiasEstimator();
    static final GyroBiasEstimator.Estimate estimateOutput = new GyroBiasEstimator.Estimate();
    static long calibrateTimestamp = -1L;

    final long CALIBRATE_WAIT_TIME = 1000000000L;
    final OrientationFilter ekf = new OrientationFilter();
    final float[] rotationMatrix = new float[16];
    final float[] vecOrientation = new float[3];
    final float[] newVecOrientation = new float[3];
    final float[] deltaVecOrientation = new float[3];

    volatile boolean mRender;
    int mFusionMode;
    boolean gyroInited;
    boolean calibrated;

    private final Context context;
    private final SensorManager sensorManager;
    private final GyroSensorListener listener = new GyroSensorListener(this);
    private final int sensorDelay;
    private final float[] output = new float[16];
    private boolean listening;

    /** sensorDelay: 0 fastest, 1 game, 2 UI, 3 normal (SensorManager's rates). */
    public GyroscopeSensor(Context context, int sensorDelay, int fusionMode) {
        this.context = context.getApplicationContext();
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensorDelay = sensorDelay;
        this.mFusionMode = fusionMode;
        android.opengl.Matrix.setIdentityM(rotationMatrix, 0);
    }

    /** The event's three axes as floats. */
    final void processEventData(SensorEvent event, float[] out) {
        out[0] = event.values[0];
        out[1] = event.values[1];
        out[2] = event.values[2];
    }

    /** Mode 4 reads its pose from the rotation vector; a gyro sample only tells it is live. */
    final void processGyro(SensorEvent event) {
        gyroInited = true;
    }

    public float[] getRotationMatrixOutput() {
        if (mFusionMode == 4) {
            System.arraycopy(rotationMatrix, 0, output, 0, 16);
        } else {
            ekf.getRotationMatrix(output);
        }
        return output;
    }

    public void registerRender() {
        mRender = true;
        startListening();
    }

    public void unregisterRender() {
        mRender = false;
        stopListening();
    }

    public void onPause() {
        stopListening();
    }

    public void onResume() {
        if (mRender) {
            startListening();
        }
    }

    public boolean isSensorReady() {
        return gyroInited;
    }

    /** The display's rotation (Surface.ROTATION_0 .. ROTATION_270 as 0 .. 3). */
    public int getScreenOrientation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    public void setFusionMode(int mode) {
        boolean restart = listening;
        stopListening();
        mFusionMode = mode;
        if (restart) {
            startListening();
        }
    }

    private void startListening() {
        if (listening || sensorManager == null) {
            return;
        }
        listening = true;
        register(Sensor.TYPE_GYROSCOPE);
        if (mFusionMode == 2 || mFusionMode == 3) {
            register(Sensor.TYPE_ACCELEROMETER);
        }
        if (mFusionMode == 4) {
            register(Sensor.TYPE_ROTATION_VECTOR);
        }
    }

    private void register(int type) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor != null) {
            sensorManager.registerListener(listener, sensor, sensorDelay);
        }
    }

    private void stopListening() {
        if (listening && sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
        listening = false;
    }
}
