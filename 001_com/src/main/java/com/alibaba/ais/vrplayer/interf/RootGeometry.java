/*
 * Adds to Geometry what a scene root needs: projection setup, aspect ratio, view angles, drawing
 * with view and model matrices, and its GPU buffer ids; onTextureChanged does nothing unless
 * overridden.
 */
package com.alibaba.ais.vrplayer.interf;

/**
 * 整个场景的根节点。
 * <p>
 * 子节点可以实现 onTextureChanged ，接受绘制通知。
 */
public abstract class RootGeometry extends Geometry {

    public void onTextureChanged(int type, float ratio, float r, int[] bufferIds) {
    }

    public abstract int[] getBufferIds();

    public abstract void setRatio(float ratio);

    public abstract void setProjection(float near, float far, float focal, float angle, float[][] matrix);

    public abstract float getAngleX();

    public abstract float getAngleY();

    public abstract void draw(float[] viewMatrix, float[] modelMatrix);

}
