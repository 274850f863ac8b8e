/*
 * Needs only positions from the mesh. setUniforms sends the MVP matrix and the four-component
 * incandescence colour, and no light values at all.
 */
package kz.altenia.shader;

import android.opengl.GLES20;

import kz.altenia.material.Material;
import kz.altenia.material.MaterialLuminous;

/**
 * Unlit program that paints everything in the material's incandescence colour.
 */
public class ShaderProgramLuminousMono extends ShaderProgram {

    private final int uMvpMatrixLocation;
    private final int uMatIncandescenceColorLocation;
    private final int aPositionLocation;

    public ShaderProgramLuminousMono(String vsSource, String fsSource) {
        super(vsSource, fsSource);
        // Unlike the colour and texture variants, it sets no data flag, as positions are all it
        // reads.
        materialType = Material.MaterialType.LUMINOUS;

        uMvpMatrixLocation = GLES20.glGetUniformLocation(program, U_MVP_MATRIX);
        uMatIncandescenceColorLocation = GLES20.glGetUniformLocation(program, U_MAT_INCANDESCENCE_COLOR);
        aPositionLocation = GLES20.glGetAttribLocation(program, A_POSITION);
    }

    @Override
    protected int buildProgram() {
        return compileAndLink(vsSource, fsSource);
    }

    @Override
    public void useProgram() {
        GLES20.glUseProgram(program);
    }

    public void setUniforms(float[] mvpMatrix, MaterialLuminous material) {
        GLES20.glUniformMatrix4fv(uMvpMatrixLocation, 1, false, mvpMatrix, 0);
        // The colour has four components, so alpha comes from the material as well.
        GLES20.glUniform4fv(uMatIncandescenceColorLocation, 1, material.incandescenceColor, 0);
    }

    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }
}
