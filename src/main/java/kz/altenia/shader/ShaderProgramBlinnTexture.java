/*
 * Adds the same specular uniforms as the mono Blinn program, but on the textured Lambert parent.
 * The parent's setUniforms ends in its setDiffuseUniform override, which binds the material's
 * texture, and the specular colour and shininess are sent after that.
 */
package kz.altenia.shader;

import android.opengl.GLES20;

import kz.altenia.light.AmbientLight;
import kz.altenia.light.DirectionalLight;
import kz.altenia.material.Material;
import kz.altenia.material.MaterialBlinn;

/**
 * Blinn lighting with the diffuse colour read from the material's texture.
 */
public class ShaderProgramBlinnTexture extends ShaderProgramLambertTexture {

    private final int uMatSpecularColorLocation;
    private final int uMatShininessLocation;

    public ShaderProgramBlinnTexture(String vsSource, String fsSource, boolean perPixelLighting) {
        super(vsSource, fsSource, perPixelLighting);
        // Overwrites the LAMBERT type that the Lambert constructor set.
        materialType = Material.MaterialType.BLINN;

        uMatSpecularColorLocation = GLES20.glGetUniformLocation(program, U_MAT_SPECULAR_COLOR);
        uMatShininessLocation = GLES20.glGetUniformLocation(program, U_MAT_SHININESS);
    }

    public void setUniforms(float[] mvMatrix, float[] mvpMatrix, AmbientLight ambientLight,
                            DirectionalLight directionalLight, MaterialBlinn material) {
        // Because this overloads the parent method, it runs only when the caller's static type is
        // this class.
        super.setUniforms(mvMatrix, mvpMatrix, ambientLight, directionalLight, material);
        GLES20.glUniform4fv(uMatSpecularColorLocation, 1, material.specularColor, 0);
        GLES20.glUniform1f(uMatShininessLocation, material.shininess);
    }
}
