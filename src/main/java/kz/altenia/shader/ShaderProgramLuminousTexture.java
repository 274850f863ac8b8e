/*
 * An unlit program that needs positions and texture coordinates. setUniforms takes the texture id
 * directly rather than from a material, sends the MVP matrix and binds the texture on unit 0 for
 * its sampler. No light or material values are sent.
 */
package kz.altenia.shader;

import android.opengl.GLES20;

import kz.altenia.material.Material;

/**
 * Unlit program that shows a texture as it is.
 */
public class ShaderProgramLuminousTexture extends ShaderProgram {

    private final int uMvpMatrixLocation;
    private final int uMatIncandescenceTextureUnitLocation;
    private final int aPositionLocation;
    private final int aTextureCoordinatesLocation;

    public ShaderProgramLuminousTexture(String vsSource, String fsSource) {
        super(vsSource, fsSource);
        materialType = Material.MaterialType.LUMINOUS;
        // Needs texture coordinates but no normals, since nothing is lit.
        needTextureData = true;

        uMvpMatrixLocation = GLES20.glGetUniformLocation(program, U_MVP_MATRIX);
        uMatIncandescenceTextureUnitLocation = GLES20.glGetUniformLocation(program, U_MAT_INCANDESCENCE_TEXTURE_UNIT);
        aPositionLocation = GLES20.glGetAttribLocation(program, A_POSITION);
        aTextureCoordinatesLocation = GLES20.glGetAttribLocation(program, A_TEXTURE_COORDINATES);
    }

    @Override
    protected int buildProgram() {
        return compileAndLink(vsSource, fsSource);
    }

    @Override
    public void useProgram() {
        GLES20.glUseProgram(program);
    }

    public void setUniforms(float[] mvpMatrix, int textureId) {
        GLES20.glUniformMatrix4fv(uMvpMatrixLocation, 1, false, mvpMatrix, 0);

        // The texture goes on unit 0, and the sampler reads that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Binding after glActiveTexture puts the texture on unit 0. With the order swapped, it
        // would land on whatever unit was active before.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uMatIncandescenceTextureUnitLocation, 0);
    }

    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }

    public int getTextureCoordinatesAttributeLocation() {
        return aTextureCoordinatesLocation;
    }
}
