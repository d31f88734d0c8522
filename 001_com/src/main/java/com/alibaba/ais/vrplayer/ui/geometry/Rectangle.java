package com.alibaba.ais.vrplayer.ui.geometry;

import com.alibaba.ais.vrplayer.ui.math.Vector3;

/**
 * A width x height quad in the x-y plane, centred on the origin, facing +z.
 */
public class Rectangle extends Geometry {
    public final float width;
    public final float height;
    public final Vector3 bottomLeft;
    public final Vector3 bottomRight;
    public final Vector3 topRight;
    public final Vector3 topLeft;

    private Rectangle(float width, float height, float[] positions) {
        super(positions, new float[] { 0, 1, 1, 1, 1, 0, 0, 0 }, new short[] { 0, 1, 2, 0, 2, 3 });
        this.width = width;
        this.height = height;
        bottomLeft = new Vector3(positions[0], positions[1], positions[2]);
        bottomRight = new Vector3(positions[3], positions[4], positions[5]);
        topRight = new Vector3(positions[6], positions[7], positions[8]);
        topLeft = new Vector3(positions[9], positions[10], positions[11]);
    }

    public static Rectangle create(float width, float height) {
        float x = width / 2.0f;
        float y = height / 2.0f;
        return new Rectangle(width, height, new float[] { -x, -y, 0, x, -y, 0, x, y, 0, -x, y, 0 });
    }
}
