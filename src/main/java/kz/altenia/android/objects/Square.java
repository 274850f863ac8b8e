/*
 * Draws the outline of a unit square centred at the origin from four 2D positions kept in a GPU
 * vertex array. `bindData` points a luminous mono shader's position attribute at the data, and
 * `draw` then renders the four edges as a closed line loop.
 */
package kz.altenia.android.objects;

import android.opengl.GLES20;

import kz.altenia.graphics.data.VertexArray;
import kz.altenia.graphics.data.VertexArrayGPU;
import kz.altenia.shader.ShaderProgramLuminousMono;

public class Square {
    private static final int POSITION_COMPONENT_COUNT = 2;
    private static final float VERTEX_DATA[] = {
         0.5f,  0.5f,
        -0.5f,  0.5f,
        -0.5f, -0.5f,
         0.5f, -0.5f
    };

    /**
     * 2 floats * 4 bytes = 8 bytes per vertex. Offset 0 is passed directly because position is the
     * only attribute.
     */
    private static final int STRIDE = POSITION_COMPONENT_COUNT * Float.BYTES;

    private final VertexArray vertexArray;

    public Square() {
        vertexArray = new VertexArrayGPU(VERTEX_DATA);
    }

    public void bindData(ShaderProgramLuminousMono shaderProgramLuminousMono) {
        vertexArray.setVertexAttribPointer(
                0,
                shaderProgramLuminousMono.getPositionAttributeLocation(),
                POSITION_COMPONENT_COUNT,
                STRIDE
        );
    }

    public void draw() {
        // `GL_LINE_LOOP` joins the vertices in order and closes the shape from the last vertex
        // back to the first, giving 4 edges.
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, 4);
    }
}
