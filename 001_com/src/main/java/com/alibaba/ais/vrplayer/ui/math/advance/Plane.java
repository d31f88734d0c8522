package com.alibaba.ais.vrplayer.ui.math.advance;

import com.alibaba.ais.vrplayer.ui.math.Vector3;

/**
 * 平面
 *
 */
public class Plane {
    // 法线
    private final Vector3 normal = new Vector3();
    /**
     * Plane constant d in n·p + d = 0, scaled by the unnormalized normal length.
     */
    private float distance;
    /**
     * Scratch vectors reused by set() so no allocation happens per call.
     */
    private final Vector3 edge1 = new Vector3();
    private final Vector3 edge2 = new Vector3();

    /**
     * @return 得到法线
     */
    public final Vector3 getNormal() {
        return normal;
    }

    /**
     * 通过三个点确定平面
     *
     * @param point1 点
     * @param point2 点
     * @param point3 点
     */
    public final void set(Vector3 point1, Vector3 point2, Vector3 point3){

        // 得到两条边
        edge1.set(point1).subtract(point2);
        // Both edges start from point1, so the normal follows the winding order of the three
        // points and is not normalized.
        edge2.set(point1).subtract(point3);
        //法线 法线与点共同确定平面
        normal.set(edge1).crossInPlace(edge2);

        // 距离
        distance = -normal.dot(point1);
    }

    public final float getDistance() {
        return distance;
    }
}
