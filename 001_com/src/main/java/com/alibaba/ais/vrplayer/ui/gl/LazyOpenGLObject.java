package com.alibaba.ais.vrplayer.ui.gl;

import android.opengl.GLES20;

import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alibaba.ais.vrplayer.ui.common.Utils;
import com.alibaba.ais.vrplayer.ui.exception.UIException;
import com.alibaba.ais.vrplayer.util.VRLog;

import java.lang.ref.WeakReference;

/**
 * Define a basic OpenGL operation.
 * <br />
 * The OpenGL object is created lazily on the first handle request.
 * <br />
 * LazyOpenGLObject links to UIManager. It is recreated when the surface token changes.
 * When it is finalized, it posts a delete task to UIManager
 * by calling UIManager.post(Runnable).
 */
public abstract class LazyOpenGLObject {

    /**
     * A weak reference, so this object never keeps the UIManager alive. finalize skips the delete
     * if the manager is gone.
     */
    private WeakReference<UIManager> manager;

    /**
     * Starts true, but the create path clears it, so onRefresh does not run straight after create.
     */
    private volatile boolean dirty = true;

    /**
     * OpenGL Object handle.
     */
    private int handle;

    private Object owner;

    /**
     * Initialize the object. Usually create and upload data to graphics hardware.
     *
     * @return The object handle.
     */
    protected abstract int create();

    /**
     * OpenGL delete function name.
     * The subclass is designed to ensure this method return a consistent value.
     *
     * @return The delete function.
     */
    protected abstract String deleteFunctionName();

    /**
     * Refresh the handle. Usually update the data stored in graphics part.
     *
     * @param handle Object handle
     */
    protected void onRefresh(int handle) {

    }

    /**
     * Returns the object handle, creating the object if the surface changed
     * and refreshing it if it is dirty.
     *
     * @return Object handle.
     */
    public int getHandle() {
        // A reference compare. A different token means the handle belongs to an earlier surface,
        // so the object is created again. The old handle is not deleted here.
        boolean sameSurface = (owner == UIManager.getInstance().getSurfaceToken());
        if (sameSurface) {
            if (dirty) {
                onRefresh(handle);
                dirty = false;
            }
            return handle;
        }
        final UIManager manager = UIManager.getInstance();
        this.manager = new WeakReference<UIManager>(manager);
        owner = manager.getSurfaceToken();
        // create issues GL calls, so getHandle must run on a thread with the current surface's
        // context.
        handle = create();
        dirty = false;
        return handle;
    }

    /**
     * Mark object as dirty.
     */
    public final void markDirty() {
        dirty = true;
    }

    @Override
    protected void finalize() {
        // finalize must not throw, so any failure is only printed.
        try {
            UIManager manager = Utils.getReferent(this.manager);
            // No manager means getHandle never created anything, or the manager is already gone.
            // Either way there is nothing to delete.
            if (manager == null) {
                return;
            }
            // The handle and owner are captured now. The delete runs later, whenever the manager
            // runs the posted task.
            DeleteTask task = new DeleteTask(deleteFunctionName(), handle, owner);
            manager.post(task);
            VRLog.debug("%s.destroy", this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the task holds no reference back to the finalized object.
     */
    private static final class DeleteTask implements Runnable {

        final private String functionName;
        final private int[] handles;
        final private Object owner;

        private DeleteTask(String functionName, int handle, Object owner) {
            this.functionName = functionName;
            this.handles = new int[] {handle};
            this.owner = owner;
        }

        @Override
        public final void run() {
            //Do nothing if surface was recreated.
            if (owner != UIManager.getInstance().getSurfaceToken()) {
                // A handle from an earlier surface could match an unrelated object in the current
                // one, so it is left alone.
                return;
            }
            // These names must match what deleteFunctionName returns. Any other name throws only
            // when the task runs.
            if ("glDeleteBuffers".equals(functionName)) {
                GLES20.glDeleteBuffers(1, handles, 0);
            } else if ("glDeleteFramebuffers".equals(functionName)) {
                GLES20.glDeleteFramebuffers(1, handles, 0);
            } else if ("glDeleteProgram".equals(functionName)) {
                // Programs and shaders are deleted by a single name, not an array.
                GLES20.glDeleteProgram(handles[0]);
            } else if ("glDeleteRenderbuffers".equals(functionName)) {
                GLES20.glDeleteRenderbuffers(1, handles, 0);
            } else if ("glDeleteShader".equals(functionName)) {
                GLES20.glDeleteShader(handles[0]);
            } else if ("glDeleteTextures".equals(functionName)) {
                GLES20.glDeleteTextures(1, handles, 0);
            } else {
                throw new UIException("Unknown GLDeleteMethod:" + functionName);
            }
        }
    }
}
