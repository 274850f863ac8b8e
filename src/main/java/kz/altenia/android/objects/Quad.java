/*
 * Builds a unit square in the z = 0 plane from four interleaved vertices and draws it with OpenGL
 * ES 2.0. The constructors optionally write per-vertex colors into the shared vertex table, and
 * `init` then computes attribute offsets and wraps the table in a CPU- or GPU-side `VertexArray`.
 * `bindData` reads the shader's material type and data flags to decide which attributes to point
 * at, and `draw` issues the draw call. `bindData` has to run before `draw` so that the enabled
 * attributes read this quad's data.
 */
package kz.altenia.android.objects;

import android.opengl.GLES20;

import kz.altenia.graphics.data.VertexArray;
import kz.altenia.graphics.data.VertexArrayCPU;
import kz.altenia.graphics.data.VertexArrayGPU;
import kz.altenia.shader.ShaderProgram;
import kz.altenia.shader.ShaderProgramBlinnMono;
import kz.altenia.shader.ShaderProgramBlinnTexture;
import kz.altenia.shader.ShaderProgramLambertMono;
import kz.altenia.shader.ShaderProgramLambertTexture;
import kz.altenia.shader.ShaderProgramLuminousColor;
import kz.altenia.shader.ShaderProgramLuminousMono;
import kz.altenia.shader.ShaderProgramLuminousTexture;

public class Quad {
    /**
     * Each vertex holds 11 floats: position (x, y, z), normal (0, 0, 1), RGB color and texture (u,
     * v). The vertices run counter-clockwise from the bottom-left corner when seen from +z, which
     * is the side the normal faces. The array is static, so every `Quad` builds its vertex array
     * from this one table.
     */
    private static final float VERTEX_DATA[] = {
        -0.5f, -0.5f,     0, 0,                0, 1,                 1,      0, 0,      0, 0, // P, N, C, T
         0.5f, -0.5f,     0, 0,                0, 1,                 0,      1, 0,      1, 0,
         0.5f,  0.5f,     0, 0,                0, 1,                 0,      0, 1,      1, 1,
        -0.5f,  0.5f,     0, 0,                0, 1,                 1,      1, 1,      0, 1
    };

    /**
     * Matches the vertex extents: x and y run from -0.5 to 0.5, so the side is 1 and `HALF_SIZE`
     * is 0.5.
     */
    public static final float SIZE = 1f;
    public static final float HALF_SIZE = SIZE * 0.5f;
    
    private static final int POSITION_COMPONENT_COUNT = 3;
    private static final int NORMAL_COMPONENT_COUNT = 3;
    private static final int COLOR_COMPONENT_COUNT = 3;
    private static final int TEXTURE_COMPONENT_COUNT = 2;
    /**
     * (3 + 3 + 3 + 2) * 4 = 44 bytes between the starts of consecutive vertices, used as the
     * stride for every attribute.
     */
    private static final int STRIDE =
        (POSITION_COMPONENT_COUNT + NORMAL_COMPONENT_COUNT + COLOR_COMPONENT_COUNT + TEXTURE_COMPONENT_COUNT)
        * Float.BYTES;
    
    private VertexArray vertexArray;
    /**
     * Start of each attribute inside one vertex, set by `init`. For the CPU array they count
     * floats (0, 3, 6, 9); for the GPU array they count bytes.
     */
    private int offsetPosition, offsetNormal, offsetColor, offsetTexture;

    public Quad(boolean gpuAllocation) {
        init(gpuAllocation);
    }

    /**
     * Expects at least 12 floats, RGB for each vertex in table order. Vertex k's color sits at
     * indices 6 + 11k to 8 + 11k, so the color writes land on 6–8, 17–19, 28–30 and 39–41. The
     * writes change the static table, so the colors stay for every `Quad` built after this one,
     * including ones made with the colorless constructor. A shorter array throws
     * `ArrayIndexOutOfBoundsException` partway through, leaving the earlier vertices already
     * overwritten.
     */
    public Quad(float[] colors, boolean gpuAllocation) {
        VERTEX_DATA[  6] = colors[0];
        VERTEX_DATA[  7] = colors[1];
        VERTEX_DATA[  8] = colors[2];
        VERTEX_DATA[ 17] = colors[3];
        VERTEX_DATA[ 18] = colors[4];
        VERTEX_DATA[ 19] = colors[5];
        VERTEX_DATA[ 28] = colors[6];
        VERTEX_DATA[ 29] = colors[7];
        VERTEX_DATA[ 30] = colors[8];
        VERTEX_DATA[ 39] = colors[9];
        VERTEX_DATA[ 40] = colors[10];
        VERTEX_DATA[ 41] = colors[11];

        init(gpuAllocation);
    }

    private void init(boolean gpuAllocation) {
        offsetPosition = 0;
        // Each offset is the previous one plus the previous attribute's component count, which
        // gives float indices 0, 3, 6 and 9.
        offsetNormal = offsetPosition + POSITION_COMPONENT_COUNT;
        offsetColor = offsetNormal + NORMAL_COMPONENT_COUNT;
        offsetTexture = offsetColor + COLOR_COMPONENT_COUNT;
        // The GPU path turns float counts into byte offsets, for example texture 9 * 4 = 36. The
        // position offset stays 0 in both units, so it is not scaled.
        if (gpuAllocation) {
            offsetNormal *= Float.BYTES;
            offsetColor *= Float.BYTES;
            offsetTexture *= Float.BYTES;
        }

        vertexArray = gpuAllocation ? new VertexArrayGPU(VERTEX_DATA) : new VertexArrayCPU(VERTEX_DATA);
    }

    /**
     * Chooses the attributes from `materialType` plus `needTextureData` and `needColorData`, then
     * casts to the matching concrete shader class. A program whose flags don't match its class
     * throws `ClassCastException`. A material type with no case here binds nothing.
     */
    public void bindData(ShaderProgram shaderProgram) {
        switch (shaderProgram.materialType) {
            case LUMINOUS:
                // Texture is checked before color, so a luminous program with both flags set gets
                // position and texture coordinates only.
                if (shaderProgram.needTextureData) {
                    ShaderProgramLuminousTexture spLuminousTexture = (ShaderProgramLuminousTexture) shaderProgram;

                    vertexArray.setVertexAttribPointer(
                        offsetPosition,
                        spLuminousTexture.getPositionAttributeLocation(),
                        POSITION_COMPONENT_COUNT,
                        STRIDE
                    );

                    vertexArray.setVertexAttribPointer(
                        offsetTexture,
                        spLuminousTexture.getTextureCoordinatesAttributeLocation(),
                        TEXTURE_COMPONENT_COUNT,
                        STRIDE
                    );
                } else if (shaderProgram.needColorData) {
                    ShaderProgramLuminousColor spLuminousColor = (ShaderProgramLuminousColor) shaderProgram;

                    vertexArray.setVertexAttribPointer(
                        offsetPosition,
                        spLuminousColor.getPositionAttributeLocation(),
                        POSITION_COMPONENT_COUNT,
                        STRIDE
                    );

                    vertexArray.setVertexAttribPointer(
                        offsetColor,
                        spLuminousColor.getColorAttributeLocation(),
                        COLOR_COMPONENT_COUNT,
                        STRIDE
                    );
                } else {
                    ShaderProgramLuminousMono spLuminousMono = (ShaderProgramLuminousMono) shaderProgram;

                    vertexArray.setVertexAttribPointer(
                        offsetPosition,
                        spLuminousMono.getPositionAttributeLocation(),
                        POSITION_COMPONENT_COUNT,
                        STRIDE
                    );
                }
                break;
            
            // Lambert and Blinn programs never receive the color attribute. Their mono variants
            // get position and normal, and their texture variants also get texture coordinates.
            case LAMBERT:
                if (shaderProgram.needTextureData) {
                    ShaderProgramLambertTexture spLambertTexture = (ShaderProgramLambertTexture) shaderProgram;

                    vertexArray.setVertexAttribPointer(
                        offsetPosition,
                        spLambertTexture.getPositionAttributeLocation(),
                        POSITION_COMPONENT_COUNT,
                        STRIDE
                    );

                    vertexArray.setVertexAttribPointer(
                        offsetNormal,
                        spLambertTexture.getNormalAttributeLocation(),
                        NORMAL_COMPONENT_COUNT,
                        STRIDE
                    );

                    vertexArray.setVertexAttribPointer(
                        offsetTexture,
                        spLambertTexture.getTextureCoordinatesAttributeLocation(),
                        TEXTURE_COMPONENT_COUNT,
                        STRIDE
                    );
                } else {
                    ShaderProgramLambertMono spLambertMono = (ShaderProgramLambertMono) shaderProgram;

                    vertexArray.setVertexAttribPointer(
                        offsetPosition,
                        spLambertMono.getPositionAttributeLocation(),
                        POSITION_COMPONENT_COUNT,
                        STRIDE
                    );

                    vertexArray.setVertexAttribPointer(
                        offsetNormal,
                        spLambertMono.getNormalAttributeLocation(),
                        NORMAL_COMPONENT_COUNT,
                        STRIDE
                    );
                }
                break;

            case BLINN:
                if (shaderProgram.needTextureData) {
                    ShaderProgramBlinnTexture spBlinnTexture = (ShaderProgramBlinnTexture) shaderProgram;

                    vertexArray.setVertexAttribPointer(
                        offsetPosition,
                        spBlinnTexture.getPositionAttributeLocation(),
                        POSITION_COMPONENT_COUNT,
                        STRIDE
                    );

                    vertexArray.setVertexAttribPointer(
                        offsetNormal,
                        spBlinnTexture.getNormalAttributeLocation(),
                        NORMAL_COMPONENT_COUNT,
                        STRIDE
                    );

                    vertexArray.setVertexAttribPointer(
                        offsetTexture,
                        spBlinnTexture.getTextureCoordinatesAttributeLocation(),
                        TEXTURE_COMPONENT_COUNT,
                        STRIDE
                    );
                } else {
                    ShaderProgramBlinnMono spBlinnMono = (ShaderProgramBlinnMono) shaderProgram;

                    vertexArray.setVertexAttribPointer(
                        offsetPosition,
                        spBlinnMono.getPositionAttributeLocation(),
                        POSITION_COMPONENT_COUNT,
                        STRIDE
                    );

                    vertexArray.setVertexAttribPointer(
                        offsetNormal,
                        spBlinnMono.getNormalAttributeLocation(),
                        NORMAL_COMPONENT_COUNT,
                        STRIDE
                    );
                }
                break;
        }
    }

    /**
     * A triangle fan over the 4 vertices produces 2 triangles, (0, 1, 2) and (0, 2, 3), which
     * together cover the square.
     */
    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }
}
