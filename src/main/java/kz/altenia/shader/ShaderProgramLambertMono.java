/*
 * Looks up its uniform and attribute locations once, at construction, and on each draw sends the
 * matrices, the summed ambient colour, the light and the diffuse value. Subclasses change only the
 * diffuse step, by overriding setDiffuseUniform, and add their own locations. useProgram must run
 * before setUniforms, because glUniform calls go to the program in use.
 */
package kz.altenia.shader;

import android.opengl.GLES20;

import kz.altenia.light.AmbientLight;
import kz.altenia.light.DirectionalLight;
import kz.altenia.material.Material;
import kz.altenia.material.MaterialLambert;

/**
 * Diffuse lighting from the ambient light and one directional light, per vertex or per pixel as
 * its GLSL pair does it; the material gives one diffuse colour.
 */
public class ShaderProgramLambertMono extends ShaderProgram {

    private final int uMvMatrixLocation;
    private final int uMvpMatrixLocation;
    private final int uMatAmbientColorPlusAmbientLightColorLocation;
    private final int uLightVectorLocation;
    private final int uLightColorLocation;
    private final int uMatDiffuseColorLocation;
    private final int aPositionLocation;
    private final int aNormalLocation;

    public ShaderProgramLambertMono(String vsSource, String fsSource, boolean perPixelLighting) {
        super(vsSource, fsSource);
        this.perPixelLighting = perPixelLighting;
        materialType = Material.MaterialType.LAMBERT;
        needNormalData = true;

        // A name the linked program doesn't use gives location -1, and GL ignores uniform calls at
        // -1. A GLSL pair that drops one of these uniforms therefore still works.
        uMvMatrixLocation = GLES20.glGetUniformLocation(program, U_MV_MATRIX);
        uMvpMatrixLocation = GLES20.glGetUniformLocation(program, U_MVP_MATRIX);
        uMatAmbientColorPlusAmbientLightColorLocation =
                GLES20.glGetUniformLocation(program, U_MAT_AMBIENT_COLOR_PLUS_AMBIENT_LIGHT_COLOR);
        uLightVectorLocation = GLES20.glGetUniformLocation(program, U_LIGHT_VECTOR);
        uLightColorLocation = GLES20.glGetUniformLocation(program, U_LIGHT_COLOR);
        uMatDiffuseColorLocation = GLES20.glGetUniformLocation(program, U_MAT_DIFFUSE_COLOR);
        aPositionLocation = GLES20.glGetAttribLocation(program, A_POSITION);
        aNormalLocation = GLES20.glGetAttribLocation(program, A_NORMAL);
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
     * directionalLight is the view-space light, Scene.directionalLightVN, whose vector points
     * towards the light.
     */
    public void setUniforms(float[] mvMatrix, float[] mvpMatrix, AmbientLight ambientLight,
                            DirectionalLight directionalLight, MaterialLambert material) {
        GLES20.glUniformMatrix4fv(uMvMatrixLocation, 1, false, mvMatrix, 0);
        GLES20.glUniformMatrix4fv(uMvpMatrixLocation, 1, false, mvpMatrix, 0);

        // Only the three colour channels are summed, so any fourth entry of either array is left
        // out. For example, an ambient 0.1 plus a light 0.2 sends 0.3 per channel. The sum goes
        // into an array reused on every call, and the shader gets one vec3 instead of two.
        for (int i = 0; i < 3; i++) {
            matAmbientColorPlusAmbientLightColor[i] = material.ambientColor[i] + ambientLight.color[i];
        }
        GLES20.glUniform3fv(uMatAmbientColorPlusAmbientLightColorLocation, 1,
                matAmbientColorPlusAmbientLightColor, 0);
        GLES20.glUniform3fv(uLightVectorLocation, 1, directionalLight.direction, 0);
        GLES20.glUniform3fv(uLightColorLocation, 1, directionalLight.color, 0);

        // Called last, so a subclass override can bind a texture instead of sending a colour
        // without touching the steps above.
        setDiffuseUniform(material);
    }

    protected void setDiffuseUniform(MaterialLambert material) {
        GLES20.glUniform4fv(uMatDiffuseColorLocation, 1, material.diffuseColor, 0);
    }

    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }

    public int getNormalAttributeLocation() {
        return aNormalLocation;
    }
}
