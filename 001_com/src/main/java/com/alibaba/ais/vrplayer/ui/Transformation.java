/*
 * Holds a node's rotation, scale and translation and builds the model matrix from them lazily.
 * Each setter compares with the current value and marks the cache dirty only on a real change, so
 * getMatrix rebuilds at most once after any run of changes. pivot, anchor and axisRotation serve
 * as scratch values for the setters.
 */
package com.alibaba.ais.vrplayer.ui;

import com.alibaba.ais.vrplayer.ui.math.Matrix4;
import com.alibaba.ais.vrplayer.ui.math.Quaternion;
import com.alibaba.ais.vrplayer.ui.math.Vector3;

public class Transformation {
    private final Quaternion rotation = new Quaternion();
    private final Vector3 scale =  new Vector3();
    private final Vector3 translation = new Vector3();

    private final Vector3 pivot = new Vector3();
    /**
     * Scratch vector reused by setTranslationXY and setRotationBetween; its initial value is
     * overwritten on first use.
     */
    private final Vector3 anchor =  new Vector3(Vector3.AXIS_Z);
    private final Quaternion axisRotation =  new Quaternion();

    private final Matrix4 cachedMatrix =  new Matrix4();
    private final Matrix4 tmpMatrix =  new Matrix4();

    private boolean dirty;

    public Transformation() {
        rotation.setIdentity();
        scale.set(1, 1, 1);
        translation.set(0, 0, 0);
        pivot.set(Vector3.AXIS_Y);
        dirty = true;
    }

    /**
     * Builds an axis-angle quaternion with w = cos(angle/2) and the normalized axis scaled by
     * sin(angle/2). For example, axis (0,0,2) at 90 degrees gives length 2, s = 0.5, w ≈ 0.7071
     * and z ≈ 0.7071. A zero-length axis yields the identity.
     */
    public final Transformation setRotation(float directionX, float directionY, float directionZ, float angleDegree) {
        Quaternion q = axisRotation;
        final float length = Vector3.length(directionX, directionY, directionZ);
        if (length == 0) {
            q.setIdentity();
        } else {
            final float s = 1 / length;
            float rad = (float) Math.toRadians(angleDegree);
            float half = rad * 0.5f;
            float w = (float) Math.cos(half);
            float sin = (float) Math.sin(half);
            q.set(w, directionX * sin * s, directionY * sin * s, directionZ * sin * s);
        }
        if (rotation.equals(axisRotation)) {
            return this;
        }
        rotation.set(axisRotation);
        dirty = true;
        return this;
    }

    /**
     * Returns the internal vector. Changing it directly does not set dirty, so getMatrix keeps the
     * old matrix until a setter marks a change.
     */
    public final Vector3 getScale() {
        return scale;
    }

    public final Transformation setScale(Vector3 scaleVector) {
        if (scale.equals(scaleVector)) {
            return this;
        }
        scale.set(scaleVector);
        dirty = true;
        return this;
    }

    public final Transformation setTranslation(Vector3 translationVector) {
        if (translation.equals(translationVector)) {
            return this;
        }
        translation.set(translationVector);
        dirty = true;
        return this;
    }

    /**
     * Compares through anchor with z fixed at 0, so a non-zero current z counts as a change.
     */
    public final Transformation setTranslationXY(float translationX, float translationY) {
        if (translation.equals(anchor.set(translationX, translationY, 0))) {
            return this;
        }
        translation.set(translationX, translationY, 0);
        dirty = true;
        return this;
    }

    /**
     * Rotates from the difference of origin and the current translation toward target; neither
     * vector is normalized here.
     */
    public final Transformation setRotationBetween(Vector3 origin, Vector3 target) {
        pivot.set(target);
        axisRotation.setFromUnitVectors(Vector3.subtract(origin, translation, anchor), pivot);
        if (rotation.equals(axisRotation)) {
            return this;
        }
        rotation.set(axisRotation);
        dirty = true;
        return this;
    }

    /**
     * The result lives in the reused tmpMatrix, so the next call overwrites it.
     */
    public final Matrix4 multiplyTransform(Matrix4 transformMatrix) {
        return Matrix4.multiply(transformMatrix, getMatrix(), tmpMatrix);
    }

    public final Matrix4 getMatrix() {
        // Rebuild the cached matrix only after a change
        if (dirty) {
            // The matrix is rebuilt from identity by applying scale, then rotation, then
            // translation in that order.
            cachedMatrix.setIdentity()
                    .scale(scale.x, scale.y, scale.z)
                    .setRotation(rotation)
                    .setTranslation(translation);
            dirty = false;
        }
        return cachedMatrix;
    }

    /**
     * Equality and hashing cover only rotation, scale and translation; the cache and the scratch
     * values are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        Transformation that = (Transformation) o;
        return rotation.equals(that.rotation) && scale.equals(that.scale) && translation.equals(that.translation);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * rotation.hashCode() + scale.hashCode()) + translation.hashCode();
    }
}
