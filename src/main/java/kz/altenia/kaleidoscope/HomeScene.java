/*
 * Main menu scene: a logo over a backdrop plus play, help and quit buttons, each a Hud that shares
 * one Quad and has its own texture. onSurfaceCreated builds the Huds and GL state, so it must run
 * before onSurfaceChanged, which reads and repositions them. onSurfaceChanged sets the inherited
 * orthoScaleX and orthoScaleY, which onUpdate uses to map touches and onDrawFrame uses to size the
 * backdrop. The projection and model matrices are shared static arrays, rewritten here on every
 * frame.
 */
package kz.altenia.kaleidoscope;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.List;

import kz.altenia.android.TextureHelper;
import kz.altenia.android.game.AndroidScene;
import kz.altenia.android.objects.Hud;
import kz.altenia.android.objects.Quad;
import kz.altenia.game.Game;
import kz.altenia.game.Input;

import static kz.altenia.matrix.Matrix.modelMatrix;
import static kz.altenia.matrix.Matrix.mvpMatrix;
import static kz.altenia.matrix.Matrix.projectionMatrix;
import static kz.altenia.matrix.Matrix.projectionMatrixOrtho;
import static kz.altenia.matrix.Matrix.viewMatrix;
import static kz.altenia.matrix.Matrix.vpMatrix;

public class HomeScene extends AndroidScene {
	private Quad quad;
	private Hud hudLogoBg;
	private Hud hudLogo;
	private Hud hudPlay;
	private Hud hudHelp;
	private Hud hudQuit;
	/**
	 * Set once the portrait tweak in onSurfaceChanged has run, because that tweak reads the Huds'
	 * current values and would compound on every later surface change.
	 */
	private boolean portraitLayoutAdjusted;

	public HomeScene(final Game game) {
		super(game);
	}

	@Override
	public void onSurfaceCreated() {
		// Geometry shared by every Hud and by the backdrop; each draw only changes the model
		// matrix applied to it.
		quad = new Quad(new float[] {
			0.0f, 0.5f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f, 1.0f,
			0.5f, 0.0f, 0.0f, 1.0f,
		}, true);

		// The backdrop strip sits at z -0.1, behind the logo at z 0; with the ortho range -1..1
		// these map to depths 0.1 and 0, so the depth test keeps the logo on top.
		hudLogoBg = new Hud(quad, 0.0f, 0.4f, -0.1f, 4.0f, 0.4f);
		hudLogoBg.textureId = TextureHelper.loadTextureFromAsset(
					context.getAssets(),
					"image/logoBg.png",
					TextureHelper.WrapMode.CLAMP_TO_EDGE,
					TextureHelper.WrapMode.CLAMP_TO_EDGE,
					false
				);

		hudLogo = new Hud(quad, 0.0f, 0.4f, 0.0f, 2.0f, 0.5f);
		hudLogo.textureId = TextureHelper.loadTextureFromAsset(
				context.getAssets(),
				"image/logo.png",
				TextureHelper.WrapMode.CLAMP_TO_EDGE,
				TextureHelper.WrapMode.CLAMP_TO_EDGE,
				false
			);

		hudPlay = new Hud(quad, 0.03f, -0.2f, 0.0f, 0.5f, 0.5f);
		hudPlay.textureId = TextureHelper.loadTextureFromAsset(
				context.getAssets(),
				"image/play.png",
				TextureHelper.WrapMode.CLAMP_TO_EDGE,
				TextureHelper.WrapMode.CLAMP_TO_EDGE,
				false
			);

		hudHelp = new Hud(quad, 1.25f, -0.7f, 0.0f, 0.3333f, 0.3333f);
		hudHelp.textureId = TextureHelper.loadTextureFromAsset(
				context.getAssets(),
				"image/help.png",
				TextureHelper.WrapMode.CLAMP_TO_EDGE,
				TextureHelper.WrapMode.CLAMP_TO_EDGE,
				false
			);

		hudQuit = new Hud(quad, -1.25f, -0.7f, 0.0f, 0.3333f, 0.3333f);
		hudQuit.textureId = TextureHelper.loadTextureFromAsset(
				context.getAssets(),
				"image/quit.png",
				TextureHelper.WrapMode.CLAMP_TO_EDGE,
				TextureHelper.WrapMode.CLAMP_TO_EDGE,
				false
			);
		
		// Reset because the Huds were just rebuilt at their landscape values, so the portrait
		// tweak must apply again.
		portraitLayoutAdjusted = false;

		GLES20.glClearColor(0.0f, 0.25f, 0.0f, 0.0f);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		// Alpha blending lets the transparent parts of the PNG textures show whatever was drawn
		// behind them.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void onSurfaceChanged(final int width, final int height) {
		screenAspectRatio = (float) width / height;
		GLES20.glViewport(0, 0, width, height);

		// In portrait the x axis spans -1..1 and y is stretched. For example, 1080x1920 gives
		// aspect 0.5625, orthoScaleX 1 and orthoScaleY about 1.78, while 1920x1080 gives
		// orthoScaleX about 1.78 and orthoScaleY 1. The vertical field of view is widened by the
		// same ratio.
		if (screenAspectRatio < 1.0f) {
			screenYFov = screenYFovLandscape / screenAspectRatio;
			orthoScaleX = 1.0f;
			orthoScaleY = 1.0f / screenAspectRatio;
		} else {
			screenYFov = screenYFovLandscape;
			orthoScaleX = screenAspectRatio;
			orthoScaleY = 1.0f;
		}

		Matrix.orthoM(
			projectionMatrixOrtho, 0, 
			-orthoScaleX, orthoScaleX, -orthoScaleY, orthoScaleY, -1.0f, 1.0f
		);

		kz.altenia.matrix.Matrix.perspectiveM(
			projectionMatrix, screenYFov, screenAspectRatio, 1.0f, 10.0f
		);

		// Camera at z 6.5 looking at the origin with y up; vpMatrix combines it with the
		// perspective projection (near 1, far 10) in the shared static arrays.
		Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 6.5f, 0f, 0f, 0f, 0f, 1f, 0f);
		Matrix.multiplyMM(vpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

		// Portrait layout shrinks the logo to 80% and lowers play by 0.1. It also pulls help and
		// quit inward by 0.55 and down, scaled by orthoScaleY. For example, at orthoScaleY 1.78
		// help moves from (1.25, -0.7) to (0.7, about -1.42).
		if (screenAspectRatio < 1.0f && !portraitLayoutAdjusted) {
			hudLogo.update(
				hudLogo.x,
				hudLogo.y,
				hudLogo.z,
				hudLogo.scaleX * 0.8f,
				hudLogo.scaleY * 0.8f
			);

			hudPlay.update(
				hudPlay.x, hudPlay.y - 0.1f, hudPlay.z, hudPlay.scaleX, hudPlay.scaleY
			);

			hudHelp.update(
				hudHelp.x - 0.55f,
				(hudHelp.y - 0.1f) * orthoScaleY,
				hudHelp.z,
				hudHelp.scaleX,
				hudHelp.scaleY
			);

			hudQuit.update(
				hudQuit.x + 0.55f,
				(hudQuit.y - 0.1f) * orthoScaleY,
				hudQuit.z,
				hudQuit.scaleX, hudQuit.scaleY
			);
			
			portraitLayoutAdjusted = true;
		}
	}

	@Override
	public void onUpdate(final float deltatime) {
		final List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
		// Key events are fetched but not used on this scene.
		game.getInput().getKeyEvents();

		for (int i = 0, len = touchEvents.size(); i < len; i++) {
			final Input.TouchEvent event = touchEvents.get(i);

			// Touch positions arrive in normalized -1..1 coordinates; scaling by the ortho
			// half-extents puts them in the same space as the Hud positions and rectangles.
			final float x = event.xNdc * orthoScaleX;
			final float y = event.yNdc * orthoScaleY;

			switch (event.type) {
				// Only touch-up events act on the buttons; all other types are ignored.
				case Input.TouchEvent.TOUCH_UP:
					// The three checks are independent, so a touch inside overlapping rectangles
					// would act on each of them. The loop also keeps going over later events after
					// a scene change.
					if (hudPlay.rectangle.contains(x, y)) {
						// Scenes are created on first use and kept on the game object, so
						// returning to play or help reuses the same instance.
						if (((Kaleidoscope) game).playScene == null) {
							((Kaleidoscope) game).playScene = new PlayScene(game);
						}

						game.setScene(((Kaleidoscope) game).playScene);
					}

					if (hudHelp.rectangle.contains(x, y)) {
						if (((Kaleidoscope) game).helpScene == null) {
							((Kaleidoscope) game).helpScene = new HelpScene(game);
						}

						game.setScene(((Kaleidoscope) game).helpScene);
					}

					if (hudQuit.rectangle.contains(x, y)) {
						game.showInterstitialAd();
						game.quit();
					}

					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onDrawFrame(float deltatime) {
		// Depth is cleared along with colour so the depth test starts fresh each frame.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		// The backdrop is a quad at depth -0.99, the far end of the ortho range, scaled by twice
		// orthoScaleX and orthoScaleY so it grows with the visible area. It is drawn with the
		// untextured colour shader.
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, 0.0f, 0.0f, -0.99f);
		Matrix.scaleM(modelMatrix, 0, orthoScaleX * 2.0f, orthoScaleY * 2.0f, 1.0f);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrixOrtho, 0, modelMatrix, 0);
		shaderProgramLuminousColor.useProgram();
		shaderProgramLuminousColor.setUniforms(mvpMatrix);
		quad.bindData(shaderProgramLuminousColor);
		quad.draw();

		// The textured shader and quad data are bound once. Each Hud below then changes only the
		// texture and the MVP uniform, which is the ortho projection times a translate-then-scale
		// model matrix.
		shaderProgramLuminousTexture.useProgram();
		quad.bindData(shaderProgramLuminousTexture);

		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, hudLogoBg.x, hudLogoBg.y, hudLogoBg.z);
		Matrix.scaleM(modelMatrix, 0, hudLogoBg.scaleX, hudLogoBg.scaleY, 1.0f);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrixOrtho, 0, modelMatrix, 0);
		shaderProgramLuminousTexture.setUniforms(mvpMatrix, hudLogoBg.textureId);
		quad.draw();

		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, hudLogo.x, hudLogo.y, hudLogo.z);
		Matrix.scaleM(modelMatrix, 0, hudLogo.scaleX, hudLogo.scaleY, 1.0f);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrixOrtho, 0, modelMatrix, 0);
		shaderProgramLuminousTexture.setUniforms(mvpMatrix, hudLogo.textureId);
		quad.draw();

		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, hudPlay.x, hudPlay.y, hudPlay.z);
		Matrix.scaleM(modelMatrix, 0, hudPlay.scaleX, hudPlay.scaleY, 1.0f);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrixOrtho, 0, modelMatrix, 0);
		shaderProgramLuminousTexture.setUniforms(mvpMatrix, hudPlay.textureId);
		quad.draw();

		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, hudHelp.x, hudHelp.y, hudHelp.z);
		Matrix.scaleM(modelMatrix, 0, hudHelp.scaleX, hudHelp.scaleY, 1.0f);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrixOrtho, 0, modelMatrix, 0);
		shaderProgramLuminousTexture.setUniforms(mvpMatrix, hudHelp.textureId);
		quad.draw();

		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, hudQuit.x, hudQuit.y, hudQuit.z);
		Matrix.scaleM(modelMatrix, 0, hudQuit.scaleX, hudQuit.scaleY, 1.0f);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrixOrtho, 0, modelMatrix, 0);
		shaderProgramLuminousTexture.setUniforms(mvpMatrix, hudQuit.textureId);
		quad.draw();
	}

	@Override
	public void onPause() {
		// do nothing.
	}

	@Override
	public void onResume() {
		// do nothing.
	}

	@Override
	public void onDispose() {
		// do nothing.
	}
}
