/*
 * Wraps a 4x4 float matrix stored column-major, in the layout android.opengl.Matrix expects, and
 * offers chainable in-place operations that each return this. Some operations would read and write
 * the same array, so they first copy into two static scratch matrices or three static scratch
 * vectors. Every instance shares these scratch objects, so such calls must not run at the same
 * time on several threads. Quaternion and Vector3 read the live array through getElements.
 */
package com.alibaba.ais.vrplayer.ui.math;

import android.opengl.Matrix;

import java.util.Arrays;

public class Matrix4 {
    // Allocate temporary matrices and vectors once.
    private static Matrix4[] tempMatrices = { new Matrix4(), new Matrix4() };
    private static Vector3[] tempVectors = { new Vector3(), new Vector3(), new Vector3() };

    /**
     * Column-major: the entry for a row and column sits at index 4*column+row, so the translation
     * is at indices 12, 13 and 14.
     */
    private final float[] elements = new float[16];

    public Matrix4() {
    }

    /**
     * Multiply two Matrix4 objects together and store the result in a
     * third Matrix4 object.
     */
    public static Matrix4 multiply(Matrix4 lhs, Matrix4 rhs, Matrix4 result) {
        // multiplyMM leaves the result undefined when result shares an array with lhs or rhs, so
        // result must be a different object from both; setRotation copies this first for that
        // reason.
        Matrix.multiplyMM(result.elements, 0, lhs.elements, 0, rhs.elements, 0);
        return result;
    }

    private static String formatComponent(float component) {
        // Always writes an explicit sign, keeping toString columns aligned: -0.5 gives "-0.50",
        // and both 0.0 and -0.0 give "+0.00" because -0.0 >= 0 holds.
        return String.format("%c%.2f", component >= 0 ? '+' : '-', Math.abs(component));
    }

    public final Matrix4 setIdentity() {
        Matrix.setIdentityM(elements, 0);
        return this;
    }

    public final Matrix4 scale(float x, float y, float z) {
        Matrix.scaleM(elements, 0, x, y, z);
        return this;
    }

    /**
     * Builds the rotation matrix of the given quaternion and multiplies it
     * onto this matrix (rotation * this); the result is stored in this matrix.
     */
    public final Matrix4 setRotation(Quaternion q) {
        // The formula assumes a unit quaternion. Example: the identity quaternion (x=y=z=0, w=1)
        // makes left the identity, so this stays unchanged.
        Matrix4 left = tempMatrices[0];

        float x2 = q.x * q.x;
        float y2 = q.y * q.y;
        float z2 = q.z * q.z;
        float xy = q.x * q.y;
        float xz = q.x * q.z;
        float yz = q.y * q.z;
        float wx = q.w * q.x;
        float wy = q.w * q.y;
        float wz = q.w * q.z;

        float[] mat = left.elements;
        // Each group of four indices is one column, so mat[1] is row 1 of column 0.
        mat[0] = 1 - 2 * (y2 + z2);
        mat[1] = 2 * (xy + wz);
        mat[2] = 2 * (xz - wy);
        mat[3] = 0;

        mat[4] = 2 * (xy - wz);
        mat[5] = 1 - 2 * (x2 + z2);
        mat[6] = 2 * (yz + wx);
        mat[7] = 0;

        mat[8] = 2 * (xz + wy);
        mat[9] = 2 * (yz - wx);
        mat[10] = 1 - 2 * (x2 + y2);
        mat[11] = 0;

        mat[12] = 0;
        mat[13] = 0;
        mat[14] = 0;
        mat[15] = 1;
        // Snapshot this into the second scratch matrix so that multiply can write into this
        // without overlapping its own input.
        System.arraycopy(this.elements, 0, tempMatrices[1].elements, 0, 16);
        return multiply(tempMatrices[0], tempMatrices[1], this);
    }
    public final Matrix4 setTranslation(Vector3 v) {
        // Writes only the fourth column; the rotation and scale entries stay as they are.
        elements[12] = v.x;
        elements[13] = v.y;
        elements[14] = v.z;
        return this;
    }

    /**
     * Builds an orthonormal basis from the given forward direction and up
     * vector and stores its axes in the rows of the rotation part of this
     * matrix. The translation part is cleared.
     */
    public final Matrix4 setLookAt(Vector3 zAxis, Vector3 up) {
        // Normalize the forward axis, then compute x and y axes
        Vector3 zAxisNorm = tempVectors[0].set(zAxis).normalize();
        // If up is parallel to the forward axis, the cross product is zero and normalize leaves it
        // zero, so the matrix loses its x and y axes. yAxis needs no normalize, because the cross
        // product of two orthogonal unit vectors already has unit length.
        Vector3 xAxis = Vector3.cross(up, zAxisNorm, tempVectors[1]).normalize();
        Vector3 yAxis = Vector3.cross(zAxisNorm, xAxis, tempVectors[2]);

        // The axes go into rows, not columns (elements 0, 4 and 8 form row 0), so the rotation
        // part is the transpose of the basis matrix, which for an orthonormal basis is its
        // inverse.
        elements[0] = xAxis.x;
        elements[4] = xAxis.y;
        elements[8] = xAxis.z;
        elements[12] = 0;

        elements[1] = yAxis.x;
        elements[5] = yAxis.y;
        elements[9] = yAxis.z;
        elements[13] = 0;

        elements[2] = zAxisNorm.x;
        elements[6] = zAxisNorm.y;
        elements[10] = zAxisNorm.z;
        elements[14] = 0;

        elements[3] = 0;
        elements[7] = 0;
        elements[11] = 0;
        elements[15] = 1;

        return this;
    }

    public final Matrix4 set(float[] mat) {
        // Copies exactly 16 floats. A shorter array makes arraycopy throw, and any entries past 16
        // are ignored.
        System.arraycopy(mat, 0, elements, 0, elements.length);
        return this;
    }

    public final Matrix4 invert() {
        System.arraycopy(elements, 0, tempMatrices[0].elements, 0, 16);
        // Reads from the snapshot so that the source and destination are different arrays.
        Matrix.invertM(elements, 0, tempMatrices[0].elements, 0);
        return this;
    }

    public final float[] getElements() {
        // Returns the backing array itself, so writes through it change this matrix.
        return elements;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public final Matrix4 copy() {
        // The copy owns a new array, so later changes to either matrix do not affect the other.
        return new Matrix4().set(elements);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Matrix4 matrix4 = (Matrix4) o;

        // Arrays.equals compares floats by bit pattern, so NaN entries match and 0.0 differs from
        // -0.0; hashCode follows the same rule.
        return Arrays.equals(elements, matrix4.elements);

    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(elements);
    }

    @Override
    public String toString() {
        // Prints row by row: row r gathers elements r, r+4, r+8 and r+12, because storage is
        // column-major.
        return new StringBuilder("[").append(formatComponent(elements[0]))
                .append("|").append(formatComponent(elements[4]))
                .append("|").append(formatComponent(elements[8]))
                .append("|").append(formatComponent(elements[12]))
                .append("]\n[").append(formatComponent(elements[1]))
                .append("|").append(formatComponent(elements[5]))
                .append("|").append(formatComponent(elements[9]))
                .append("|").append(formatComponent(elements[13]))
                .append("]\n[").append(formatComponent(elements[2]))
                .append("|").append(formatComponent(elements[6]))
                .append("|").append(formatComponent(elements[10]))
                .append("|").append(formatComponent(elements[14]))
                .append("]\n[").append(formatComponent(elements[3]))
                .append("|").append(formatComponent(elements[7]))
                .append("|").append(formatComponent(elements[11]))
                .append("|").append(formatComponent(elements[15]))
                .append("]\n").toString();
    }
}
