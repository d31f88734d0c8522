package com.alibaba.ais.vrplayer.impl.base;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.alibaba.ais.vrplayer.util.VRLog;

/**
 * GL helpers of the renderers: error checks after a call, and the sampling set-up of the bound
 * texture.
 */
public class GLCommon {

    /** Logs and returns the pending GL error after the named operation (GL_NO_ERROR when none). */
    public static int checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            VRLog.info("GLCommon.%s: glError %s", op, error);
        }
        return error;
    }

    public static int checkError() {
        return checkGlError("");
    }

    /** Linear filtering, edges clamped, for the bound GL_TEXTURE_2D. */
    public static void setTextureParameters() {
        setParameters(GLES20.GL_TEXTURE_2D);
    }

    /** The same for the bound external (video) texture. */
    public static void setExternalTextureParameters() {
        setParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    private static void setParameters(int target) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
