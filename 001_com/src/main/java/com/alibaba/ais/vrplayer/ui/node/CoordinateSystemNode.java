/*
 * Draws three axis lines, each half a unit long, from the origin along x, y and z, and puts a
 * white text label near the end of each one. The constructor builds the line geometry once and
 * adds each label as a child node. onUpdate then runs every frame: it widens the line width, binds
 * a shared shader, the vertex buffer and the matrix, draws the lines, and restores the line width.
 * The shader is a static created on first use and shared by all instances. Focus is disabled on
 * the node and on its labels, and setFocusActive is a no-op.
 */
package com.alibaba.ais.vrplayer.ui.node;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.ais.vrplayer.R;
import com.alibaba.ais.vrplayer.ui.Transformation;
import com.alibaba.ais.vrplayer.ui.common.Utils;
import com.alibaba.ais.vrplayer.ui.geometry.Geometry;
import com.alibaba.ais.vrplayer.ui.geometry.Rectangle;
import com.alibaba.ais.vrplayer.ui.gl.ShaderProgram;
import com.alibaba.ais.vrplayer.ui.math.Matrix4;
import com.alibaba.ais.vrplayer.ui.math.Vector3;

/**
 * xyz三坐标系图节点
 *
 */
public class CoordinateSystemNode extends UINode {
    private final CoordinateSystemShader shader;
    /**
     * Line width used while the axes are drawn; onUpdate passes it to swapLineWidth every frame.
     */
    private float axisScale = 5f;

    public CoordinateSystemNode(Context context, Transformation transform) {
        super(context, transform);

        // Only the first construction compiles the shader; later instances reuse the same static
        // program.
        if (null == CoordinateSystemShader.instance) {
            CoordinateSystemShader.instance = new CoordinateSystemShader(context);
        }
        shader = CoordinateSystemShader.instance;

        //关键点
        final float[] vertices = new float[]{
                0f,  0f,  0f,     //原点
                0.5f,  0f,  0f,   //x
                0f,  0.5f,  0f,   //y
                0f,  0f,  0.5f    //z
        };

        //方向线  点i->点j
        final short[] indices = new short[]{
                0, 1,
                0, 2,
                0, 3
        };

        // There are four vertices and three index pairs, and GL_LINES draws one segment per pair,
        // from vertex 0 to each axis tip.
        setGeometry(new Geometry(vertices, null, indices));


        // Each label sits at the axis tip (0.5 along the axis) shifted 0.05 toward +z. For
        // example, the x label ends up at (0.5, 0, 0.05) and the z label at (0, 0, 0.55).
        final Vector3 center = new Vector3(0, 0, 0.05f);
        addAxisLabel("x",  Vector3.AXIS_X.copy().scale(0.5f).add(center));
        addAxisLabel("y",  Vector3.AXIS_Y.copy().scale(0.5f).add(center));
        addAxisLabel("z",  Vector3.AXIS_Z.copy().scale(0.5f).add(center));

        disableFocus();
    }

    /**
     * Wraps a measured TextView in a child node with a rectangle that is 0.3 high and as wide as
     * the text's aspect ratio allows. The child is then moved to pos.
     */
    private void addAxisLabel(final String label, final Vector3 pos) {
        final TextView textView = new TextView(appContext);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setText(label);
        final ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(lps);
        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(unspecified, unspecified);

        final UINodeWrapper uiNode = new CoordinateSystemWrapper(this, textView);
        // Width keeps the text aspect ratio at a height of 0.3; the view has been measured above
        // with unspecified constraints, so the measured size reflects the text.
        uiNode.setGeometry(Rectangle.create((float)textView.getMeasuredWidth() / textView.getMeasuredHeight() *  0.3f, 0.3f));
        uiNode.getTransformation().setTranslation(pos);
        uiNode.disableFocus();

        addChild(uiNode);
    }

    /**
     * swapLineWidth returns the width that was set before, and the last line puts it back, so
     * later draws keep their own line width.
     */
    @Override
    protected final void onUpdate(Matrix4 modelMatrix, Matrix4 viewMatrix, Matrix4 projectionMatrix,
                                Matrix4 modelViewMatrix, Matrix4 modelViewProjection, long frametime) {

        // 替换当前线宽
        float savedLineWidth = swapLineWidth(axisScale);

        // 设置使用的program
        glUseProgram(shader.getHandle());

        // 使用aPosition属性
        glBindBuffer(GL_ARRAY_BUFFER, geometry.positionBuffer.getHandle());
        // Three floats per vertex, tightly packed (stride 0), read from the start of the bound
        // position buffer; this matches the vertices array.
        glVertexAttribPointer(shader.positionHandle, 3, GL_FLOAT,
                false, 0, 0);

        //设置programe 的矩阵
        glUniformMatrix4fv(shader.matrixHandle, 1, false, modelViewProjection.getElements(), 0);

        //画线
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, geometry.indexBuffer.getHandle());
        // This geometry has six indices, so three separate line segments are drawn.
        glDrawElements(GL_LINES, geometry.indexBuffer.indexCount,
                GL_UNSIGNED_SHORT, 0);

        // 恢复当前线宽
        swapLineWidth(savedLineWidth);
    }

    /**
     * Empty on purpose: focus changes do not alter how the axes are drawn.
     */
    @Override
    public final void setFocusActive(boolean focus) {
    }

    /**
     * Its annotated fields name the shader's attribute and uniform; onUpdate uses them as the GL
     * locations to bind and set.
     */
    private static final class CoordinateSystemShader extends ShaderProgram {
        private static CoordinateSystemShader instance;

        @Attribute(name = "aPosition")
        private int positionHandle;

        @Uniform(name = "uMatrixPVM")
        private int matrixHandle;

        private CoordinateSystemShader(Context context) {
            super(
                    Utils.readRawResource(context, R.raw.coordinate_system_vertex),
                    Utils.readRawResource(context, R.raw.coordinate_system_fragment)
            );
        }
    }
}
