package com.alibaba.ais.vrplayer.ui;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.alibaba.ais.vrplayer.ui.debug.DebugServer;
import com.alibaba.ais.vrplayer.ui.exception.UIException;
import com.alibaba.ais.vrplayer.ui.gl.ViewTexture;
import com.alibaba.ais.vrplayer.ui.math.Matrix4;
import com.alibaba.ais.vrplayer.ui.math.Vector3;
import com.alibaba.ais.vrplayer.ui.math.advance.Ray;
import com.alibaba.ais.vrplayer.util.VRLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * UIManager manages node rendering on the GL thread and offers utility methods for common actions:<br/><br/>
 * (1) add or remove a view<br/>
 * (2) post a task to the GL thread<br/>
 * (3) pick a target<br/>
 */
public final class UIManager {

    /**
     * Read and written without synchronization, so a change made on another thread is not
     * guaranteed to be seen by the GL thread.
     */
    static boolean enabled = true;

    /**
     * Bound on the first frame after the time-recording one, so getInstance() throws on any other
     * thread and before that frame.
     */
    private final static ThreadLocal<UIManager> threadInstance = new ThreadLocal<UIManager>();

    public static UIManager getInstance() {
        UIManager value = threadInstance.get();
        if (value == null) {
            throw new UIException("You must call this method in GLThread!");
        }
        return value;
    }

    private final Context context;
    /**
     * nodes and animations are only mutated by tasks run on the GL thread, which is why they need
     * no lock.
     */
    final List<AbstractNode> nodes = new ArrayList<AbstractNode>();
    final List<AbstractAnimation> animations = new ArrayList<AbstractAnimation>();
    private final Queue<TaskEntry> pendingTasks = new LinkedList<TaskEntry>();
    /**
     * Other threads add here under its lock. The GL thread moves entries into pendingTasks once
     * per frame.
     */
    private final Collection<TaskEntry> incomingTasks = new LinkedList<TaskEntry>();

    private float surfaceWidth;
    private float surfaceHeight;
    private long lastFrameTime;

    private final Matrix4 viewMatrix = new Matrix4();
    private final Matrix4 projectionMatrix = new Matrix4();

    private final Matrix4 identityMatrix = new Matrix4().setIdentity();

    private final Matrix4 uiProjectionMatrix = new Matrix4().setIdentity();
    private final Matrix4 uiViewMatrix = new Matrix4().setIdentity();
    private final Matrix4 combinedMatrix = new Matrix4();
    private final Matrix4 tempMatrix = new Matrix4();
    private final Vector3 eyeOffset = new Vector3();

    private AbstractNode rootNode;

    private boolean clearDepth;

    private DebugServer debugServer;

    private Thread glThread;

    private Object surfaceToken;

    private final int[] blendState = new int[2];

    private boolean perspectiveEnabled = true;

    public UIManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private Vector3 unproject(float x, float y, float z) {
        return new Vector3(x, y, z).applyMatrix4(projectionMatrix.copy().invert())
                .applyMatrix4(viewMatrix.copy().invert());
    }

    /**
     * Depth-first walk that adds a parent before its children. It collects every hit node, not
     * just the nearest.
     */
    private void collectHits(Ray ray, AbstractNode root, List<AbstractNode> result) {
        if (root.onRayHit(ray)) {
            result.add(root);
        }
        List<AbstractNode> children = root.getChildren();
        if (children.isEmpty()) {
            return;
        }
        for (AbstractNode child : children) {
            collectHits(ray, child, result);
        }
    }

    /**
     * This method indicates that this {@link UIManager} is enabled or disabled.
     * @param enabled indicate enabled or not
     */
    public static void setEnabled(boolean enabled) {
        UIManager.enabled = enabled;
    }

    public static void notifySurfaceCreated() {
        VRLog.debug("UIManager.notifySurfaceCreated");
    }

    final boolean hasRootNode() {
        return rootNode != null;
    }

    /**
     * This method produces default projection matrix.
     */
    public final Matrix4 applyUiProjection(Matrix4 projection) {
        return projection.set(uiProjectionMatrix.getElements());
    }

    /**
     * This will pick {@link AbstractNode}s from current view.
     * <p>
     * Note: must call this method in GLThread!
     * </p>
     * @return target eyes view
     */
    public final List<AbstractNode> pick(float screenX, float screenY) {
        Ray ray = new Ray();

        // Maps pixels to normalized device coordinates with y flipped. For example, width 1000 and
        // screenX 250 give x = -0.5, and screenY 0 gives y = 1 (top edge).
        float x = ((2.0f * screenX) / surfaceWidth) - 1.0f;
        float y = 1.0f - ((2.0f * screenY) / surfaceHeight);
        float z = -1.0f;

        Vector3 nearPoint = unproject(x, y, z);
        // The direction runs from the near plane (z = -1) to the far plane (z = 1) through the
        // same screen point.
        Vector3 rayDirection = unproject(x, y, 1.0f).copy().subtract(nearPoint);
        ray.set(nearPoint, rayDirection);

        List<AbstractNode> hits = new ArrayList<AbstractNode>();
        for (AbstractNode node : nodes) {
            collectHits(ray, node, hits);
        }
        return hits;
    }

    /**
     * Notify that surface changed.
     * <p>
     * Note: must call this method in GLThread!
     * </p>
     * @param width surface width
     * @param height surface height
     */
    public final void notifySurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;

        // A fresh token on every change lets holders detect a new surface by identity. It becomes
        // null once the surface is destroyed.
        surfaceToken = new Object();
        VRLog.debug("UIManager.notifySurfaceChanged");
    }

    final void addAnimation(AbstractAnimation animation) {
        enqueue(new RemoveAnimationTask(this, animation));
    }

    /**
     * Add {@link AbstractNode} into {@link UIManager}.
     * @param node {@link AbstractNode}
     */
    public final void addNode(AbstractNode node) {
        if (node == null) {
            return;
        }
        enqueue(new AddNodeTask(this, node));
    }

    /**
     * Post a runnable to be executed.
     * @param runnable a runnable
     */
    public final void post(Runnable runnable) {
        enqueue(runnable);
    }

    /**
     * Notify matrices to {@link UIManager}.
     * <p>
     * Note: must call this method in GLThread!
     * </p>
     * @param viewMatrix eyes-view matrix
     * @param projectionMatrix eye-projection matrix
     * @param uiProjection default projection matrix for use
     * @param eyeX this eye position
     * @param eyeY this eye position
     * @param eyeZ this eye position
     */
    public final void notifyRenderFrame(float[] viewMatrix, float[] projectionMatrix,
            float[] uiProjection, float eyeX, float eyeY, float eyeZ) {
        try {
            // The first frame only records its time.
            if (0 == lastFrameTime) {
                lastFrameTime = System.currentTimeMillis();
                return;
            }

            final long now = System.currentTimeMillis();
            final long frameTime = now - lastFrameTime;

            if (threadInstance.get() == null) {
                threadInstance.set(this);
                glThread = Thread.currentThread();
            }

            GLManager.saveState();
            GLManager.setCullFace(false);

            this.viewMatrix.set(viewMatrix);
            this.projectionMatrix.set(projectionMatrix);

            if (perspectiveEnabled) {
                // UI projection is a copy of provided projection matrix.
                // The UI is seen from this eye, so it moves the other way by the eye's position.
                uiViewMatrix.setIdentity().setTranslation(eyeOffset.set(-eyeX, -eyeY, -eyeZ));
                uiProjectionMatrix.set(uiProjection);
            } else {
                uiViewMatrix.setIdentity();
                uiProjectionMatrix.setIdentity();
            }
            Matrix4.multiply(uiProjectionMatrix, uiViewMatrix, identityMatrix);

            // We migrate incoming tasks to pending queue.
            synchronized (incomingTasks) {
                pendingTasks.addAll(incomingTasks);
                // Clear incoming task queue and keep pending queue waiting todo.
                incomingTasks.clear();
            }

            // We run tasks from pending queue.
            final long startTime = System.currentTimeMillis();
            // The size is taken before the loop so re-queued deferred entries are not revisited in
            // the same frame.
            final int count = pendingTasks.size();
            for (int i = 0; i < count; ++i) {
                TaskEntry entry = pendingTasks.poll();
                if (now >= entry.executeAfter) {
                    entry.task.run();
                } else {
                    pendingTasks.add(entry);
                }
                final long costTime = System.currentTimeMillis() - startTime;
                // About one 60 fps frame of budget. Tasks not yet polled stay queued for the next
                // frame.
                if (costTime > 16L) {
                    VRLog.info(
                            "UIManager.notifyFrame.executeTaskTooLong{%sms}.with{%s}tasks",
                            costTime, count);
                    break;
                }
            }

            for (AbstractAnimation animation : animations) {
                animation.update(frameTime, 0, 0);
            }

            // With nothing to draw, GL state is left untouched but frame time still advances.
            if (nodes.isEmpty() && rootNode == null) {
                lastFrameTime = now;
                return;
            }

            Matrix4.multiply(this.projectionMatrix, this.viewMatrix, combinedMatrix);
            // Apply depth-test state.
            final boolean depthTest = GLManager.setDepthTest(clearDepth);
            if (clearDepth) {
                GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
            }

            final boolean blend = GLManager.setBlend(true);
            // Use source alpha for blending.
            GLManager.blendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, blendState);
            for (AbstractNode node : nodes) {
                node.updateTree(this.viewMatrix, this.projectionMatrix, identityMatrix,
                        combinedMatrix, frameTime);
            }
            // The root node draws after the other nodes, so it is blended over them.
            if (rootNode != null) {
                rootNode.updateTree(this.viewMatrix, this.projectionMatrix, identityMatrix,
                        combinedMatrix, frameTime);
            }

            GLManager.blendFunc(blendState[0], blendState[1], null);
            GLManager.setBlend(blend);
            GLManager.setDepthTest(depthTest);

            lastFrameTime = now;
        } catch (Throwable oops) {
            VRLog.logException("UIManager.notifyRenderFrame.error", oops);
        }
    }

    /**
     * Remove a {@link AbstractNode} from {@link UIManager}.
     * @param node {@link AbstractNode}
     */
    public final void removeNode(AbstractNode node) {
        if (node == null) {
            return;
        }
        // attached is cleared at once on the calling thread, before the removal task runs on the
        // GL thread.
        node.attached = false;
        enqueue(new RemoveNodeTask(this, node));
    }

    /**
     * Insert a {@link Runnable task} to {@link UIManager} and execute it in GLThread.<br/>
     * Tasks are added to the incoming queue and run during the next GLFrame.
     */
    public final void enqueue(Runnable task) {
        synchronized (incomingTasks) {
            // executeAfter is the enqueue time, so the entry is eligible on the next frame that
            // drains it.
            incomingTasks.add(new TaskEntry(task, System.currentTimeMillis() + 0));
        }
    }

    /**
     * Notify that surface destroyed.
     * <p>
     * Note: must call this method in GLThread!
     * </p>
     */
    public final void notifySurfaceDestroyed() {
        try {
            VRLog.debug("UIManager.notifySurfaceDestroyed");

            surfaceToken = null;

            ViewTexture.releaseBitmap();

            if (hasRootNode() && debugServer != null) {
                debugServer.stop();
            }
        } catch (Throwable oops) {
            VRLog.logException("UIManager.notifySurfaceDestroyed.error", oops);
        }
    }

    public final Object getSurfaceToken() {
        return surfaceToken;
    }

    private final float[] viewDirection = new float[4];

    /**
     * Get current view sight direction
     */
    public final float[] getViewDirection() {
        // Applies the inverse of the combined UI matrix to a direction with w = 0, so translation
        // has no effect.
        tempMatrix.set(identityMatrix.getElements()).invert();
        Matrix.multiplyMV(viewDirection, 0, tempMatrix.getElements(), 0, new float[] {
                0f, 0f, 1f, 0f // w equals to 0f
        }, 0);
        // The same array is returned and overwritten on every call, so copy it before keeping it.
        return viewDirection;
    }

    private static final class TaskEntry {

        private final Runnable task;
        private final long executeAfter;

        private TaskEntry(Runnable runnable, long afterMillis) {
            this.task = runnable;
            this.executeAfter = afterMillis;
        }
    }

}
