/*
 * Activity for the game: it holds the model and the scene instances that scenes switch between,
 * starts on the loading scene, saves settings on pause and ignores the back button during play.
 */
package kz.altenia.kaleidoscope;

import android.os.Bundle;

import kz.altenia.android.game.AndroidGame;
import kz.altenia.common.LoggerConfig;
import kz.altenia.game.Model;
import kz.altenia.game.Scene;
import kz.altenia.kaleidoscope.model.KaleidoscopeModel;

public class Kaleidoscope extends AndroidGame {
	public KaleidoscopeModel model;
	public LoadingScene loadingScene;
	public HomeScene homeScene;
	public PlayScene playScene;
	public HelpScene helpScene;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		LoggerConfig.on = false;
		interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
		// getModel and getStartScene return these fields, so they are built ahead of the base
		// class's onCreate.
		model = new KaleidoscopeModel(this);
		loadingScene = new LoadingScene(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Scenes are told apart by simple class name, so back does nothing while PlayScene is
		// showing.
		if (!getScene().getClass().getSimpleName().equals("PlayScene")) {
			super.onBackPressed();
		}
	}

	@Override
	public void onPause() {
		Settings.save(this);
		super.onPause();
	}

	@Override
	public Model getModel() {
		return model;
	}

	@Override
	public Scene getStartScene() {
		return loadingScene;
	}
}
