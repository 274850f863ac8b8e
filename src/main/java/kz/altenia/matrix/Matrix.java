/*
 * Holds the scratch matrices that every scene writes into, plus helpers that fill a projection,
 * turn and normalise a direction, and flip a vector in place. The arrays are final only as
 * references, so any caller may overwrite their contents, and a value read from one is whatever
 * the last writer left there.
 */
package kz.altenia.matrix;

/**
 * Matrices shared by every scene, all 4x4 and column-major as android.opengl.Matrix keeps them,
 * and the few operations that the platform's Matrix lacks.
 */
public class Matrix {
    public static final float[] modelMatrix = new float[16];
    public static final float[] viewMatrix = new float[16];
    public static final float[] projectionMatrix = new float[16];
    public static final float[] projectionMatrixOrtho = new float[16];
    public static final float[] vpMatrix = new float[16];
    public static final float[] mvpMatrix = new float[16];

    /**
     * Perspective projection into m, with the vertical field of view in degrees; near and far are
     * the positive distances to the clipping planes.
     */
    public static void perspectiveM(float[] m, float yFovInDegrees, float aspect, float near, float far) {
        // Worked example: fov 90, aspect 2, near 1 and far 3 give focalLength 1, m[0] 0.5,
        // rangeReciprocal -0.5, m[10] -2 and m[14] -3. A view-space z of -1 then lands at depth
        // -1, and a z of -3 at depth 1.
        final float focalLength = (float) (1.0 / Math.tan(Math.toRadians(yFovInDegrees) / 2.0));
        final float rangeReciprocal = 1.0f / (near - far);

        m[0] = focalLength / aspect;
        m[1] = 0f;
        m[2] = 0f;
        m[3] = 0f;

        m[4] = 0f;
        m[5] = focalLength;
        m[6] = 0f;
        m[7] = 0f;

        m[8] = 0f;
        m[9] = 0f;
        m[10] = (far + near) * rangeReciprocal;
        // With -1 here, the clip w becomes the negated view z, which gives the perspective divide.
        m[11] = -1f;

        m[12] = 0f;
        m[13] = 0f;
        m[14] = 2f * far * near * rangeReciprocal;
        m[15] = 0f;
    }

    /**
     * dst becomes the direction src turned by the upper 3x3 part of m, scaled to length 1; the
     * translation of m is left out, as a direction has none.
     */
    public static void transformNormalizeVector3f(float[] dst, float[] src, float[] m) {
        final float x = m[0] * src[0] + m[4] * src[1] + m[8] * src[2];
        final float y = m[1] * src[0] + m[5] * src[1] + m[9] * src[2];
        final float z = m[2] * src[0] + m[6] * src[1] + m[10] * src[2];
        final float length = (float) Math.sqrt(x * x + y * y + z * z);

        dst[0] = x / length;
        dst[1] = y / length;
        dst[2] = z / length;
    }

    /**
     * Flips v in place: each of its three components is negated.
     */
    public static void invertV3f(float[] v) {
        v[0] = -v[0];
        v[1] = -v[1];
        v[2] = -v[2];
    }
}
