/*
 * Static cache of GL capability flags and blend factors. It skips GL calls when the requested
 * state already holds and returns the prior state so callers can restore it. saveState must run on
 * the GL thread before the setters, because the setters trust the cached values instead of
 * querying GL.
 */
package com.alibaba.ais.vrplayer.ui;

import android.opengl.GLES20;

public class GLManager {

    private static int blendSrc;
    private static int blendDst;
    /**
     * Reused buffer for glGetIntegerv reads.
     */
    private static final int[] scratchInts = new int[1];

    private static final CapabilityState cullFaceState = new CapabilityState();
    private static final CapabilityState depthTestState = new CapabilityState();
    private static final CapabilityState blendState = new CapabilityState();

    private static final class CapabilityState {
        private boolean enabled;
    }

    static void saveState() {
        cullFaceState.enabled = GLES20.glIsEnabled(GLES20.GL_CULL_FACE);
        depthTestState.enabled = GLES20.glIsEnabled(GLES20.GL_DEPTH_TEST);
        blendState.enabled = GLES20.glIsEnabled(GLES20.GL_BLEND);

        // Only the alpha blend factors are read back; they seed the cache that blendFunc compares
        // against.
        GLES20.glGetIntegerv(GLES20.GL_BLEND_SRC_ALPHA, scratchInts, 0);
        blendSrc = scratchInts[0];

        GLES20.glGetIntegerv(GLES20.GL_BLEND_DST_ALPHA, scratchInts, 0);
        blendDst = scratchInts[0];
    }

    public static boolean setCullFace(boolean enabled) {
        return setCapability(enabled, cullFaceState, GLES20.GL_CULL_FACE);
    }

    public static boolean setDepthTest(boolean enabled) {
        return setCapability(enabled, depthTestState, GLES20.GL_DEPTH_TEST);
    }

    public static boolean setBlend(boolean enabled) {
        return setCapability(enabled, blendState, GLES20.GL_BLEND);
    }

    /**
     * previous, when given, needs at least two slots and receives the old source and destination
     * factors; the same array is returned.
     */
    public static int[] blendFunc(int source, int destination, int[] previous) {
        if (previous != null) {
            previous[0] = blendSrc;
            previous[1] = blendDst;
        }

        if (blendSrc == source && blendDst == destination) {
            return previous;
        }

        blendSrc = source;
        blendDst = destination;
        GLES20.glBlendFunc(source, destination);

        return previous;
    }

    /**
     * Returns the value from before the call, which equals the request when nothing changed.
     */
    private static boolean setCapability(boolean enabled, CapabilityState capability, int name) {
        if (enabled == capability.enabled) {
            return capability.enabled;
        }

        final boolean previous = capability.enabled;
        capability.enabled = enabled;
        if (enabled) {
            GLES20.glEnable(name);
        } else {
            GLES20.glDisable(name);
        }
        return previous;
    }
}
