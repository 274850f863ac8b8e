/*
 * First scene: on update it loads the quit sound and saved settings, creates the home scene if
 * needed and switches to it, clearing the screen to black until then.
 */
package kz.altenia.kaleidoscope;

import android.opengl.GLES20;

import kz.altenia.android.game.AndroidScene;
import kz.altenia.game.Game;

public class LoadingScene extends AndroidScene {
	public LoadingScene(final Game game) {
		super(game);
	}
	
	@Override
	public void onSurfaceCreated() {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
	}
	
	@Override
	public void onSurfaceChanged(int width, int height) {
		// do nothing.
	}
	
	@Override
	public void onUpdate(float deltatime) {
		// This loading runs on every update call, so it repeats if this scene is ever shown again.
		Assets.sndQuit = game.getAudio().newSound("sound/quit.ogg");
		Settings.load(game);

		if (((Kaleidoscope) game).homeScene == null) {
			((Kaleidoscope) game).homeScene = new HomeScene(game);
		}

		game.setScene(((Kaleidoscope) game).homeScene);
	}
	
	@Override
	public void onDrawFrame(float deltatime) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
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
