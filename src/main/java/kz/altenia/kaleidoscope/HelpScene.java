/*
 * Shows a help image and a home button over a flat background using an orthographic projection
 * whose short screen side spans -1 to 1. onSurfaceCreated builds the quad, HUD items and textures,
 * and onSurfaceChanged sets the projections and, once, shifts the layout for portrait. onUpdate
 * maps touches into the same ortho space to hit-test the home button. onDrawFrame draws the
 * background, the help image and the home button with the shared static Matrix arrays and shader
 * programs.
 */
package kz.altenia.kaleidoscope;

import android.opengl.GLES20;

import java.util.List;

import kz.altenia.android.TextureHelper;
import kz.altenia.android.game.AndroidScene;
import kz.altenia.android.objects.Hud;
import kz.altenia.android.objects.Quad;
import kz.altenia.game.Game;
import kz.altenia.game.Input;
import kz.altenia.matrix.Matrix;

public class HelpScene extends AndroidScene 
{
	/**
	 * One quad shared by all three draws, each with its own model matrix.
	 */
	private Quad quad;
	/**
	 * Ensures the portrait layout shift is applied only once, even when onSurfaceChanged runs
	 * several times.
	 */
	private boolean portraitLayoutAdjusted;
	private Hud hudContent;
	private Hud hudHome;
	
	public HelpScene(Game game) 
	{
		super(game);
	}

	@Override
	public void onPause() {	}

	@Override
	public void onResume() { }

	@Override
	public void onDispose() { }

	@Override
	public void onSurfaceCreated() 
	{
		quad = new Quad(new float[]
				{
					0.0f,  0.5f,	0.0f, 1.0f,
					0.0f,  0.0f,	1.0f, 1.0f,					
					0.5f,  0.0f,	0.0f, 1.0f},
					true);
		
		// Help image centered, slightly behind the home button in depth.
		hudContent = new Hud(quad, 0.0f, 0.0f, -0.1f, 1.5f, 1.5f);
		hudContent.textureId = TextureHelper.loadTextureFromResource(context.getResources(), R.drawable.help, TextureHelper.WrapMode.CLAMP_TO_EDGE, TextureHelper.WrapMode.CLAMP_TO_EDGE, false);
		
		// Home button near the lower left in landscape ortho space.
		hudHome = new Hud(quad, -1.25f, -0.7f, 0.0f, 0.3333f, 0.3333f);
		hudHome.textureId = TextureHelper.loadTextureFromAsset(context.getAssets(), "image/home.png", TextureHelper.WrapMode.CLAMP_TO_EDGE, TextureHelper.WrapMode.CLAMP_TO_EDGE, false);
		
		// Reset because the HUD items above were just rebuilt at their landscape positions.
		portraitLayoutAdjusted = false;
		
		GLES20.glClearColor(0.0f, 0.25f, 0.0f, 0.0f);

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		// Alpha blending lets transparent texture pixels show what was drawn earlier.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void onSurfaceChanged(int screenWidth, int screenHeight) 
	{
		// For example, 1080 x 1920 gives 0.5625, which takes the portrait branch.
		screenAspectRatio = (float) screenWidth / screenHeight;

		GLES20.glViewport(0, 0, screenWidth, screenHeight);

		// In portrait the vertical field of view is widened, to 35 / 0.5625 ≈ 62.2, and ortho y
		// spans ±1 / 0.5625 ≈ ±1.78 while x stays at ±1. In landscape at 1920 x 1080, x spans
		// ±1.78 and y spans ±1.
		if (screenAspectRatio < 1.0f) 
		{
			screenYFov = screenYFovLandscape / screenAspectRatio;

			orthoScaleX = 1.0f;
			orthoScaleY = 1.0f / screenAspectRatio;
		} 
		else 
		{
			screenYFov = screenYFovLandscape;

			orthoScaleX = screenAspectRatio;
			orthoScaleY = 1.0f;
		}

		// With near -1 and far 1, eye z maps to NDC depth -z, so the background at -0.99 sits
		// farthest, the help image at -0.1 is in the middle and the home button at 0 is in front.
		android.opengl.Matrix.orthoM(Matrix.projectionMatrixOrtho, 0, -orthoScaleX, orthoScaleX,
				-orthoScaleY, orthoScaleY, -1.0f, 1.0f);
		// Perspective camera at z 6.5 looking at the origin, combined into vpMatrix; every draw in
		// this scene uses the ortho matrix instead.
		Matrix.perspectiveM(Matrix.projectionMatrix, screenYFov, screenAspectRatio, 1.0f, 10.0f);
		android.opengl.Matrix.setLookAtM(Matrix.viewMatrix, 0, 0, 0, 6.5f, 0, 0, 0, 0, 1.0f, 0);

		android.opengl.Matrix.multiplyMM(Matrix.vpMatrix, 0,
				Matrix.projectionMatrix, 0, Matrix.viewMatrix, 0);

		// Portrait tweak: the help image grows to 2 to fill the width, and the home button moves
		// from (-1.25, -0.7) to (-0.7, (-0.8) * 1.78 ≈ -1.42).
		if (screenAspectRatio < 1.0f && !portraitLayoutAdjusted) 
		{
			hudContent.update(hudContent.x, hudContent.y, hudContent.z, 2.0f, 2.0f);
			hudHome.update(hudHome.x + 0.55f, (hudHome.y - 0.1f) * orthoScaleY, hudHome.z, hudHome.scaleX, hudHome.scaleY);
			
			portraitLayoutAdjusted = true;
		}
	}

	@Override
	public void onUpdate(float deltaTime) 
	{
		List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
		game.getInput().getKeyEvents();
        
		int numTouchEvents = touchEvents.size();
        for (int touchIndex = 0; touchIndex < numTouchEvents; touchIndex++)
        {
			Input.TouchEvent touchEvent = touchEvents.get(touchIndex);
			
			// Converts NDC into ortho units; in landscape at 1.78, xNdc -0.7 gives about -1.25,
			// the home button's x.
			float touchX = touchEvent.xNdc * orthoScaleX;
			float touchY = touchEvent.yNdc * orthoScaleY;
			
			switch (touchEvent.type) 
			{
				case Input.TouchEvent.TOUCH_UP:
					
					// Only a touch released over the button counts, tested in the same ortho space
					// the button is placed in.
					if (hudHome.rectangle.contains(touchX, touchY)) 
					{
						// The home scene is created once and cached on the game, which must be a
						// Kaleidoscope or the cast fails. Later visits reuse it.
						if (((Kaleidoscope) game).homeScene == null)
							((Kaleidoscope) game).homeScene = new HomeScene(game);
						// The loop still processes any remaining events after the switch.
						game.setScene(((Kaleidoscope) game).homeScene);
					}
					
					break;
					
				default:
					break;
			}
        }	
	}

	@Override
	public void onDrawFrame(float deltaTime) 
	{
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        
		// Background quad pushed to the far end of the ortho depth range and scaled by twice the
		// ortho extents.
		android.opengl.Matrix.setIdentityM(Matrix.modelMatrix, 0);
		android.opengl.Matrix.translateM(Matrix.modelMatrix, 0, 0.0f, 0.0f, -0.99f);
		android.opengl.Matrix.scaleM(Matrix.modelMatrix, 0, orthoScaleX * 2.0f, orthoScaleY * 2.0f, 1.0f);
		android.opengl.Matrix.multiplyMM(Matrix.mvpMatrix, 0, Matrix.projectionMatrixOrtho, 0, Matrix.modelMatrix, 0);

		shaderProgramLuminousColor.useProgram();
		shaderProgramLuminousColor.setUniforms(Matrix.mvpMatrix);
		
		quad.bindData(shaderProgramLuminousColor);
		quad.draw();
		
		// Rebinding is needed because the texture program's attribute layout differs from the
		// color program's.
		shaderProgramLuminousTexture.useProgram();
		
		quad.bindData(shaderProgramLuminousTexture);
		
		android.opengl.Matrix.setIdentityM(Matrix.modelMatrix, 0);
		android.opengl.Matrix.translateM(Matrix.modelMatrix, 0, hudContent.x, hudContent.y, hudContent.z);
		android.opengl.Matrix.scaleM(Matrix.modelMatrix, 0, hudContent.scaleX, hudContent.scaleY, 1.0f);
		android.opengl.Matrix.multiplyMM(Matrix.mvpMatrix, 0, Matrix.projectionMatrixOrtho, 0, Matrix.modelMatrix, 0);

		shaderProgramLuminousTexture.setUniforms(Matrix.mvpMatrix, hudContent.textureId);
		
		quad.draw();
		
		// Home button drawn last at z 0, in front of the help image.
		android.opengl.Matrix.setIdentityM(Matrix.modelMatrix, 0);
		android.opengl.Matrix.translateM(Matrix.modelMatrix, 0, hudHome.x, hudHome.y, hudHome.z);
		android.opengl.Matrix.scaleM(Matrix.modelMatrix, 0, hudHome.scaleX, hudHome.scaleY, 1.0f);
		android.opengl.Matrix.multiplyMM(Matrix.mvpMatrix, 0, Matrix.projectionMatrixOrtho, 0, Matrix.modelMatrix, 0);

		shaderProgramLuminousTexture.setUniforms(Matrix.mvpMatrix, hudHome.textureId);
		
		quad.draw();
	}
	
}
