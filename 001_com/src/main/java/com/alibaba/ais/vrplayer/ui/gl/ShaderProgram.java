package com.alibaba.ais.vrplayer.ui.gl;

import android.opengl.GLES20;

import com.alibaba.ais.vrplayer.ui.exception.UIException;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * A OpenGL Shader program wrapper.
 * Usage:
 * <pre><code>
 *  <!-- Field receives the location of the uniform named in the annotation-->
 *  &#64;Uniform(name = "uUniformName")
 *  protected int uUniformName;
 *
 *  <!-- Field receives the location of the attribute named in the annotation-->
 *  &#64;Attribute(name = "aAttrName")
 *  protected int aAttrName;
 * </code></pre>
 */
public class ShaderProgram extends LazyOpenGLObject {

    private final String vertexSource;
    private final String fragmentSource;
    /**
     * Reused by every status query. create must not run on two threads at once.
     */
    private final int[] status = new int[1];

    /**
     * Construct a ShaderProgram with vertex shader and fragment shader source.
     *
     * @param vertexSource   Vertex shader source.
     * @param fragmentSource Fragment shader source.
     */
    public ShaderProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    @Override
    protected final String deleteFunctionName() {
        return "glDeleteProgram";
    }

    private int compileShader(String source, int shaderType) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 means failure. The shader is deleted before throwing so that it does not
        // leak.
        if (status[0] == 0) {  //Compile Error
            String type = (GLES20.GL_VERTEX_SHADER == shaderType) ? "Vertex" : "Fragment";
            String error = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            // The message names the stage: "Vertex" or "Fragment".
            throw new UIException(String.format("%sShader compile error:\n%s", type, error));
        }
        return shader;
    }

    @Override
    protected final int create() {
        int v = compileShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        int f = compileShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, v);
        GLES20.glAttachShader(program, f);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On link failure the program is deleted before throwing.
        if (status[0] == 0) {
            String error = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new UIException(String.format("ShaderProgram link error:\n%s", error));
        }

        try {
            // getDeclaredFields sees only the concrete class's own fields, so annotated fields in
            // a superclass are not filled. Annotated fields must be of type int, or field.set
            // throws.
            for (Field field : getClass().getDeclaredFields()) {
                Uniform uniform = field.getAnnotation(Uniform.class);
                Attribute attribute = field.getAnnotation(Attribute.class);
                // If a field carries both annotations, Uniform wins.
                if (uniform != null) {
                    field.setAccessible(true);
                    // The location is -1 if the name is not an active uniform in the linked
                    // program.
                    field.set(this, GLES20.glGetUniformLocation(program, uniform.name()));
                } else if (attribute != null) {
                    field.setAccessible(true);
                    int handle = GLES20.glGetAttribLocation(program, attribute.name());
                    field.set(this, handle);
                    // Vertex attribute arrays are context state, not part of the program. They are
                    // enabled once here, at creation.
                    GLES20.glEnableVertexAttribArray(handle);
                }
            }
        } catch (IllegalAccessException e) {
            throw new UIException(e);
        }
        // The shaders stay attached to the returned program.
        return program;
    }

    /**
     * Annotation for uniform variable, used in ShaderProgram only.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public static @interface Uniform {

        /**
         * The uniform name in shader source code.
         */
        String name();
    }

    /**
     * Annotation for attribute variable, used in ShaderProgram only.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public static @interface Attribute {

        /**
         * The attribute name in shader source code.
         */
        String name();
    }
}
