/*
 * Holds a single 2D vertex at the origin in a GPU buffer and draws it as one GL_POINTS point with
 * a luminous mono program, once bindData has run.
 */
package kz.altenia.android.objects;

import android.opengl.GLES20;

import kz.altenia.graphics.data.VertexArray;
import kz.altenia.graphics.data.VertexArrayGPU;
import kz.altenia.shader.ShaderProgramLuminousMono;

public class Point {
    private static final float[] VERTEX_DATA = new float[] {
            0.0f, 0.0f
    };

    private static final int POSITION_COMPONENT_COUNT = 2;
    private static final int STRIDE = POSITION_COMPONENT_COUNT * 4;

    private final VertexArray vertexArray;


    public Point() {
        this.vertexArray = new VertexArrayGPU(VERTEX_DATA);
    }


    /**
     * Position starts at byte 0, with two floats per vertex and an 8-byte stride.
     */
    public void bindData(ShaderProgramLuminousMono shaderProgramLuminousMono) {
        vertexArray.setVertexAttribPointer(
                0,
                shaderProgramLuminousMono.getPositionAttributeLocation(),
                POSITION_COMPONENT_COUNT,
                STRIDE);
    }

    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
    }
}
