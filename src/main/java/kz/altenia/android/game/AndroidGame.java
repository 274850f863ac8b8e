/*
 * Hosts a game as one activity. onCreate builds the GL view with an ES 2.0 context, creates the
 * input, audio, file and ad helpers, and takes the first scene from getStartScene. Activity
 * lifecycle calls reach the scene on the UI thread, while the renderer callbacks drive it on the
 * GL thread. When the surface is created, shared assets are built; when its size changes, the size
 * is stored; and each frame runs onUpdate and then onDrawFrame with the seconds since the last
 * frame. The scene field is read by both threads, and setScene replaces it from within a frame.
 */
package kz.altenia.android.game;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ads.BannerAd;
import ads.InterstitialAd;
import kz.altenia.game.Audio;
import kz.altenia.game.FileIO;
import kz.altenia.game.Game;
import kz.altenia.game.Input;
import kz.altenia.game.Scene;

/**
 * A game as an Android activity: it shows a full-screen GLSurfaceView and, as its renderer, runs
 * the current scene on the GL thread.
 */
public abstract class AndroidGame extends Activity implements Game, GLSurfaceView.Renderer {
    /**
     * Set by the game before super.onCreate.
     */
    protected String interstitialAdUnitId;

    private GLSurfaceView glSurfaceView;
    private Input input;
    private Audio audio;
    private FileIO fileIO;
    private InterstitialAd interstitialAd;
    private BannerAd bannerAd;
    /**
     * Set in onCreate and replaced by setScene.
     */
    private Scene scene;
    /**
     * The last size reported by onSurfaceChanged, 0 until the surface first exists. setScene hands
     * it to the new scene.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * The nanoTime of the previous frame. It is reset when the surface is created, so the first
     * frame's delta doesn't span the time without a surface.
     */
    private long lastFrameTime;
    /**
     * Kept in memory for the activity's lifetime. Scenes read it through isSoundEnabled before
     * they play a sound.
     */
    private boolean soundEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        glSurfaceView = new GLSurfaceView(this);
        // Version 2 asks for an OpenGL ES 2.0 context, which the scenes' GLES20 calls need.
        glSurfaceView.setEGLContextClientVersion(2);
        // setRenderer starts the GL thread, whose callbacks are onSurfaceCreated, onSurfaceChanged
        // and onDrawFrame below.
        glSurfaceView.setRenderer(this);
        setContentView(glSurfaceView);

        input = new AndroidInput(this, glSurfaceView);
        audio = new AndroidAudio(this);
        fileIO = new AndroidFileIO(this);
        interstitialAd = new InterstitialAd(this, interstitialAdUnitId);
        bannerAd = new BannerAd(this);
        // The scene builds no GL objects here; that waits for onSurfaceCreated on the GL thread.
        scene = getStartScene();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scene resumes before the GL thread runs its frames again.
        scene.onResume();
        glSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        // The GL thread's frames are stopped before the scene pauses, so no frame runs while it
        // does.
        glSurfaceView.onPause();
        scene.onPause();
        if (isFinishing()) {
            // The scene releases its resources only when the activity is going away for good.
            scene.onDispose();
        }
        super.onPause();
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // The shared shaders come before the scene's own objects, which may draw with them. This
        // runs again whenever the GL context is recreated, for example after a pause.
        scene.createSharedAssets();
        scene.onSurfaceCreated();
        lastFrameTime = System.nanoTime();
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        displayWidth = width;
        displayHeight = height;
        scene.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        final long now = System.nanoTime();
        // Seconds since the last frame; 16,666,667 ns gives about 0.0167.
        final float deltaTime = (now - lastFrameTime) / 1000000000.0f;
        lastFrameTime = now;

        scene.onUpdate(deltaTime);
        // onUpdate may have switched scenes; the new one draws this frame.
        scene.onDrawFrame(deltaTime);
    }

    /**
     * Called on the GL thread, from a scene's onUpdate. The new scene gets the surface that the old
     * one had, so it builds its GL objects anew.
     */
    @Override
    public void setScene(Scene scene) {
        // The old scene is paused but not disposed, so a kept reference to it can be set again
        // later.
        this.scene.onPause();
        scene.onResume();
        scene.onSurfaceCreated();
        scene.onSurfaceChanged(displayWidth, displayHeight);
        // The field is assigned only after the new scene has built its GL objects for the current
        // size.
        this.scene = scene;
    }

    @Override
    public Scene getScene() {
        return scene;
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public FileIO getFileIO() {
        return fileIO;
    }

    @Override
    public void quit() {
        finish();
    }

    @Override
    public int getDisplayWidth() {
        return displayWidth;
    }

    @Override
    public int getDisplayHeight() {
        return displayHeight;
    }

    /**
     * LOW below 800 pixels on the longer side of the display, HIGH from 1600 on.
     */
    @Override
    public DisplayProfile getDisplayProfile() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A 1280x720 display gives 1280, which is MEDIUM; a 1920x1080 display gives 1920, which is
        // HIGH.
        final int longerSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        if (longerSide < 800) {
            return DisplayProfile.LOW;
        }
        return longerSide < 1600 ? DisplayProfile.MEDIUM : DisplayProfile.HIGH;
    }

    @Override
    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    @Override
    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    @Override
    public void showInterstitialAd() {
        // runOnUiThread posts the call when it is made from the GL thread, because views may be
        // touched only on the UI thread.
        runOnUiThread(interstitialAd::show);
    }

    @Override
    public int getAdViewHeight() {
        // Scenes whose ad type is NONE get 0, so their layout leaves no room for a banner.
        return scene.adType == Scene.AdType.NONE ? 0 : bannerAd.getHeight();
    }
}
