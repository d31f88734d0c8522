package com.alibaba.ais.vrplayer.ui.math.advance;

import com.alibaba.ais.vrplayer.ui.math.Vector3;

/**
 * 射线
 *
 */
public class Ray {
    private final Vector3 startPoint = new Vector3();
    private final Vector3 direction = new Vector3();

    /**
     * Returns the internal vector; changing it moves the ray.
     */
    public final Vector3 getStartPoint() {
        return startPoint;
    }

    /**
     * @param distance 距离
     * @param outputPoint   得到的点
     * @return 得到射线上 起始点 + distance * 方向 的点
     */
    public final Vector3 pointAt(float distance, Vector3 outputPoint) {
        // Overwrites outputPoint and returns it; with a unit direction, distance is in world
        // units, otherwise in multiples of the direction length.
        return outputPoint.set(direction)
                .scale(distance)
                .add(startPoint);
    }

    /**
     * 设置起点 与射线方向
     *
     * @param startPoint 起始点
     * @param direction  射线方向
     */
    public final void set(Vector3 startPoint, Vector3 direction) {
        // Values are copied into the ray's own vectors, so later changes to the arguments do not
        // move the ray.
        this.startPoint.set(startPoint);
        this.direction.set(direction);
    }

    public final Vector3 getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return String.format("startPoint:%s,direction:%s", startPoint, direction);
    }

}
