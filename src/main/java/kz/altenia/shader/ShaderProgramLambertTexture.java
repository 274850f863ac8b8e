/*
 * Replaces the Lambert diffuse colour with a texture. It also needs texture coordinates from the
 * mesh and finds the sampler and coordinate locations, while all other uniforms still come from
 * the parent's setUniforms.
 */
package kz.altenia.shader;

import android.opengl.GLES20;

import kz.altenia.material.MaterialLambert;

/**
 * Lambert lighting with the diffuse colour read from the material's texture.
 */
public class ShaderProgramLambertTexture extends ShaderProgramLambertMono {

    private final int uMatDiffuseTextureUnitLocation;
    private final int aTextureCoordinatesLocation;

    public ShaderProgramLambertTexture(String vsSource, String fsSource, boolean perPixelLighting) {
        super(vsSource, fsSource, perPixelLighting);
        // Normals are still needed, as the parent constructor already requested them.
        needTextureData = true;

        uMatDiffuseTextureUnitLocation = GLES20.glGetUniformLocation(program, U_MAT_DIFFUSE_TEXTURE_UNIT);
        aTextureCoordinatesLocation = GLES20.glGetAttribLocation(program, A_TEXTURE_COORDINATES);
    }

    /**
     * The material's texture goes on unit 0, and the sampler reads that unit.
     */
    @Override
    protected void setDiffuseUniform(MaterialLambert material) {
        // glActiveTexture must come first, since glBindTexture binds to whichever unit is active.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, material.textureId);
        GLES20.glUniform1i(uMatDiffuseTextureUnitLocation, 0);
    }

    public int getTextureCoordinatesAttributeLocation() {
        return aTextureCoordinatesLocation;
    }
}
