package com.alibaba.ais.vrplayer.ui.math.advance;

import com.alibaba.ais.vrplayer.ui.math.Vector3;

/**
 * 相交计算
 *
 */
public class Intersector {
    /**
     * 计算射线与平面的交点
     *
     * @param plane  平面
     * @param ray    射线
     * @param intersection   交点
     * @return 交点, 无交点时为null
     */
    public static Vector3 intersectRayPlane(final Plane plane, final Ray ray, Vector3 intersection) {
        // Denominator is -(n·d); zero means the ray runs parallel to the plane and there is no
        // single crossing point.
        float denom = -plane.getNormal().dot(ray.getDirection());
        if ((0.0f != denom)) {
            float nom = plane.getNormal().dot(ray.getStartPoint()) + plane.getDistance();
            // 距离
            final float t = nom / denom;
            // A negative t lies behind the start point, and NaN or infinity come from degenerate
            // inputs; all of these give null.
            if (!Float.isNaN(t) && !Float.isInfinite(t) && !(t < 0.0f)) {
                // 交点
                return ray.pointAt(t, intersection);
            }
        }
        // 返回空
        return null;
    }
}
