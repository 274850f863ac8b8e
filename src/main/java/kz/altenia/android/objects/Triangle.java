/*
 * Builds an equilateral triangle centred at the origin in the z = 0 plane and draws it with OpenGL
 * ES 2.0. Its vertices interleave position, normal, color and texture coordinates in one static
 * table. The constructors optionally write per-vertex colors into that table, and `init` then
 * computes attribute offsets and wraps the table in a CPU- or GPU-side `VertexArray`. `bindData`
 * picks the attributes from the shader's material type and data flags, and `draw` renders three
 * vertices. `bindData` must precede `draw`.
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

public class Triangle {

    /**
     * The vertices lie on a circle of radius 0.5 around the origin. The top vertex sits at angle
     * 90°, and the left and right ones sit 120° either side of it.
     */
    public static final float VERTEX_TOP_X =  0f;
    public static final float VERTEX_TOP_Y =   0.5f;
    public static final float VERTEX_TOP_Z =  0f;
    public static final float VERTEX_TOP_U =  0.5f;
    public static final float VERTEX_TOP_V =  1f;

    /**
     * 0.5 * cos(30°) = 0.4330127 and 0.5 * sin(-30°) = -0.25 place this vertex at 210° on the
     * radius-0.5 circle.
     */
    public static final float VERTEX_LEFT_X =   -0.4330127f;
    public static final float VERTEX_LEFT_Y =   -0.25f;
    public static final float VERTEX_LEFT_Z =   0f;
    /**
     * Each texture coordinate is the position shifted by 0.5: u = x + 0.5 and v = y + 0.5. For
     * example, -0.4330127 + 0.5 = 0.0669873, which maps the triangle into the unit texture square.
     */
    public static final float VERTEX_LEFT_U =   0.0669873f;
    public static final float VERTEX_LEFT_V =   0.25f;

    public static final float VERTEX_RIGHT_X =  0.4330127f;
    public static final float VERTEX_RIGHT_Y =  -0.25f;
    public static final float VERTEX_RIGHT_Z =  0f;
    public static final float VERTEX_RIGHT_U =  0.9330127f;
    public static final float VERTEX_RIGHT_V =  0.25f;

    /**
     * 11 floats per vertex: position, normal (0, 0, 1), RGB color and (u, v). The order top, left,
     * right is counter-clockwise seen from +z. The default colors are blue, red and green. The
     * array is static, so every `Triangle` builds from this one table.
     */
    private static final float VERTEX_DATA[] = {
        VERTEX_TOP_X,   VERTEX_TOP_Y,   VERTEX_TOP_Z,   0,  0,  1,  0,  0,  1,  VERTEX_TOP_U,   VERTEX_TOP_V,
        VERTEX_LEFT_X,  VERTEX_LEFT_Y,  VERTEX_LEFT_Z,  0,  0,  1,  1,  0,  0,  VERTEX_LEFT_U,  VERTEX_LEFT_V,
        VERTEX_RIGHT_X, VERTEX_RIGHT_Y, VERTEX_RIGHT_Z, 0,  0,  1,  0,  1,  0,  VERTEX_RIGHT_U, VERTEX_RIGHT_V
    };

    public static final float RADIUS_ESCRIBED = 0.5f;
    public static final float RADIUS_INSCRIBED = 0.25f;
    /**
     * cos(π/6) * 2 * 0.5 = 0.8660254, which equals `VERTEX_RIGHT_X` - `VERTEX_LEFT_X`.
     */
    public static final float EDGE_LENGTH = (float)Math.cos(-Math.PI / 6f) * 2f * RADIUS_ESCRIBED;
    /**
     * 0.5 + 0.25 = 0.75, the distance from the base at y = -0.25 up to the apex at y = 0.5. The
     * inscribed radius 0.25 is the distance from the centre to that base.
     */
    public static final float HEIGHT = RADIUS_ESCRIBED + RADIUS_INSCRIBED;
    
    private static final int POSITION_COMPONENT_COUNT = 3;
    private static final int NORMAL_COMPONENT_COUNT = 3;
    private static final int COLOR_COMPONENT_COUNT = 3;
    private static final int TEXTURE_COMPONENT_COUNT = 2;
    /**
     * (3 + 3 + 3 + 2) * 4 = 44 bytes from one vertex to the next, shared by every attribute.
     */
    private static final int STRIDE =
        (POSITION_COMPONENT_COUNT + NORMAL_COMPONENT_COUNT + COLOR_COMPONENT_COUNT + TEXTURE_COMPONENT_COUNT)
        * Float.BYTES;
    
    private VertexArray vertexArray;
    /**
     * Start of each attribute within one vertex, set by `init`. For the CPU array they are float
     * indices (0, 3, 6, 9); for the GPU array they are byte offsets (0, 12, 24, 36).
     */
    private int offsetPosition, offsetNormal, offsetColor, offsetTexture;

    public Triangle(boolean gpuAllocation) {
        init(gpuAllocation);
    }

    /**
     * Expects at least 9 floats, RGB per vertex in top, left, right order. Vertex k's color
     * occupies indices 6 + 11k to 8 + 11k. The writes go into the static table, so later
     * triangles, including ones made without colors, keep these values. An array shorter than 9
     * throws `ArrayIndexOutOfBoundsException` after some vertices have already been overwritten.
     */
    public Triangle(float[] colors, boolean gpuAllocation) {
        VERTEX_DATA[ 6] = colors[0];
        VERTEX_DATA[ 7] = colors[1];
        VERTEX_DATA[ 8] = colors[2];
        VERTEX_DATA[17] = colors[3];
        VERTEX_DATA[18] = colors[4];
        VERTEX_DATA[19] = colors[5];
        VERTEX_DATA[28] = colors[6];
        VERTEX_DATA[29] = colors[7];
        VERTEX_DATA[30] = colors[8];

        init(gpuAllocation);
    }

    private void init(boolean gpuAllocation) {
        offsetPosition = 0;
        // Chained sums of component counts give the float indices 0, 3, 6 and 9.
        offsetNormal = offsetPosition + POSITION_COMPONENT_COUNT;
        offsetColor = offsetNormal + NORMAL_COMPONENT_COUNT;
        offsetTexture = offsetColor + COLOR_COMPONENT_COUNT;
        // Only the GPU path converts to bytes, for example color 6 * 4 = 24. The position offset
        // stays 0 in either unit.
        if (gpuAllocation) {
            offsetNormal *= Float.BYTES;
            offsetColor *= Float.BYTES;
            offsetTexture *= Float.BYTES;
        }

        vertexArray = gpuAllocation ? new VertexArrayGPU(VERTEX_DATA) : new VertexArrayCPU(VERTEX_DATA);
    }

    /**
     * Dispatches on `materialType`, then on `needTextureData` and `needColorData`, and casts to
     * the concrete shader class for that combination. A mismatch between flags and class throws
     * `ClassCastException`. A material type without a case binds nothing.
     */
    public void bindData(ShaderProgram shaderProgram) {
        switch (shaderProgram.materialType) {
            case LUMINOUS:
                // Texture wins over color, so a luminous program with both flags set gets position
                // and texture coordinates but no color.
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
            
            // Lambert and Blinn never read the color flag. Mono variants bind position and normal,
            // and texture variants add texture coordinates.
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
     * `GL_TRIANGLES` with a count of 3 renders exactly one triangle from the three vertices in
     * table order.
     */
    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3);
    }
}
