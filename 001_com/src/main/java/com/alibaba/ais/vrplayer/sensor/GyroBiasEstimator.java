package com.alibaba.ais.vrplayer.sensor;

/**
 * Estimates the gyroscope's zero-rate offset: while the accelerometer shows the device at rest
 * and the gyro reads only small rates, the mean gyro reading is the bias. Half a second of rest
 * gives a calibrated estimate.
 */
public class GyroBiasEstimator {
    private static final double ACCEL_STILL_THRESHOLD = 0.35; // m/s^2 off the smoothed reading
    private static final double GYRO_STILL_THRESHOLD = 0.1;   // rad/s
    private static final long STILL_TIME_NS = 500000000L;

    private final Vector3d smoothedAccel = new Vector3d();
    private final Vector3d gyroSum = new Vector3d();
    private boolean accelSeen;
    private boolean accelStill;
    private long stillSince = -1L;
    private int gyroCount;
    private final Estimate estimate = new Estimate();

    public void processAccelerometer(Vector3d accel, long timestampNs) {
        if (!accelSeen) {
            smoothedAccel.set(accel);
            accelSeen = true;
        }
        double dx = accel.x - smoothedAccel.x;
        double dy = accel.y - smoothedAccel.y;
        double dz = accel.z - smoothedAccel.z;
        accelStill = Math.sqrt(dx * dx + dy * dy + dz * dz) < ACCEL_STILL_THRESHOLD;
        smoothedAccel.set(smoothedAccel.x + 0.1 * dx, smoothedAccel.y + 0.1 * dy, smoothedAccel.z + 0.1 * dz);
        if (!accelStill) {
            restart();
        }
    }

    public void processGyroscope(Vector3d gyro, long timestampNs) {
        if (!accelStill || gyro.length() > GYRO_STILL_THRESHOLD) {
            restart();
            return;
        }
        if (stillSince < 0) {
            stillSince = timestampNs;
        }
        gyroSum.set(gyroSum.x + gyro.x, gyroSum.y + gyro.y, gyroSum.z + gyro.z);
        gyroCount++;
        if (timestampNs - stillSince >= STILL_TIME_NS) {
            estimate.bias.set(gyroSum.x / gyroCount, gyroSum.y / gyroCount, gyroSum.z / gyroCount);
            estimate.state = Estimate.State.CALIBRATED;
        }
    }

    private void restart() {
        stillSince = -1L;
        gyroSum.setZero();
        gyroCount = 0;
    }

    public void getEstimate(Estimate out) {
        out.state = estimate.state;
        out.bias.set(estimate.bias);
    }

    public static class Estimate {
        public enum State {
            UNCALIBRATED, CALIBRATED
        }

        public State state = State.UNCALIBRATED;
        public final Vector3d bias = new Vector3d();
    }
}
