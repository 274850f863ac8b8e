/*
 * Base for OpenGL ES 2.0 shader programs: a subclass passes vertex and fragment source to the
 * constructor, which calls the subclass's buildProgram() and keeps the handle it returns.
 * compileAndLink compiles both shaders through compileShader, links them, and reports any failure
 * as handle 0, with a warning logged when LoggerConfig.on is set. Public flags describe which
 * material type the program serves and which vertex data it needs, and useProgram() is left to
 * each subclass.
 */
package kz.altenia.shader;

import android.opengl.GLES20;
import android.util.Log;

import kz.altenia.common.LoggerConfig;
import kz.altenia.material.Material;

/**
 * Abstract shader program whose derivatives represent various Shaders in the game
 */

public abstract class ShaderProgram {
    private static final String TAG = "ShaderProgram";

    /**
     * Uniform names for subclasses; a GL lookup by name finds nothing unless the string matches
     * the GLSL identifier exactly.
     */
    protected static final String U_MV_MATRIX = "u_MvMatrix";
    protected static final String U_MVP_MATRIX = "u_MvpMatrix";
    protected static final String U_LIGHT_VECTOR  = "u_LightVector";
    protected static final String U_NORMAL_MATRIX = "u_NormalMatrix";
    protected static final String U_AMBIENT_COLOR  = "u_AmbientColor";

    protected static final String U_LIGHT_TYPE_ID = "u_LightTypeId";
    protected static final String U_LIGHT_COLOR = "u_LightColor";
    protected static final String U_MAT_AMBIENT_COLOR_PLUS_AMBIENT_LIGHT_COLOR =
            "u_MatAmbientColorPlusAmbientLightColor";

    protected static final String U_MAT_DIFFUSE_TEXTURE_UNIT = "u_MatDiffuseTextureUnit";
    protected static final String U_MAT_DIFFUSE_COLOR = "u_MatDiffuseColor";
    protected static final String U_MAT_SHININESS = "u_MatShininess";
    protected static final String U_MAT_SPECULAR_COLOR = "u_MatSpecularColor";
    protected static final String U_MAT_INCANDESCENCE_TEXTURE_UNIT = "u_MatIncandescenceTextureUnit";
    protected static final String U_MAT_INCANDESCENCE_COLOR = "u_MatIncandescenceColor";

    protected static final String A_POSITION = "a_Position";
    protected static final String A_TEXTURE_COORDINATES = "a_TextureCoordinates";
    protected static final String A_NORMAL = "a_Normal";
    protected static final String A_COLOR = "a_Color";

    /**
     * Four-float RGBA buffers for subclasses; nothing in this class writes them, so they start as
     * all zeros.
     */
    protected float[] matAmbientColorPlusAmbientLightColor = new float[4];

    protected float[] ambientColor = new float[4];

    protected final String vsSource;
    protected final String fsSource;
    protected final int program;

    /**
     * The constructor sets these after the build: no material type, perPixelLighting off, and only
     * vertex data needed.
     */
    public Material.MaterialType materialType;
    public boolean perPixelLighting;
    public boolean needVertexData;
    public boolean needNormalData;
    public boolean needColorData;
    public boolean needTextureData;

    public abstract void useProgram();
    protected abstract int buildProgram();

    protected ShaderProgram(String vsSource, String fsSource) {
        this.vsSource = vsSource;
        this.fsSource = fsSource;
        // buildProgram() runs here, after vsSource and fsSource are set but before any subclass
        // field initializer or constructor body, so an override may read the sources but not its
        // own class's fields; a result of 0 means the build failed.
        this.program = buildProgram();

        materialType = Material.MaterialType.NONE;
        perPixelLighting = false;
        needVertexData = true;
        needNormalData = false;
        needTextureData = false;
        needColorData = false;
    }

    /**
     * The one compile-and-link step behind every buildProgram(): returns the linked program, or 0
     * when a shader doesn't compile or the program doesn't link.
     */
    protected static int compileAndLink(String vsSource, String fsSource) {
        final int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vsSource);
        final int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fsSource);
        // Returns before creating a program when either shader failed; compileShader has already
        // logged and deleted the failed one.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }

        final int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // glGetProgramiv wrote GL_LINK_STATUS into element 0, and zero there means the link
        // failed.
        if (linkStatus[0] == 0) {
            if (LoggerConfig.on) {
                Log.w(TAG, "Linking of program failed: " + GLES20.glGetProgramInfoLog(program));
            }
            // The info log is read first because the program object is gone after deletion; the
            // caller then gets 0 rather than an unlinked handle.
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Creates, sources and compiles one shader of the given GL type and returns its handle, or 0
     * when compilation fails.
     */
    private static int compileShader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            if (LoggerConfig.on) {
                Log.w(TAG, "Compilation of shader failed: " + GLES20.glGetShaderInfoLog(shader)
                        + "\n" + source);
            }
            // Deleted only after its info log was read, for the same reason as the program above.
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

}
