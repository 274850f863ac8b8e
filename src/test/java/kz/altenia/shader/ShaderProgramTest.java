/*
 * Checks the eleven shared shader programs that Scene.createSharedAssets builds, against the
 * FakeGLES20 shadow. Each program must compile, carry the right material type and data needs, find
 * every uniform and attribute that its setUniforms and getters use, and send lights and material
 * values in a fixed order. The list element types show the class hierarchy: Lambert texture
 * programs pass as ShaderProgramLambertMono and Blinn programs as their Lambert counterparts, so
 * one loop covers each family. Compile failure is tested on its own, with logging switched on and
 * then off.
 */
package kz.altenia.shader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import kz.altenia.FakeGLES20;
import kz.altenia.common.LoggerConfig;
import kz.altenia.game.Scene;
import kz.altenia.kaleidoscope.Kaleidoscope;
import kz.altenia.material.Material.MaterialType;
import kz.altenia.material.MaterialBlinn;
import kz.altenia.material.MaterialLambert;
import kz.altenia.material.MaterialLuminous;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGLES20.class)
public class ShaderProgramTest {
    /**
     * The started activity's scene, which supplies ambientLight and directionalLightVN to the lit
     * programs.
     */
    private Scene scene;

    @Before
    public void setUp() {
        scene = Robolectric.buildActivity(Kaleidoscope.class).setup().get().getScene();
        scene.createSharedAssets();
        // Drops the calls made while building the programs, so each test sees only its own.
        FakeGLES20.reset();
    }

    private static void assertProgram(ShaderProgram program, MaterialType type, boolean perPixel,
                                      boolean normals, boolean colors, boolean textures) {
        // An id of 0 is what a failed compile leaves, as the last-but-one test shows.
        assertNotEquals(0, program.program);
        assertEquals(type, program.materialType);
        assertEquals(perPixel, program.perPixelLighting);
        assertEquals(normals, program.needNormalData);
        assertEquals(colors, program.needColorData);
        assertEquals(textures, program.needTextureData);
    }

    @Test
    public void sharedSetBuildsElevenProgramsThatFindAllTheirNames() {
        // The flags are per-pixel lighting, normals, colours and textures. Every lit program needs
        // normals, and only LuminousColor needs per-vertex colour.
        assertProgram(Scene.shaderProgramLuminousColor, MaterialType.LUMINOUS, false, false, true, false);
        assertProgram(Scene.shaderProgramLuminousMono, MaterialType.LUMINOUS, false, false, false, false);
        assertProgram(Scene.shaderProgramLuminousTexture, MaterialType.LUMINOUS, false, false, false, true);
        assertProgram(Scene.shaderProgramLambertMonoPP, MaterialType.LAMBERT, true, true, false, false);
        assertProgram(Scene.shaderProgramLambertMonoPV, MaterialType.LAMBERT, false, true, false, false);
        assertProgram(Scene.shaderProgramLambertTexturePP, MaterialType.LAMBERT, true, true, false, true);
        assertProgram(Scene.shaderProgramLambertTexturePV, MaterialType.LAMBERT, false, true, false, true);
        assertProgram(Scene.shaderProgramBlinnMonoPP, MaterialType.BLINN, true, true, false, false);
        assertProgram(Scene.shaderProgramBlinnMonoPV, MaterialType.BLINN, false, true, false, false);
        assertProgram(Scene.shaderProgramBlinnTexturePP, MaterialType.BLINN, true, true, false, true);
        assertProgram(Scene.shaderProgramBlinnTexturePV, MaterialType.BLINN, false, true, false, true);

        float[] matrix = new float[16];
        // Each setUniforms overload runs once per program with a zero matrix. The values don't
        // matter here, only that every uniform is looked up.
        Scene.shaderProgramLuminousColor.setUniforms(matrix);
        Scene.shaderProgramLuminousMono.setUniforms(matrix, new MaterialLuminous());
        Scene.shaderProgramLuminousTexture.setUniforms(matrix, 3);
        for (ShaderProgramBlinnMono program : List.of(Scene.shaderProgramBlinnMonoPP, Scene.shaderProgramBlinnMonoPV)) {
            program.setUniforms(matrix, matrix, scene.ambientLight, scene.directionalLightVN, new MaterialBlinn());
        }
        for (ShaderProgramBlinnTexture program : List.of(Scene.shaderProgramBlinnTexturePP, Scene.shaderProgramBlinnTexturePV)) {
            program.setUniforms(matrix, matrix, scene.ambientLight, scene.directionalLightVN, new MaterialBlinn(3));
        }
        for (ShaderProgramLambertMono program : List.of(Scene.shaderProgramLambertMonoPP, Scene.shaderProgramLambertMonoPV,
                Scene.shaderProgramLambertTexturePP, Scene.shaderProgramLambertTexturePV)) {
            // needTextureData chooses a textured material for the Lambert texture programs, which
            // pass through this loop as ShaderProgramLambertMono.
            program.setUniforms(matrix, matrix, scene.ambientLight, scene.directionalLightVN,
                    program.needTextureData ? new MaterialLambert(3) : new MaterialLambert());
        }
        // The full call list is the failure message, so any call recorded with the none prefix
        // shows which name it concerned.
        assertFalse(FakeGLES20.calls.toString(), FakeGLES20.calls.stream().anyMatch(call -> call.startsWith("none")));

        // A location of -1 means not found, so every attribute a program uses must be 0 or more.
        assertTrue(Scene.shaderProgramLuminousColor.getPositionAttributeLocation() >= 0
                && Scene.shaderProgramLuminousColor.getColorAttributeLocation() >= 0);
        assertTrue(Scene.shaderProgramLuminousMono.getPositionAttributeLocation() >= 0);
        assertTrue(Scene.shaderProgramLuminousTexture.getTextureCoordinatesAttributeLocation() >= 0);
        for (ShaderProgramLambertTexture program : List.of(Scene.shaderProgramLambertTexturePP, Scene.shaderProgramLambertTexturePV,
                Scene.shaderProgramBlinnTexturePP, Scene.shaderProgramBlinnTexturePV)) {
            assertTrue(program.getPositionAttributeLocation() >= 0 && program.getNormalAttributeLocation() >= 0
                    && program.getTextureCoordinatesAttributeLocation() >= 0);
        }
        for (ShaderProgramLambertMono program : List.of(Scene.shaderProgramLambertMonoPP, Scene.shaderProgramLambertMonoPV,
                Scene.shaderProgramBlinnMonoPP, Scene.shaderProgramBlinnMonoPV)) {
            assertTrue(program.getPositionAttributeLocation() >= 0 && program.getNormalAttributeLocation() >= 0);
        }
    }

    @Test
    public void sourceThatFailsToCompileGivesProgramZeroAndIsReported() {
        // A valid fragment shader, so only the other stage fails.
        String fragment = "void main() { }";
        // Kaleidoscope turned logging off as it started.
        LoggerConfig.on = true;
        ShadowLog.clear();
        // The vertex source "not glsl" fails to compile. The id stays 0 and the first log under
        // the ShaderProgram tag quotes that source.
        assertEquals(0, new ShaderProgramLuminousColor("not glsl", fragment).program);
        assertTrue(ShadowLog.getLogsForTag("ShaderProgram").get(0).msg.contains("not glsl"));

        LoggerConfig.on = false;
        ShadowLog.clear();
        // Here the fragment stage fails. The program is still 0, but with logging off nothing is
        // written.
        assertEquals(0, new ShaderProgramBlinnTexture(fragment, "not glsl", true).program);
        assertTrue(ShadowLog.getLogsForTag("ShaderProgram").isEmpty());
    }

    @Test
    public void litProgramsTakeTheScenesLightsAndTheMaterial() {
        // The arguments are ambient, diffuse and specular colours followed by shininess 32.
        MaterialBlinn material = new MaterialBlinn(new float[] {0.1f, 0.2f, 0.3f, 1f},
                new float[] {0.5f, 0.5f, 0.5f, 1f}, new float[] {1f, 0.9f, 0.8f, 1f}, 32f);
        // Already in view space, so it is sent unchanged as u_LightVector.
        scene.directionalLightVN.direction = new float[] {0f, 0f, 1f};
        Scene.shaderProgramBlinnMonoPP.setUniforms(new float[16], new float[16], scene.ambientLight,
                scene.directionalLightVN, material);
        // Order: both matrices (logged by name only), the ambient sum, light vector and colour,
        // then diffuse, specular and shininess. The material's ambient (0.1, 0.2, 0.3) plus the
        // scene's ambient light of 0.2 per channel gives (0.3, 0.4, 0.5), with alpha dropped.
        assertEquals(List.of("u_MvMatrix", "u_MvpMatrix",
                "u_MatAmbientColorPlusAmbientLightColor [0.3, 0.4, 0.5]",
                "u_LightVector [0.0, 0.0, 1.0]", "u_LightColor [1.0, 1.0, 1.0]",
                "u_MatDiffuseColor [0.5, 0.5, 0.5, 1.0]", "u_MatSpecularColor [1.0, 0.9, 0.8, 1.0]",
                "u_MatShininess 32.0"), FakeGLES20.calls);

        FakeGLES20.reset();
        Scene.shaderProgramLambertTexturePV.setUniforms(new float[16], new float[16], scene.ambientLight,
                scene.directionalLightVN, new MaterialLambert(7));
        // The first five calls are the matrices and lights, as above. Then the material's texture
        // 7 is bound and the sampler is given unit 0.
        assertEquals(List.of("bindTexture 7", "u_MatDiffuseTextureUnit 0"),
                FakeGLES20.calls.subList(5, 7));
    }
}
