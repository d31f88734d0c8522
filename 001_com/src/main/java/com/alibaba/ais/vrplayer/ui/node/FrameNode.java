/*
 * Draws a node's geometry with a shared shader using the base drawMode. The line width is 3 when
 * the forced focus flag from setFocused is on, and 1 otherwise. Drawing is skipped when the
 * geometry has no index buffer. The forced flag takes priority over the node's own isFocused when
 * setting the uFocused uniform: it sends -1 when forced, and otherwise 1 or 0 from isFocused.
 * setFocusActive is a no-op, so only setFocused and the base focus state affect the output.
 */
package com.alibaba.ais.vrplayer.ui.node;

import static android.opengl.GLES20.*;

import android.content.Context;

import com.alibaba.ais.vrplayer.R;
import com.alibaba.ais.vrplayer.ui.common.Utils;
import com.alibaba.ais.vrplayer.ui.gl.ShaderProgram;
import com.alibaba.ais.vrplayer.ui.math.Matrix4;

/**
 * 边框节点
 *
 */
public class FrameNode extends UINode {
    private final FrameShader shader;
    /**
     * Changed only by setFocused, and kept apart from the base class's focus state.
     */
    private boolean focused2;

    public FrameNode(Context context) {
        super(context);

        if (null == FrameShader.instance) {
            FrameShader.instance = new FrameShader(context);
        }

        shader = FrameShader.instance;
    }

    @Override
    protected void onUpdate(Matrix4 modelMatrix, Matrix4 viewMatrix, Matrix4 projectionMatrix,
                          Matrix4 modelViewMatrix, Matrix4 modelViewProjection, long frametime) {
        // Returns before changing the line width or GL bindings, so there is nothing to restore.
        if (null == geometry.indexBuffer) {
            return;
        }

        // 设置当前线宽
        float savedLineWidth = swapLineWidth(focused2 ? 3 : 1);

        // 设置使用的program
        glUseProgram(shader.getHandle());

        // 使用aPosition属性
        glBindBuffer(GL_ARRAY_BUFFER, geometry.positionBuffer.getHandle());
        // Enables the position attribute here before setting its pointer: three floats per vertex,
        // tightly packed.
        glEnableVertexAttribArray(shader.getPositionHandle());

        glVertexAttribPointer(shader.getPositionHandle(), 3, GL_FLOAT,
                false, 0, 0);

        //设置programe 的矩阵
        glUniformMatrix4fv(shader.getMatrixHandle(), 1, false, modelViewProjection.getElements(), 0);

        // 设置focus属性 -- 强制focus状态优先于节点自身的focus状态
        if (focused2) {
            // 当前处于强制focus状态
            shader.setFocusedInvertedUniform(focused2);
        } else {
            // Without the forced flag, the uniform follows the base node's focus: 1 when focused,
            // 0 when not.
            shader.setFocusedUniform(isFocused());
        }

        //绑定顶点索引并画图
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, geometry.indexBuffer.getHandle());

        // drawMode comes from the base class, so the same code can draw lines or triangles,
        // whichever the geometry is set up for.
        glDrawElements(drawMode, geometry.indexBuffer.indexCount, GL_UNSIGNED_SHORT, 0);

        // 恢复当前线宽
        glLineWidth(savedLineWidth);
    }

    /**
     * Empty on purpose; forced focus is set through setFocused instead.
     */
    @Override
    public final void setFocusActive(boolean focus) {

    }

    public final void setFocused(boolean focus) {
        this.focused2 = focus;
    }

    private static final class FrameShader extends ShaderProgram {
        private static FrameShader instance;

        @Uniform(name = "uFocused")
        private int focusedHandle;

        @Uniform(name = "uMatrixPVM")
        private int matrixHandle;

        @Attribute(name = "aPosition")
        private int positionHandle;

        private FrameShader(Context context) {
            super(
                    Utils.readRawResource(context, R.raw.frame_vertex),
                    Utils.readRawResource(context, R.raw.frame_fragment)
            );
        }

        /**
         * Sends 1 for focused and 0 otherwise. The inverted variant below sends -1 instead of 1,
         * which lets the shader tell the two sources of focus apart.
         */
        public final void setFocusedUniform(boolean focused) {
            glUniform1i(focusedHandle, focused ? 1 : 0);
        }

        public final void setFocusedInvertedUniform(boolean focused) {
            // 高亮状态-1,取消高亮状态为0
            glUniform1i(focusedHandle, focused ? -1 : 0);
        }

        public final int getPositionHandle() {
            return positionHandle;
        }

        public final int getMatrixHandle() {
            return matrixHandle;
        }
    }
}
