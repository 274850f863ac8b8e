/*
 * Builds a regular octahedron with slightly jittered corners and random per-corner colours, then
 * draws it as two six-vertex triangle fans with a luminous colour program. Construction applies
 * shape noise, then colour noise, then assembles the fans, and finally wraps the result in a GPU
 * or CPU vertex array. The corner table and the assembled array are static, so every new
 * Octahedron rewrites both; only the noise-free copy stays fixed. bindData must precede draw.
 */
package kz.altenia.android.objects;

import android.opengl.GLES20;

import kz.altenia.graphics.data.VertexArray;
import kz.altenia.graphics.data.VertexArrayCPU;
import kz.altenia.graphics.data.VertexArrayGPU;
import kz.altenia.shader.ShaderProgramLuminousColor;

/**
 * Octahedron shape
 * <p/>
 * Inscribed radius = sqrt(6)/6
 * Escribed radius = sqrt(2)/2
 */

public class Octahedron {

    public static final float EDGE_LENGTH = 1.0f;
    public static final float HEIGHT = 1.4142135f;
    public static final float RADIUS_INSCRIBED_SPHERE = 0.40824828f;
    public static final float RADIUS_ESCRIBED_SPHERE = 0.70710677f;
    public static final float VERTEX_BASE_XZ = 0.5f;
    public static final float VERTEX_BASE_Y = 0.0f;
    public static final float VERTEX_TOP_X = 0.0f;
    /**
     * Equal to RADIUS_ESCRIBED_SPHERE. The base corners at (±0.5, 0, ±0.5) are also sqrt(0.25 +
     * 0.25) ≈ 0.7071 from the centre, so all six noise-free corners lie on that sphere.
     */
    public static final float VERTEX_TOP_Y = 0.70710677f;
    public static final float VERTEX_TOP_Z = 0.0f;
    public static final float VERTEX_TOP_U = 0.5f;
    public static final float VERTEX_TOP_V = 1.0f;
    /**
     * Six corners of six floats each: indexes i * 6 to i * 6 + 2 hold the position and i * 6 + 3
     * to i * 6 + 5 the colour. Both noise methods overwrite it.
     */
    private static final float[] VERTICES = new float[] {
            // X, Y, Z
            // R, G, B

            // top
            VERTEX_TOP_X, VERTEX_TOP_Y, VERTEX_TOP_Z,
            1.0f, 1.0f, 1.0f,
            // front left
            -VERTEX_BASE_XZ, VERTEX_BASE_Y, VERTEX_BASE_XZ,
            1.0f, 0.0f, 0.0f,
            // front right
            VERTEX_BASE_XZ, VERTEX_BASE_Y, VERTEX_BASE_XZ,
            0.0f, 1.0f, 0.0f,
            // back right
            VERTEX_BASE_XZ, VERTEX_BASE_Y, -VERTEX_BASE_XZ,
            0.0f, 0.0f, 1.0f,
            // back left
            -VERTEX_BASE_XZ, VERTEX_BASE_Y, -VERTEX_BASE_XZ,
            1.0f, 1.0f, 0.0f,
            // bottom
            VERTEX_TOP_X, -VERTEX_TOP_Y, VERTEX_TOP_Z,
            1.0f, 1.0f, 1.0f

    };
    /**
     * The corners as written above; each octahedron's shape noise starts again from these.
     */
    private static final float[] VERTICES_WITHOUT_NOISE = VERTICES.clone();
    private static final double MAX_NOISE_SHIFT = 0.02083333395421505;
    private static final int POSITION_COMPONENT_COUNT = 3;
    private static final int COLOR_COMPONENT_COUNT = 3;
    private static final int TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT +
            COLOR_COMPONENT_COUNT;
    private static final int STRIDE = TOTAL_COMPONENT_COUNT * 4;
    /**
     * Room for twelve vertices, two fans of six, which makes 72 floats shared by all instances.
     */
    private static final float[] vertexData = new float[12 * TOTAL_COMPONENT_COUNT];
    private VertexArray vertexArray;
    /**
     * Float counts for CPU arrays and bytes for GPU buffers, both set in init.
     */
    private int offsetPosition;
    private int offsetColor;

    public Octahedron(boolean gpuAllocation) {
        init(gpuAllocation);
    }

    /**
     * Shifts each of the six corners by up to ±MAX_NOISE_SHIFT from its place on every axis;
     * colours are left alone.
     */
    private void makeShapeNoise() {
        for(int i = 0; i < 6; i++) {
            float x = (float) ((Math.random() * 2 - 1) * MAX_NOISE_SHIFT);
            float y = (float) ((Math.random() * 2 - 1) * MAX_NOISE_SHIFT);
            float z = (float) ((Math.random() * 2 - 1) * MAX_NOISE_SHIFT);

            VERTICES[i * 6 + 0] = VERTICES_WITHOUT_NOISE[i * 6 + 0] + x;
            VERTICES[i * 6 + 1] = VERTICES_WITHOUT_NOISE[i * 6 + 1] + y;
            VERTICES[i * 6 + 2] = VERTICES_WITHOUT_NOISE[i * 6 + 2] + z;
        }
    }

    /**
     * Picks a random base colour and, when all three channels are under 0.1, lifts each channel by
     * 0.5. Each corner then gets its own offset of up to ±0.5 per channel from that base. Example:
     * a base of (0.05, 0.02, 0.08) has a max of 0.08, so it becomes (0.55, 0.52, 0.58). The
     * results are not clamped and can fall outside 0 to 1.
     */
    private void makeColorNoise() {
        float r = (float) Math.random();
        float g = (float) Math.random();
        float b = (float) Math.random();

        float max = r;
        if(g > max) max = g;
        if(b > max) max = b;

        if(max < 0.1f) {
            r += 0.5f;
            g += 0.5f;
            b += 0.5f;
        }

        for(int i = 0; i < 6; i++) {
            VERTICES[i * 6 + 3] = (float) (0.5 * (2 * Math.random() - 1)) + r;
            VERTICES[i * 6 + 4] = (float) (0.5 * (2 * Math.random() - 1)) + g;
            VERTICES[i * 6 + 5] = (float) (0.5 * (2 * Math.random() - 1)) + b;
        }
    }

    /**
     * Copies one whole vertex, position and colour, from the corner table into the fan array.
     */
    private void copyVertexData(int srcOffset, int dstOffset) {
        for(int i = 0; i < 6; i++) {
            vertexData[dstOffset + i] = VERTICES[srcOffset + i];
        }
    }

    /**
     * Source offsets are corner index times six, and the front-left corner ends each fan again to
     * close its ring. The bottom fan walks the ring in reverse, so both fans wind
     * counter-clockwise when seen from outside.
     */
    private void fillVertexData() {
        // top fan: top, front left, front right, back right, back left, front left
        copyVertexData(0, 0);
        copyVertexData(6, 6);
        copyVertexData(12, 12);
        copyVertexData(18, 18);
        copyVertexData(24, 24);
        copyVertexData(6, 30);

        // bottom fan: bottom, front left, back left, back right, front right, front left
        copyVertexData(30, 36);
        copyVertexData(6, 42);
        copyVertexData(24, 48);
        copyVertexData(18, 54);
        copyVertexData(12, 60);
        copyVertexData(6, 66);
    }

    /**
     * Noise must come before fillVertexData, which copies from VERTICES. Colour noise writes only
     * the colour slots, so the order of the two noise passes does not matter.
     */
    private void init(boolean gpuAllocation) {
        makeShapeNoise();
        makeColorNoise();
        fillVertexData();

        offsetPosition = 0;
        offsetColor = offsetPosition + POSITION_COMPONENT_COUNT;

        if(gpuAllocation) {
            // Three floats become 12 bytes for GPU buffers.
            offsetColor *= 4;
        }

        this.vertexArray = gpuAllocation ? new VertexArrayGPU(vertexData)
                : new VertexArrayCPU(vertexData);
    }

    /**
     * Both attributes share the 24-byte stride; position starts at 0 and colour at offsetColor.
     */
    public void bindData(ShaderProgramLuminousColor shaderProgram) {
        vertexArray.setVertexAttribPointer(
                offsetPosition,
                shaderProgram.getPositionAttributeLocation(),
                POSITION_COMPONENT_COUNT,
                STRIDE);

        vertexArray.setVertexAttribPointer(
                offsetColor,
                shaderProgram.getColorAttributeLocation(),
                COLOR_COMPONENT_COUNT,
                STRIDE);
    }

    public void draw() {
        // Each six-vertex fan gives four triangles: the first covers the top half, and the second,
        // starting at vertex 6, covers the bottom half.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 6, 6);
    }
}
