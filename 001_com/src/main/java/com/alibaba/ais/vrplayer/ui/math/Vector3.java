/*
 * Provides a mutable three-component float vector whose operations mostly change this and return
 * it for chaining. The static helpers write into a caller-supplied result instead of allocating.
 * Points are transformed through Matrix4's column-major array with android.opengl.Matrix, using
 * per-instance scratch arrays, and crossInPlace uses a scratch vector created on first use.
 * Matrix4.setLookAt builds its basis from normalize and cross.
 */
package com.alibaba.ais.vrplayer.ui.math;

import android.opengl.Matrix;

import java.util.Random;

public class Vector3  {
    /**
     * Each constant is one shared mutable instance. Calling an in-place method on it, or passing
     * it as a result, changes it for every user.
     */
    public static final Vector3 AXIS_X = new Vector3(1.0f, 0, 0);
    public static final Vector3 AXIS_Y = new Vector3(0, 1.0f, 0);
    public static final Vector3 AXIS_Z = new Vector3(0, 0, 1.0f);

    public static final Vector3 NEG_AXIS_X = new Vector3(-1.0f, 0, 0);
    public static final Vector3 NEG_AXIS_Y = new Vector3(0, -1.0f, 0);
    public static final Vector3 NEG_AXIS_Z = new Vector3(0, 0, -1.0f);

    public static final Vector3 ZERO = new Vector3();


    private static final Random RANDOM = new Random();

    public float x;
    public float y;
    public float z;

    /**
     * Scratch buffers reused by every applyMatrix4 call on this vector instead of allocating new
     * ones.
     */
    private final float[] inputVector4 = new float[4];
    private final float[]outputVector4 = new float[4];

    // Temp vector created once and reused by crossInPlace() instead of
    // allocating a new one on every call.
    private Vector3 crossTemp;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);

    }

    public Vector3(Vector3 other) {
        this(other.x, other.y, other.z);
    }

    public static Vector3 subtract(Vector3 lhs, Vector3 rhs, Vector3 result) {
        // result is set to lhs before rhs is read, so result must not be rhs: passing the same
        // object gives lhs minus lhs, a zero vector. Passing lhs as result works.
        return result.set(lhs).subtract(rhs);
    }

    /**
     * Return the length of a vector with the given components.
     */
    public static float length(float x, float y, float z) {
        // Example: (3,4,0) gives 5.
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public static Vector3 cross(Vector3 lhs, Vector3 rhs, Vector3 result) {
        // The same aliasing rule as subtract applies: if result is rhs, it becomes lhs crossed
        // with itself, a zero vector.
        return result.set(lhs).crossInPlace(rhs);
    }

    public final float length() {
        return length(x, y, z);
    }

    public final Vector3 scale(float scale) {
        x = x * scale;
        y = y * scale;
        z = z * scale;
        return this;
    }

    public final Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /**
     * Applies a 4 x 4 matrix to this vector. The w-component of the
     * 4D homogeneous coordinate is assumed to be 1.
     * @param m the matrix.
     * @return this vector.
     */
    public final Vector3 applyMatrix4(Matrix4 m) {
        // Treats this as a point, so with w=1 the translation column is added. Example: a
        // translation by (1,2,3) moves (0,0,0) to (1,2,3).
        inputVector4[0] = x;
        inputVector4[1] = y;
        inputVector4[2] = z;
        if (4 == inputVector4.length) {
            // 4D, set w coordinate to 1
            inputVector4[3] = 1;
        }

        // multiplyMV leaves the result undefined when input and output overlap, hence the two
        // separate scratch arrays.
        Matrix.multiplyMV(outputVector4, 0, m.getElements(), 0, inputVector4, 0);
        x = outputVector4[0];
        y = outputVector4[1];
        z = outputVector4[2];

        // Perspective divide. It is skipped for affine matrices, whose w stays 1; a resulting w of
        // 0 gives infinite or NaN components.
        if (1 != outputVector4[3]) {
            // We got a 'w' component back from the matrix, and it wasn't 1.
            // The 4D homogeneous coordinate must be scaled by the w value.
            float recip = 1.0f / outputVector4[3];
            x *= recip;
            y *= recip;
            z *= recip;
        }

        return this;
    }

    public final Vector3 set(Vector3 vec) {
        return set(vec.x, vec.y, vec.z);
    }

    public final Vector3 normalize() {
        float length = length();
        // A zero vector stays zero instead of being divided by zero, and a unit vector is left
        // untouched. Example: (3,4,0) has length 5 and becomes (0.6,0.8,0).
        if (0 != length && length != 1.0f) {
            float recip = 1.0f / length;

            x *= recip;
            y *= recip;
            z *= recip;
        }

        return this;
    }

    public final Vector3 add(Vector3 that) {
        // Works when that is this, because each component reads only its own counterpart, so
        // v.add(v) doubles v.
        float thatX = that.x;
        float thatY = that.y;
        float thatZ = that.z;
        x += thatX;
        y += thatY;
        z += thatZ;
        return this;
    }

    public final Vector3 negate() {
        x = -x;
        y = -y;
        z = -z;
        return this;
    }

    public final Vector3 subtract(Vector3 that) {
        final float thatX = that.x;
        final float thatY = that.y;
        final float thatZ = that.z;

        x -= thatX;
        y -= thatY;
        z -= thatZ;

        return this;
    }

    @Override
    public Object clone() {
        // Returns copy() without super.clone, so it works although the class does not implement
        // Cloneable.
        return copy();
    }

    public final Vector3 copy() {
        // Copies only the components. The new vector gets its own scratch arrays and no crossTemp
        // until it is first needed.
        return new Vector3(this);
    }

    // In-place cross product.
    // vr = vr.crossInPlace(other) - Cross product between this and other; store result in this
    public final Vector3 crossInPlace(Vector3 other) {
        // Reading other first makes v.crossInPlace(v) use the old values, which gives a zero
        // vector. Example: (1,0,0) crossed with (0,1,0) gives (0,0,1).
        final float rx = other.x;
        final float ry = other.y;
        final float rz = other.z;

        if (crossTemp == null) {
            crossTemp = new Vector3();
        }

        // this = this.cross(other)
        crossTemp.set(this);
        // Reads from the snapshot because this.x is overwritten before y and z are computed from
        // it.
        this.x = crossTemp.y * rz - crossTemp.z * ry;
        this.y = crossTemp.z * rx - crossTemp.x * rz;
        this.z = crossTemp.x * ry - crossTemp.y * rx;

        return this;
    }

    public final float dot(Vector3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Vector3 vec3 = (Vector3) o;

        if (Float.compare(vec3.x, x) != 0) return false;
        if (Float.compare(vec3.y, y) != 0) return false;
        if (Float.compare(vec3.z, z) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // As in Quaternion, both 0.0 and -0.0 hash to 0, while equals still separates them.
        int result = (x != +0.0f ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        result = 31 * result + (z != +0.0f ? Float.floatToIntBits(z) : 0);
        return result;
    }

    @Override
    public String toString() {
        return String.format ("(%.3f,%.3f,%.3f)", x, y, z);
    }
}
