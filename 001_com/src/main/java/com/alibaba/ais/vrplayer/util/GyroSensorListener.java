/*
 * Routes Android sensor events into the gyroscope fusion of a GyroscopeSensor, choosing a path by
 * sensor type and by the sensor's fusion mode. In modes 1–3, accelerometer and gyroscope samples
 * go to the sensor's ekf filter. In modes 2 and 3 they also feed a bias estimator, whose result is
 * handed to the filter once. Mode 4 instead tracks rotation-vector yaw change and passes gyroscope
 * events to processGyro. The estimator, its output and the calibration start time are static on
 * GyroscopeSensor, so every instance shares them.
 */
package com.alibaba.ais.vrplayer.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alibaba.ais.vrplayer.sensor.GyroBiasEstimator;
import com.alibaba.ais.vrplayer.sensor.Vector3d;

/**
 * VR模式中，处理传感器信息
 *
 */
final class GyroSensorListener implements SensorEventListener {

    final GyroscopeSensor sensor;
    
    GyroSensorListener(GyroscopeSensor sensor) {
        this.sensor = sensor;
    }
    
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
    public final void onSensorChanged(SensorEvent event) {
        // While mRender is false every event is dropped, so the filter and estimator state stay
        // frozen.
        if (sensor.mRender==false) {
            return;
        }
        // processEventData fills a new array for each event, and the same three values are wrapped
        // in a Vector3d for the estimator.
        float[] sensorEventData=new float[3];
        sensor.processEventData(event, sensorEventData);
        Vector3d eventVector = new Vector3d();
        eventVector.set(sensorEventData[0], sensorEventData[1], sensorEventData[2]);
        switch (event.sensor.getType()) {
        case Sensor.TYPE_ACCELEROMETER:
            switch (sensor.mFusionMode) {
            case 1:
                break;
            case 2:
            case 3:
                GyroscopeSensor.estimator.processAccelerometer(eventVector, event.timestamp);
                break;
            default:
                return;
            }
            // Accelerometer data reaches the filter only after the first gyroscope event in modes
            // 1–3 has set gyroInited.
            if (sensor.gyroInited) {
                sensor.ekf.processAccelerometer(sensorEventData, event.timestamp);
            }
            return;
        case Sensor.TYPE_ROTATION_VECTOR:
            if (sensor.mFusionMode == 4) {
                SensorManager.getRotationMatrixFromVector(sensor.rotationMatrix, event.values);
                SensorManager.getOrientation(sensor.rotationMatrix, sensor.newVecOrientation);
                // The yaw change is wrapped the shorter way around a full turn of 2π radians: old
                // −3.0 and new 3.0 give 6.0 and 0.283, so 0.283 is kept.
                sensor.deltaVecOrientation[0] = Math.abs(sensor.newVecOrientation[0] - sensor.vecOrientation[0]);
                sensor.deltaVecOrientation[0] = sensor.deltaVecOrientation[0] < 6.2831855F - sensor.deltaVecOrientation[0] ? sensor.deltaVecOrientation[0] : 6.2831855F - sensor.deltaVecOrientation[0];
                System.arraycopy(sensor.newVecOrientation, 0, sensor.vecOrientation, 0, sensor.vecOrientation.length);
            }
            return;
        case Sensor.TYPE_GYROSCOPE:
            switch (sensor.mFusionMode) {
            case 1:
                break;
            case 2:
            case 3:
                // −1 marks an unset start; the first gyroscope timestamp in modes 2 and 3 starts
                // the wait before bias estimation begins.
                if (GyroscopeSensor.calibrateTimestamp == -1L) {
                    GyroscopeSensor.calibrateTimestamp = event.timestamp;
                }
                // Estimate the gyro bias once the calibration wait time has passed
                if (sensor.calibrated == false
                        && event.timestamp - GyroscopeSensor.calibrateTimestamp > sensor.CALIBRATE_WAIT_TIME) {
                    GyroscopeSensor.estimator.processGyroscope(eventVector, event.timestamp);
                    GyroscopeSensor.estimator.getEstimate(GyroscopeSensor.estimateOutput);
                    // Once the estimate reports CALIBRATED, the bias goes to the filter and
                    // calibrated stops any further estimation.
                    if (GyroscopeSensor.estimateOutput.state == GyroBiasEstimator.Estimate.State.CALIBRATED) {
                        sensor.ekf.setGyroBias(GyroscopeSensor.estimateOutput.bias);
                        sensor.calibrated = true;
                    }
                }
                break;
            case 4:
                sensor.processGyro(event);
                return;
            default:
                return;
            }
            if (!sensor.gyroInited) {
                sensor.gyroInited = true;
            }
            sensor.ekf.processGyroscope(sensorEventData, event.timestamp);
            return;
        default:
            return;
        }
    }

}
