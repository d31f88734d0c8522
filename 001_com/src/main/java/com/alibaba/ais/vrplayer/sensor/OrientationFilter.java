package com.alibaba.ais.vrplayer.sensor;

/**
 * The device's orientation from its sensors: gyro rates (less their bias) are integrated into a
 * rotation, and the accelerometer's gravity slowly pulls its tilt back (complementary filter).
 * The rotation maps device to world coordinates, world z up.
 */
public class OrientationFilter {
    private static final double TILT_GAIN = 0.02;

    private final double[] r = { 1, 0, 0, 0, 1, 0, 0, 0, 1 }; // row-major 3x3
    private final Vector3d gyroBias = new Vector3d();
    private long lastGyroTimestamp;

    public synchronized void setGyroBias(Vector3d bias) {
        gyroBias.set(bias);
    }

    public synchronized void processGyroscope(float[] rates, long timestampNs) {
        if (lastGyroTimestamp != 0 && timestampNs > lastGyroTimestamp) {
            double dt = (timestampNs - lastGyroTimestamp) * 1e-9;
            rotateBody(rates[0] - gyroBias.x, rates[1] - gyroBias.y, rates[2] - gyroBias.z, dt);
        }
        lastGyroTimestamp = timestampNs;
    }

    public synchronized void processAccelerometer(float[] accel, long timestampNs) {
        double norm = Math.sqrt(accel[0] * accel[0] + accel[1] * accel[1] + accel[2] * accel[2]);
        if (norm < 1e-6) {
            return;
        }
        // Up as measured, in device axes, against up as the rotation predicts (third row of r).
        double mx = accel[0] / norm, my = accel[1] / norm, mz = accel[2] / norm;
        double px = r[6], py = r[7], pz = r[8];
        // Turning the body by the small angle between them (measured x predicted) corrects tilt.
        double cx = py * mz - pz * my;
        double cy = pz * mx - px * mz;
        double cz = px * my - py * mx;
        rotateBody(-cx * TILT_GAIN, -cy * TILT_GAIN, -cz * TILT_GAIN, 1.0);
    }

    /** r = r * exp([w dt]x): a turn of the device about its own axes. */
    private void rotateBody(double wx, double wy, double wz, double dt) {
        double angle = Math.sqrt(wx * wx + wy * wy + wz * wz) * dt;
        if (angle < 1e-12) {
            return;
        }
        double ax = wx * dt / angle, ay = wy * dt / angle, az = wz * dt / angle;
        double c = Math.cos(angle), s = Math.sin(angle), t = 1 - c;
        double[] d = {
                t * ax * ax + c, t * ax * ay - s * az, t * ax * az + s * ay,
                t * ax * ay + s * az, t * ay * ay + c, t * ay * az - s * ax,
                t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c };
        double[] out = new double[9];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                out[i * 3 + j] = r[i * 3] * d[j] + r[i * 3 + 1] * d[3 + j] + r[i * 3 + 2] * d[6 + j];
        System.arraycopy(out, 0, r, 0, 9);
    }

    /** The rotation as a column-major 4x4 GL matrix. */
    public synchronized void getRotationMatrix(float[] out16) {
        for (int i = 0; i < 16; i++)
            out16[i] = 0;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                out16[col * 4 + row] = (float) r[row * 3 + col];
        out16[15] = 1;
    }
}
