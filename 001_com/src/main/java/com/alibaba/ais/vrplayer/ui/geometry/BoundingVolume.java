package com.alibaba.ais.vrplayer.ui.geometry;

import com.alibaba.ais.vrplayer.ui.math.Matrix4;
import com.alibaba.ais.vrplayer.ui.math.Vector3;
import com.alibaba.ais.vrplayer.ui.math.advance.Ray;

/**
 * An axis-aligned box around a geometry, for testing whether the gaze ray hits it.
 */
public class BoundingVolume {
    public final Vector3 min = new Vector3();
    public final Vector3 max = new Vector3();

    public BoundingVolume(float[] positions) {
        min.set(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        max.set(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (int i = 0; i + 2 < positions.length; i += 3) {
            include(positions[i], positions[i + 1], positions[i + 2]);
        }
    }

    private void include(float x, float y, float z) {
        min.set(Math.min(min.x, x), Math.min(min.y, y), Math.min(min.z, z));
        max.set(Math.max(max.x, x), Math.max(max.y, y), Math.max(max.z, z));
    }

    /** The box around this one's eight corners moved by the matrix. */
    public BoundingVolume transform(Matrix4 matrix) {
        float[] corners = new float[24];
        Vector3 corner = new Vector3();
        for (int i = 0; i < 8; i++) {
            corner.set((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z)
                    .applyMatrix4(matrix);
            corners[i * 3] = corner.x;
            corners[i * 3 + 1] = corner.y;
            corners[i * 3 + 2] = corner.z;
        }
        return new BoundingVolume(corners);
    }

    /** Slab test: the ray (from its start, forwards) enters the box. */
    public boolean intersects(Ray ray) {
        Vector3 start = ray.getStartPoint();
        Vector3 dir = ray.getDirection();
        float[] s = { start.x, start.y, start.z };
        float[] d = { dir.x, dir.y, dir.z };
        float[] lo = { min.x, min.y, min.z };
        float[] hi = { max.x, max.y, max.z };
        float near = 0.0f;
        float far = Float.MAX_VALUE;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(d[axis]) < 1e-9f) {
                if (s[axis] < lo[axis] || s[axis] > hi[axis])
                    return false;
                continue;
            }
            float t1 = (lo[axis] - s[axis]) / d[axis];
            float t2 = (hi[axis] - s[axis]) / d[axis];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
            if (near > far)
                return false;
        }
        return true;
    }
}
