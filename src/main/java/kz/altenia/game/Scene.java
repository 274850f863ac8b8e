/*
 * Base for every scene: the constructor records the Game, sets ad type NONE and a landscape
 * vertical field of view of 35, and creates an ambient light and two directional lights.
 * Subclasses implement the lifecycle callbacks, which HelpScene uses to build objects when the
 * surface is created, set projections on resize, handle input on update and render on draw. The
 * shader program fields are static, so every scene shares one set. The view-space light copy is
 * derived from the shared Matrix.viewMatrix.
 */
package kz.altenia.game;

import kz.altenia.light.AmbientLight;
import kz.altenia.light.DirectionalLight;
import kz.altenia.matrix.Matrix;
import kz.altenia.shader.ShaderProgramBlinnMono;
import kz.altenia.shader.ShaderProgramBlinnTexture;
import kz.altenia.shader.ShaderProgramLambertMono;
import kz.altenia.shader.ShaderProgramLambertTexture;
import kz.altenia.shader.ShaderProgramLuminousColor;
import kz.altenia.shader.ShaderProgramLuminousMono;
import kz.altenia.shader.ShaderProgramLuminousTexture;

public abstract class Scene 
{
    /**
     * Static, so each constructor overwrites it and all scenes read the Game passed to whichever
     * scene was built last.
     */
    protected static Game game;
    public AdType adType;
    protected float screenYFovLandscape;
    protected float screenYFov;
    protected float orthoScaleX;
    protected float orthoScaleY;
    
    protected float screenAspectRatio;
    
    public AmbientLight ambientLight;
    public DirectionalLight directionalLight;
    public DirectionalLight directionalLightVN;
    
    public static ShaderProgramLuminousColor shaderProgramLuminousColor;
    public static ShaderProgramLuminousMono shaderProgramLuminousMono;
    public static ShaderProgramLuminousTexture shaderProgramLuminousTexture;
    public static ShaderProgramLambertMono shaderProgramLambertMonoPP;
    public static ShaderProgramLambertMono shaderProgramLambertMonoPV;
    public static ShaderProgramLambertTexture shaderProgramLambertTexturePP;
    public static ShaderProgramLambertTexture shaderProgramLambertTexturePV;
    public static ShaderProgramBlinnMono shaderProgramBlinnMonoPP;
    public static ShaderProgramBlinnMono shaderProgramBlinnMonoPV;
    public static ShaderProgramBlinnTexture shaderProgramBlinnTexturePP;
    public static ShaderProgramBlinnTexture shaderProgramBlinnTexturePV;

    public Scene(Game game)
    {
        Scene.game = game;
        this.adType = AdType.NONE;
        this.screenYFovLandscape = 35f;
        
        this.ambientLight = new AmbientLight();
        this.directionalLight = new DirectionalLight();
        this.directionalLightVN = new DirectionalLight();
    }
    
    /**
     * Transforms the world light direction by the current view matrix and normalizes it into
     * directionalLightVN, applies invertV3f to the result, then copies the first three color
     * components. Matrix.viewMatrix must already hold this frame's camera, or the light is placed
     * relative to a stale view.
     */
    protected void updateDirectionalLightVN() 
    {
        Matrix.transformNormalizeVector3f(directionalLightVN.direction, directionalLight.direction, Matrix.viewMatrix);
        Matrix.invertV3f(directionalLightVN.direction);
        System.arraycopy(directionalLight.color, 0, directionalLightVN.color, 0, 3);
    }
    
    public abstract void createSharedAssets();
    public abstract void onSurfaceCreated();
    public abstract void onSurfaceChanged(int width, int height);
    public abstract void onUpdate(float deltaTime);
    public abstract void onDrawFrame(float deltaTime);
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onDispose();
    
    public enum AdType {NONE, TOP_BANNER, BOTTOM_BANNER};
    
}
