/*
 * Base class for the scenes of an AndroidGame. It keeps the game as an Android Context for
 * reaching assets, and it fills the shader program fields inherited from Scene. AndroidGame calls
 * createSharedAssets on the current scene on the GL thread each time its surface is created,
 * before that scene's onSurfaceCreated. That order means the programs exist before any scene
 * object is drawn with them.
 */
package kz.altenia.android.game;

import android.content.Context;

import kz.altenia.android.AssetHelper;
import kz.altenia.game.Game;
import kz.altenia.game.Scene;
import kz.altenia.shader.ShaderProgramBlinnMono;
import kz.altenia.shader.ShaderProgramBlinnTexture;
import kz.altenia.shader.ShaderProgramLambertMono;
import kz.altenia.shader.ShaderProgramLambertTexture;
import kz.altenia.shader.ShaderProgramLuminousColor;
import kz.altenia.shader.ShaderProgramLuminousMono;
import kz.altenia.shader.ShaderProgramLuminousTexture;

/**
 * A scene of an AndroidGame; context is the game's activity.
 */
public abstract class AndroidScene extends Scene {
    protected final Context context;

    public AndroidScene(Game game) {
        super(game);
        // The cast works only when the game is an Activity such as AndroidGame; any other Game
        // throws ClassCastException here.
        this.context = (Context) game;
    }

    /**
     * Builds the shared shader programs from their GLSL under assets/shader/; a new GL context
     * needs them anew.
     */
    @Override
    public void createSharedAssets() {
        // Each program pairs a vertex source with a fragment source. PP programs take true and PV
        // programs take false. Several programs share a file: lit_mono_pp_vertex serves both mono
        // PP programs, and color_fragment serves the luminous color program and both mono PV
        // programs.
        shaderProgramLuminousColor = new ShaderProgramLuminousColor(
                shader("luminous_color_vertex"), shader("color_fragment"));
        shaderProgramLuminousMono = new ShaderProgramLuminousMono(
                shader("luminous_mono_vertex"), shader("luminous_mono_fragment"));
        shaderProgramLuminousTexture = new ShaderProgramLuminousTexture(
                shader("luminous_texture_vertex"), shader("luminous_texture_fragment"));
        shaderProgramLambertMonoPP = new ShaderProgramLambertMono(
                shader("lit_mono_pp_vertex"), shader("lambert_mono_pp_fragment"), true);
        shaderProgramLambertMonoPV = new ShaderProgramLambertMono(
                shader("lambert_mono_pv_vertex"), shader("color_fragment"), false);
        shaderProgramLambertTexturePP = new ShaderProgramLambertTexture(
                shader("lit_texture_pp_vertex"), shader("lambert_texture_pp_fragment"), true);
        shaderProgramLambertTexturePV = new ShaderProgramLambertTexture(
                shader("lambert_texture_pv_vertex"), shader("lambert_texture_pv_fragment"), false);
        shaderProgramBlinnMonoPP = new ShaderProgramBlinnMono(
                shader("lit_mono_pp_vertex"), shader("blinn_mono_pp_fragment"), true);
        shaderProgramBlinnMonoPV = new ShaderProgramBlinnMono(
                shader("blinn_mono_pv_vertex"), shader("color_fragment"), false);
        shaderProgramBlinnTexturePP = new ShaderProgramBlinnTexture(
                shader("lit_texture_pp_vertex"), shader("blinn_texture_pp_fragment"), true);
        shaderProgramBlinnTexturePV = new ShaderProgramBlinnTexture(
                shader("blinn_texture_pv_vertex"), shader("blinn_texture_pv_fragment"), false);
    }

    private String shader(String name) {
        // A name such as color_fragment becomes the asset path shader/color_fragment.glsl. A
        // missing file throws RuntimeException from AssetHelper.
        return AssetHelper.readTextFromAsset(context.getAssets(), "shader/" + name + ".glsl");
    }
}
