/*
 * Holds a rotation as four public float components and can derive one from a look-at basis.
 * setFromUnitVectors fills a per-instance Matrix4 through setLookAt, then reads its elements and
 * extracts the components with the trace method. It negates w at the end.
 */
package com.alibaba.ais.vrplayer.ui.math;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w;

    /**
     * Scratch matrix owned by this instance and overwritten by each setFromUnitVectors call.
     */
    private final Matrix4 matrix = new Matrix4();

    public Quaternion() {
    }

    public final Quaternion setIdentity() {
        x = 0;
        y = 0;
        z = 0;
        w = 1;
        return this;
    }

    /**
     * Takes w first, unlike the field order x, y, z, w.
     */
    public final Quaternion set(float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /**
     *
     * @param quaternion to copy values from
     * @return this object with new values
     */
    public final Quaternion set(Quaternion quaternion) {
        return set(quaternion.w, quaternion.x, quaternion.y, quaternion.z);
    }

    public final Quaternion setFromUnitVectors(Vector3 a, Vector3 b) {
        // Build a look-at rotation matrix and convert it to a quaternion
        matrix.setLookAt(a, b);
        // a becomes the forward axis and b the up vector of the look-at basis.
        float[] m = matrix.getElements();
        float trace = m[0] + m[5] + m[10];

        // Example: a=(0,0,1) and b=(0,1,0) give the identity basis with trace 3. Then s=2, w=1, s
        // becomes 0.25 and x=y=z=0; after the final negation w=-1, which is the same rotation as
        // the identity.
        if (trace > 0) {
            float s = (float) Math.sqrt(trace + 1.0);
            w = 0.5f * s;
            s = 0.5f / s;
            x = (m[9] - m[6]) * s;
            y = (m[2] - m[8]) * s;
            z = (m[4] - m[1]) * s;

        } else {

            int[] nextMod = {1, 2, 0};
            int i = 0;
            // Sets i to the index of the largest diagonal entry, so the value under the root is as
            // large as possible and the later division by s stays away from zero. j and k are the
            // next two indices in cyclic order.
            if (m[5] > m[0])
                i = 1;
            if (m[10] > m[i * 4 + i])
                i = 2;
            int j = nextMod[i];
            int k = nextMod[j];

            // s equals four times the magnitude of component i. Example: a=(0,0,-1) and b=(0,-1,0)
            // give diagonal (1,-1,-1) and trace -1, so i=0, j=1, k=2 and s=4. That yields x=1,
            // y=z=0 and w=0 before the negation.
            float s = (float) Math.sqrt(m[i * 4 + i] - m[j * 4 + j] - m[k * 4 + k] + 1.0f) * 2;

            // i, j and k are distinct and cover 0 to 2, so all three slots are written before they
            // are copied back.
            float[] quaternion = { x, y, z };
            quaternion[i] = 0.25f * s;
            s = 1 /s;
            quaternion[j] = (m[i * 4 + j] + m[j * 4 + i]) * s;
            quaternion[k] = (m[i * 4 + k] + m[k * 4 + i]) * s;
            w = (m[k * 4 + j] - m[j  * 4 + k]) * s;
            x = quaternion[0];
            y = quaternion[1];
            z = quaternion[2];
        }

        // Negating w inverts the rotation.
        w = -w;

        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Quaternion that = (Quaternion) o;

        if (Float.compare(that.w, w) != 0) return false;
        if (Float.compare(that.x, x) != 0) return false;
        if (Float.compare(that.y, y) != 0) return false;
        if (Float.compare(that.z, z) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Both 0.0 and -0.0 hash to 0 here, while equals tells them apart through Float.compare,
        // so equal objects still always share a hash.
        int result = (w != +0.0f ? Float.floatToIntBits(w) : 0);
        result = 31 * result + (x != +0.0f ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        result = 31 * result + (z != +0.0f ? Float.floatToIntBits(z) : 0);
        return result;
    }

    @Override
    public String toString() {
        return String.format("w:%.3f,x:%.3f,y:%.3f,z:%.3f", w, x, y, z);
    }
}
