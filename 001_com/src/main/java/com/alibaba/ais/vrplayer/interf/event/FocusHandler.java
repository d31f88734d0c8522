package com.alibaba.ais.vrplayer.interf.event;

import com.alibaba.ais.vrplayer.interf.RootGeometry;

/**
 * A quad in the scene that the head tracker tells when the centre of view enters or leaves it:
 * its four corners, placed by the scene's geometry and, when it follows the head, by the pose.
 */
public interface FocusHandler {
    boolean isInitialized();

    void init(RootGeometry rootGeometry);

    boolean needsPose();

    void setPose(float[] poseMatrix);

    /** The four corners (x, y, z) in order round the quad. */
    float[][] getVertices();

    boolean isFocused();

    void setFocused(boolean focused);
}
