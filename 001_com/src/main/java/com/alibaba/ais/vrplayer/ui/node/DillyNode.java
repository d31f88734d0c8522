/*
 * A state-driven textured node that shows one texture per state. While a transition is running, it
 * sends both the source and the target texture to the shader. The constructor creates four states
 * and four event transitions: init to normal on collapse, normal to active on focus_enter, active
 * to normal on focus_leave, and active to disable on freeze. Every frame, onUpdate binds the
 * position and texture-coordinate buffers, picks textures from the current state or transition,
 * uploads validity and RGB/BGR flags, blend ratio, alpha and the matrix, and then draws triangles.
 * The shader is a static shared by all instances.
 */
package com.alibaba.ais.vrplayer.ui.node;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.opengl.GLES20;

import com.alibaba.ais.vrplayer.R;
import com.alibaba.ais.vrplayer.ui.Transformation;
import com.alibaba.ais.vrplayer.ui.common.Utils;
import com.alibaba.ais.vrplayer.ui.geometry.Geometry;
import com.alibaba.ais.vrplayer.ui.gl.ATexture;
import com.alibaba.ais.vrplayer.ui.gl.ShaderProgram;
import com.alibaba.ais.vrplayer.ui.gl.ViewTexture;
import com.alibaba.ais.vrplayer.ui.math.Matrix4;

/**
 * 多贴图过渡
 *
 */

public class DillyNode extends StateNode {

    public final State stateActive;
    public final State stateNormal;
    public final State stateDisable;
    public final State stateInit;

    private final DillyShader shader;

    /**
     * Sent each frame as the shader's blend ratio. Nothing in this class changes it from 1.
     */
    private float blendRatio = 1;


    public DillyNode(Context context, Geometry g) {
        super(context, g, new Transformation());

        if (null == DillyShader.instance) {
            DillyShader.instance = new DillyShader(context);
        }

        shader = DillyShader.instance;

        stateActive = new State("active");
        stateNormal = new State("normal");
        stateDisable = new State("disable");
        stateInit = new State("init");

        // Events with no transition from the current state are not listed here; for example,
        // disable has no way out, and init is left only by collapse.
        addTransition()
                .from(stateInit)
                .to(stateNormal)
                .event("collapse")
                .build();
        addTransition()
                .from(stateNormal)
                .to(stateActive)
                .event("focus_enter")
                .build();
        addTransition()
                .from(stateActive)
                .to(stateNormal)
                .event("focus_leave")
                .build();
        addTransition()
                .from(stateActive)
                .to(stateDisable)
                .event("freeze")
                .build();
    }

    @Override
    protected void onUpdate(Matrix4 modelMatrix, Matrix4 viewMatrix, Matrix4 projectionMatrix,
                          Matrix4 modelViewMatrix, Matrix4 modelViewProjection, long frametime) {

        // 设置使用的program
        glUseProgram(shader.getHandle());

        //绑定顶点数组
        glBindBuffer(GL_ARRAY_BUFFER, geometry.positionBuffer.getHandle());
        glVertexAttribPointer(shader.positionHandle, 3, GL_FLOAT,
                false, 0, 0);

        //绑定纹理数组
        glBindBuffer(GL_ARRAY_BUFFER, geometry.texCoordBuffer.getHandle());
        glVertexAttribPointer(shader.textureCoordHandle, 2, GL_FLOAT,
                false, 0, 0);

        //绑定纹理
        DillyNode.State state = (DillyNode.State) getCurrentState();
        ATexture texture0;
        ATexture texture1;
        // A null current state means a transition is in progress, so the textures come from the
        // transition's endpoints instead.
        if(null != state) {
            texture0 = state.texture;
            // With no second texture, its valid flag is 0 and texture unit 1 is left unbound.
            texture1 = null;
        } else {
            final StateTransition stateTransition = getCurrentTransition();
            // These casts hold because every transition added in the constructor connects
            // DillyNode.State instances.
            texture0 = ((State)stateTransition.from).texture;
            texture1 = ((State)stateTransition.to).texture;
        }

        // A texture counts only if it exists and its handle is not -1. An invalid texture is not
        // bound, and its flag is sent as 0.
        final boolean texture0Valid = (null != texture0) && (-1 != texture0.getHandle());
        final boolean texture1Valid = (null != texture1) && (-1 != texture1.getHandle());

        // The x component is for texture0 and the y component for texture1. For example, a steady
        // state with a loaded texture sends (1, 0), and a transition between two loaded textures
        // sends (1, 1).
        glUniform2i(shader.textureValidHandle, texture0Valid ? 1 : 0, texture1Valid ? 1 : 0);

        // 绑定纹理0
        if(texture0Valid) {
            // The sampler uniform is set to the unit index (0 here, 1 below), not to the GL
            // texture handle.
            glActiveTexture(GLES20.GL_TEXTURE0);
            glBindTexture(GL_TEXTURE_2D, texture0.getHandle());
            glUniform1i(shader.texture0Handle, 0);
        }

        if (texture1Valid) {
            glActiveTexture(GLES20.GL_TEXTURE1);
            glBindTexture(GL_TEXTURE_2D, texture1.getHandle());
            glUniform1i(shader.texture1Handle, 1);
        }

        // ViewTexture 需要在shader中做RGB/BGR转换
        glUniform2i(shader.rgb2bgrHandle,
                (texture0 instanceof ViewTexture) ? 1 : 0,
                (texture1 instanceof ViewTexture) ? 1 : 0);

        // 设置混合比例
        glUniform1f(shader.blendRatioHandle, blendRatio);

        // 设置透明比例
        glUniform1f(shader.alphaRatioHandle, getAlpha());

        //设置programe 的矩阵
        glUniformMatrix4fv(shader.matrixHandle, 1, false, modelViewProjection.getElements(), 0);

        //绑定顶点索引并画图
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, geometry.indexBuffer.getHandle());

        // Uses whatever index count the geometry passed to the constructor carries, read as
        // unsigned shorts.
        glDrawElements(GLES20.GL_TRIANGLES, geometry.indexBuffer.indexCount, GL_UNSIGNED_SHORT, 0);
    }

    /**
     * Normal is the default, even though an init state exists; init is only reached if something
     * sets it explicitly.
     */
    @Override
    protected final StateNode.State getDefaultState() {
        return stateNormal;
    }

    //Shader program
    private static final class DillyShader extends ShaderProgram {

        @Uniform(name = "uTexture0")
        private int texture0Handle;

        @Uniform(name = "uTexture1")
        private int texture1Handle;

        @Uniform(name = "uBlendRadio")
        private int blendRatioHandle;

        @Uniform(name = "uAlphaRadio")
        private int alphaRatioHandle;

        @Uniform(name = "uTextureValid")
        private int textureValidHandle;

        @Uniform(name = "uRGB2BGR")
        private int rgb2bgrHandle;

        @Uniform(name = "uMatrixPVM")
        private int matrixHandle;

        @Attribute(name = "aPosition")
        private int positionHandle;

        @Attribute(name = "aTexture")
        private int textureCoordHandle;

        private static DillyShader instance;

        private DillyShader(Context context) {
            super(
                    Utils.readRawResource(context, R.raw.dilly_vertex),
                    Utils.readRawResource(context, R.raw.dilly_fragment)
            );
        }
    }

    /**
     * A state that carries its own texture. The private constructor means only DillyNode creates
     * states, and setTexture returns this so calls can be chained.
     */
    public static class State extends StateNode.State {
        private ATexture texture;

        private State(String name) {
            super(name);
        }

        public final DillyNode.State setTexture(ATexture texture) {
            this.texture = texture;
            return this;
        }
    }
}
