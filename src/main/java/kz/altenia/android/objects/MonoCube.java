/*
 * A cube of side 1 centred on the origin, stored in a GPU vertex buffer as 36 interleaved
 * position-and-normal vertices and drawn as flat-shaded triangles. bindData must be called with a
 * Lambert mono program before draw, so that both attributes point into that buffer.
 */
package kz.altenia.android.objects;

import android.opengl.GLES20;

import kz.altenia.graphics.data.VertexArray;
import kz.altenia.graphics.data.VertexArrayGPU;
import kz.altenia.shader.ShaderProgramLambertMono;

public class MonoCube {
    private static final int POSITION_COMPONENT_COUNT = 3;
    private static final int NORMAL_COMPONENT_COUNT = 3;
    /**
     * 24 bytes per vertex: six floats of 4 bytes each.
     */
    private static final int STRIDE = (POSITION_COMPONENT_COUNT + NORMAL_COMPONENT_COUNT) * 4;

    /**
     * Six faces in the order +Z, -Z, -X, +X, +Y, -Y, each made of two triangles (six vertices).
     * Shared corners are repeated so that every vertex carries its own face's normal, and
     * coordinates run from -0.5 to 0.5.
     */
    private static final float[] VERTEX_DATA = {
            // X, Y, Z
            // NX, NY, NZ
            -0.5F,  0.5F,  0.5F,
             0.0F,  0.0F,  1.0F,
            -0.5F, -0.5F,  0.5F,
             0.0F,  0.0F,  1.0F,
             0.5F, -0.5F,  0.5F,
             0.0F,  0.0F,  1.0F,
            -0.5F,  0.5F,  0.5F,
             0.0F,  0.0F,  1.0F,
             0.5F, -0.5F,  0.5F,
             0.0F,  0.0F,  1.0F,
             0.5F,  0.5F,  0.5F,
             0.0F,  0.0F,  1.0F,

             0.5F,  0.5F, -0.5F,
             0.0F,  0.0F, -1.0F,
             0.5F, -0.5F, -0.5F,
             0.0F,  0.0F, -1.0F,
            -0.5F, -0.5F, -0.5F,
             0.0F,  0.0F, -1.0F,
             0.5F,  0.5F, -0.5F,
             0.0F,  0.0F, -1.0F,
            -0.5F, -0.5F, -0.5F,
             0.0F,  0.0F, -1.0F,
            -0.5F,  0.5F, -0.5F,
             0.0F,  0.0F, -1.0F,

            -0.5F,  0.5F, -0.5F,
            -1.0F,  0.0F,  0.0F,
            -0.5F, -0.5F, -0.5F,
            -1.0F,  0.0F,  0.0F,
            -0.5F, -0.5F,  0.5F,
            -1.0F,  0.0F,  0.0F,
            -0.5F,  0.5F, -0.5F,
            -1.0F,  0.0F,  0.0F,
            -0.5F, -0.5F,  0.5F,
            -1.0F,  0.0F,  0.0F,
            -0.5F,  0.5F,  0.5F,
            -1.0F,  0.0F,  0.0F,

             0.5F,  0.5F,  0.5F,
             1.0F,  0.0F,  0.0F,
             0.5F, -0.5F,  0.5F,
             1.0F,  0.0F,  0.0F,
             0.5F, -0.5F, -0.5F,
             1.0F,  0.0F,  0.0F,
             0.5F,  0.5F,  0.5F,
             1.0F,  0.0F,  0.0F,
             0.5F, -0.5F, -0.5F,
             1.0F,  0.0F,  0.0F,
             0.5F,  0.5F, -0.5F,
             1.0F,  0.0F,  0.0F,

            -0.5F,  0.5F, -0.5F,
             0.0F,  1.0F,  0.0F,
            -0.5F,  0.5F,  0.5F,
             0.0F,  1.0F,  0.0F,
             0.5F,  0.5F,  0.5F,
             0.0F,  1.0F,  0.0F,
            -0.5F,  0.5F, -0.5F,
             0.0F,  1.0F,  0.0F,
             0.5F,  0.5F,  0.5F,
             0.0F,  1.0F,  0.0F,
             0.5F,  0.5F, -0.5F,
             0.0F,  1.0F,  0.0F,

            -0.5F, -0.5F,  0.5F,
             0.0F, -1.0F,  0.0F,
            -0.5F, -0.5F, -0.5F,
             0.0F, -1.0F,  0.0F,
             0.5F, -0.5F, -0.5F,
             0.0F, -1.0F,  0.0F,
            -0.5F, -0.5F,  0.5F,
             0.0F, -1.0F,  0.0F,
             0.5F, -0.5F, -0.5F,
             0.0F, -1.0F,  0.0F,
             0.5F, -0.5F,  0.5F,
             0.0F, -1.0F,  0.0F

    };

    /**
     * 216 floats divided by 6 per vertex gives 36 vertices.
     */
    private static final int vertexCount = VERTEX_DATA.length / 6;

    private final VertexArray vertexArray;


    public MonoCube() {
        // Always uses GPU storage, so bindData passes byte offsets.
        this.vertexArray = new VertexArrayGPU(VERTEX_DATA);
    }

    /**
     * Position sits at byte 0 and the normal after three floats, at byte 12, both with the 24-byte
     * stride.
     */
    public void bindData(ShaderProgramLambertMono shaderProgramLambertMono) {
        vertexArray.setVertexAttribPointer(
                0,
                shaderProgramLambertMono.getPositionAttributeLocation(),
                POSITION_COMPONENT_COUNT,
                STRIDE
        );

        vertexArray.setVertexAttribPointer(
                POSITION_COMPONENT_COUNT * 4,
                shaderProgramLambertMono.getNormalAttributeLocation(),
                NORMAL_COMPONENT_COUNT,
                STRIDE
        );
    }

    public void draw() {
        // Draws all 36 vertices as 12 separate triangles, relying on bindData having set the
        // pointers.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }
}
