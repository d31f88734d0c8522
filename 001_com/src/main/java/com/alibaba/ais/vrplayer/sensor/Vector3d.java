package com.alibaba.ais.vrplayer.sensor;

/**
 * A 3-vector in double precision for the sensor maths.
 */
public class Vector3d {
    public double x;
    public double y;
    public double z;

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Vector3d other) {
        set(other.x, other.y, other.z);
    }

    public void setZero() {
        set(0, 0, 0);
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }
}
