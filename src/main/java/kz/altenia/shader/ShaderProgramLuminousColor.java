/*
 * An unlit program whose only uniform is the MVP matrix. Colour comes from a per-vertex attribute,
 * so meshes drawn with it must provide colour data beside positions; the two attribute getters
 * give the locations to bind them to.
 */
package kz.altenia.shader;

import android.opengl.GLES20;

import kz.altenia.material.Material;

/**
 * Unlit program that takes its colour from each vertex.
 */
public class ShaderProgramLuminousColor extends ShaderProgram {

    private final int uMvpMatrixLocation;
    private final int aPositionLocation;
    private final int aColorLocation;

    public ShaderProgramLuminousColor(String vsSource, String fsSource) {
        super(vsSource, fsSource);
        materialType = Material.MaterialType.LUMINOUS;
        needColorData = true;

        uMvpMatrixLocation = GLES20.glGetUniformLocation(program, U_MVP_MATRIX);
        aPositionLocation = GLES20.glGetAttribLocation(program, A_POSITION);
        aColorLocation = GLES20.glGetAttribLocation(program, A_COLOR);
    }

    @Override
    protected int buildProgram() {
        return compileAndLink(vsSource, fsSource);
    }

    @Override
    public void useProgram() {
        GLES20.glUseProgram(program);
    }

    /**
     * Sends only the combined matrix. No model-view matrix or lights are needed, because nothing
     * is lit.
     */
    public void setUniforms(float[] mvpMatrix) {
        GLES20.glUniformMatrix4fv(uMvpMatrixLocation, 1, false, mvpMatrix, 0);
    }

    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }

    public int getColorAttributeLocation() {
        return aColorLocation;
    }
}
