/*
 * Drives the whole game activity under Robolectric: it builds it, replays the renderer callbacks
 * by hand, sends taps and accelerometer readings, and checks scene changes, piece physics, drawn
 * copies, sounds, ads and saved settings. setUp registers a fake accelerometer and then builds a
 * fresh activity. A test calls startSurface before anything draws, because the first frame runs
 * LoadingScene, which ends on HomeScene. tap converts scene units to pixels with the scales that
 * changeSurface stores, so changeSurface must run for the current surface size before any tap.
 */
package kz.altenia.kaleidoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import ads.InterstitialAd;
import kz.altenia.FakeGLES20;
import kz.altenia.game.Sound;
import kz.altenia.kaleidoscope.model.KaleidoscopeModel;
import kz.altenia.kaleidoscope.model.Piece;

/**
 * The game as it runs: the test plays GLSurfaceView's part and taps the view where the buttons are
 * drawn, in portrait (the view's 320x470) unless it says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGLES20.class)
public class KaleidoscopeTest {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ActivityController<Kaleidoscope> controller;
    private Kaleidoscope game;
    private View view;
    /**
     * The half-extent of the orthographic view on each axis: 1 on the shorter side and the longer
     * side over the shorter on the other. Set by changeSurface and read by tap and by the tests.
     */
    private float orthoScaleX;
    private float orthoScaleY;

    @Before
    public void setUp() {
        FakeGLES20.reset();
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // Registered with the shadow sensor manager before start() builds the activity.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        start();
    }

    private void start() {
        // The field is static, so it is cleared here, letting a test see LoadingScene assign it
        // again rather than keep the previous run's sound.
        Assets.sndQuit = null;
        controller = Robolectric.buildActivity(Kaleidoscope.class).setup();
        game = controller.get();
        // The content view's first child is the game's GLSurfaceView, as the first test asserts.
        view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The surface comes up and the first frame runs LoadingScene. */
    private void startSurface() {
        startSurface(view.getWidth(), view.getHeight());
    }

    private void startSurface(int width, int height) {
        // Same order as GLSurfaceView: surface created, then its size, then a frame.
        game.onSurfaceCreated(null, null);
        changeSurface(width, height);
        game.onDrawFrame(null);
    }

    private void changeSurface(int width, int height) {
        // Portrait 320x470 gives orthoScaleX = 1 and orthoScaleY = 470 / 320 = 1.46875.
        orthoScaleX = Math.max(1f, (float) width / height);
        orthoScaleY = Math.max(1f, (float) height / width);
        game.onSurfaceChanged(null, width, height);
    }

    /** A tap released at (x, y) in the scenes' orthographic units, then a frame. */
    private void tap(float x, float y) {
        // Maps x from [-orthoScaleX, orthoScaleX] onto [0, width] and y, flipped, onto [height,
        // 0]. In portrait, tapHelp's (0.7, -1.175) becomes pixel (272, 423).
        float screenX = (x / orthoScaleX + 1f) / 2f * view.getWidth();
        float screenY = (1f - y / orthoScaleY) / 2f * view.getHeight();
        // Press and release at the same point, both with time zero.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, screenX, screenY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, screenX, screenY, 0));
        game.onDrawFrame(null);
    }

    // Where the buttons are in portrait, once HomeScene, HelpScene and PlayScene have moved them.
    private void tapPlay() {
        tap(0.03f, -0.3f);
    }

    private void tapHelp() {
        // The y position is a fixed 0.8 of the half-height, so it follows the surface's aspect.
        tap(0.7f, -0.8f * orthoScaleY);
    }

    private void tapQuitOrHome() {
        tap(-0.7f, -0.8f * orthoScaleY);
    }

    @Test
    public void startsFullScreenOnLoadingSceneThenShowsHome() {
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(view instanceof GLSurfaceView);
        // Before any surface exists, LoadingScene is the scene.
        assertTrue(game.getScene() instanceof LoadingScene);

        startSurface();

        assertNotNull(Assets.sndQuit);
        assertSame(game.homeScene, game.getScene());
    }

    @Test
    public void homeDrawsItsSixPartsAndMovesItsButtonsOnceInPortrait() {
        startSurface();
        FakeGLES20.reset();
        game.onDrawFrame(null);
        // Background, logo background, logo, Play, Help and Quit, five of them textured.
        assertEquals(6, FakeGLES20.count("drawArrays " + android.opengl.GLES20.GL_TRIANGLE_FAN + " 0 4"));
        // Counts the distinct texture ids that are bound; the pattern leaves out 0.
        assertEquals(5, FakeGLES20.calls.stream().filter(c -> c.matches("bindTexture [1-9]\\d*")).distinct().count());

        // A second surface change at the same size. The Help tap only lands if that change did not
        // move the buttons again.
        changeSurface(view.getWidth(), view.getHeight());
        tapHelp();
        assertSame(game.helpScene, game.getScene());
    }

    @Test
    public void homeButtonsStayInLandscape() {
        // The surface is given as 470x320, so orthoScaleX = 1.46875 and orthoScaleY = 1, and Help
        // sits at x = 1.25, beyond the portrait range of ±1.
        startSurface(view.getHeight(), view.getWidth());
        changeSurface(view.getHeight(), view.getWidth());
        tap(1.25f, -0.7f);
        assertSame(game.helpScene, game.getScene());
    }

    @Test
    public void playOpensOnePlaySceneThatIsReused() {
        startSurface();
        tapPlay();
        PlayScene playScene = game.playScene;
        assertSame(playScene, game.getScene());

        // Going home and pressing Play again must bring back the same PlayScene instance, not a
        // new one.
        tapQuitOrHome();
        tapPlay();
        assertSame(playScene, game.getScene());
    }

    @Test
    public void piecesFollowTheTiltInsideTheChamberAndStopWhilePaused() {
        startSurface();
        tapPlay();
        PlayScene playScene = game.playScene;
        // A tilt reading of x = 6, y = -4, z = 7 sent to every registered listener.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {6f, -4f, 7f}).build());

        float[] start = positions(playScene.pieces);
        for (int i = 0; i < 100; i++) {
            playScene.onUpdate(0.1f);
            for (Piece piece : playScene.pieces) {
                // Together these keep each centre in a 60-degree wedge of radius 2: above the
                // x-axis, below the 60-degree line (sin 60·x - 0.5·y = r·sin(60° - angle) ≥ 0),
                // and within 2 of the centre, each allowing 1e-4 for rounding.
                assertTrue(piece.ty > -1e-4f);
                assertTrue(piece.tx * Math.sin(Math.PI / 3) - piece.ty * 0.5 > -1e-4);
                assertTrue(Math.hypot(piece.tx, piece.ty) < 2.0001);
            }
        }
        // A hundred steps of 0.1 must have moved the pieces.
        assertNotEquals(start[0], positions(playScene.pieces)[0], 0.01f);

        // Six mirrored copies of each piece.
        FakeGLES20.reset();
        game.onDrawFrame(null);
        int pieceCount = playScene.pieces.length;
        // Each piece is one 6-vertex fan, so six fans per piece counts every mirrored copy.
        assertEquals(6 * pieceCount, FakeGLES20.count("drawArrays " + android.opengl.GLES20.GL_TRIANGLE_FAN + " 0 6"));
        // The first piece's centre in each copy: turned by 0, 120 and 240 degrees, then mirrored.
        Piece piece = playScene.pieces[0];
        double angle = Math.atan2(piece.ty, piece.tx);
        for (int copy = 0; copy < 6; copy++) {
            // The first six recorded MVP matrices are taken as the first piece's six copies, in
            // order.
            float[] mvp = FakeGLES20.mvpMatrices.get(copy);
            // Copies 0 to 2 turn the piece's angle by 0, 120 and 240 degrees, and copies 3 to 5
            // turn the mirrored angle, -angle, by the same steps.
            double expected = (copy < 3 ? angle : -angle) + (copy % 3) * 2 * Math.PI / 3;
            // mvp[12] and mvp[13] hold the drawn centre in clip space. The portrait projection
            // shrinks y by 1/orthoScaleY, so dividing x by the same factor restores the ratio, and
            // with it the angle.
            double drawn = Math.atan2(mvp[13], mvp[12] / orthoScaleY);
            // Comparing the sine of the difference with zero avoids trouble where the angle wraps
            // around at ±180 degrees.
            assertEquals(0, Math.sin(drawn - expected), 1e-3);
        }

        // The state is set directly, without a tap.
        game.model.state = KaleidoscopeModel.State.PAUSE;
        float[] paused = positions(playScene.pieces);
        playScene.onUpdate(0.1f);
        // Exact equality: neither the translation sum nor the rotation sum may change.
        assertEquals(paused[0], positions(playScene.pieces)[0], 0f);
        assertEquals(paused[1], positions(playScene.pieces)[1], 0f);
    }

    @Test
    public void pieceThatMeetsAnEdgeStaysOnItAndBouncesBackDamped() {
        startSurface();
        tapPlay();
        Piece piece = game.playScene.pieces[0];
        piece.tx = 1f;
        piece.ty = 0.05f;
        piece.vx = 0.2f;
        piece.vy = -1f;
        // In one 0.1 step ty would reach 0.05 - 0.1 = -0.05, past the y = 0 edge. It is held at 0,
        // vy goes from -1 to +0.5 (reversed and halved), and vx along the edge stays 0.2.
        game.playScene.onUpdate(0.1f);
        assertEquals(0f, piece.ty, 0f);
        assertEquals(0.5f, piece.vy, 1e-6f);
        assertEquals(0.2f, piece.vx, 1e-6f);

        // The outer edge, 2 from the centre, along the 30-degree line.
        piece.tx = 1.7f;
        piece.ty = 1f;
        piece.vx = 1f;
        piece.vy = 0f;
        // From (1.7, 1), about 1.97 from the centre, a step with vx = 1 would reach (1.8, 1),
        // about 2.06 out. The piece is put back on radius 2, and vx is reversed and reduced into
        // (-1, 0).
        game.playScene.onUpdate(0.1f);
        assertEquals(2f, Math.hypot(piece.tx, piece.ty), 1e-5);
        assertTrue(piece.vx < 0 && piece.vx > -1f);
    }

    private static float[] positions(Piece[] pieces) {
        // [0] sums translations and [1] sums rotations. It is a quick fingerprint that changes
        // when the pieces move or turn.
        float[] sums = new float[2];
        for (Piece piece : pieces) {
            sums[0] += piece.tx + piece.ty;
            sums[1] += piece.rx + piece.ry + piece.rz;
        }
        return sums;
    }

    @Test
    public void homeButtonLeavesPlayWithTheQuitSoundAndBackDoesNothing() {
        startSurface();
        int[] plays = new int[1];
        // Replaces the static quit sound with one that counts its plays.
        Assets.sndQuit = new Sound() {
            public void play(float volume) {
                plays[0]++;
            }

            public void dispose() { }
        };
        tapPlay();
        // In PlayScene, back must not close the activity.
        game.onBackPressed();
        assertFalse(game.isFinishing());

        tapQuitOrHome();
        assertSame(game.homeScene, game.getScene());
        assertEquals(1, plays[0]);
        // Leaving play also pauses the model.
        assertEquals(KaleidoscopeModel.State.PAUSE, game.model.state);

        game.setSoundEnabled(false);
        tapPlay();
        tapQuitOrHome();
        // With sound off, the second exit plays nothing, so the count stays 1.
        assertEquals(1, plays[0]);
    }

    @Test
    public void helpOpensHelpSceneWhoseHomeButtonReturns() {
        startSurface();
        tapHelp();
        assertSame(game.helpScene, game.getScene());
        tapQuitOrHome();
        assertSame(game.homeScene, game.getScene());
    }

    @Test
    public void quitShowsTheInterstitialAndCloses() {
        startSurface();
        // The shown count is static and survives earlier tests, so the check is relative to this
        // value.
        int shown = InterstitialAd.getShownCount();
        tapQuitOrHome();
        assertEquals(shown + 1, InterstitialAd.getShownCount());
        assertTrue(game.isFinishing());
    }

    @Test
    public void backClosesOtherScenes() {
        startSurface();
        // From HelpScene back closes the game, unlike in PlayScene.
        tapHelp();
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void soundSettingSurvivesARestart() {
        startSurface();
        game.setSoundEnabled(false);
        // A full teardown. start() then builds a new activity in the same app, which keeps the
        // settings file.
        controller.pause().stop().destroy();

        start();
        // A new activity reports sound on until its first frame. The saved choice takes effect
        // once startSurface has run LoadingScene.
        assertTrue(game.isSoundEnabled());
        startSurface();
        assertFalse(game.isSoundEnabled());
    }

    @Test
    public void missingOrUnreadableSettingsLeaveSoundOn() throws Exception {
        // The settings file sits in the app's files directory.
        File settings = new File(game.getFilesDir(), ".kaleidoscope");
        settings.delete();
        startSurface();
        assertTrue(game.isSoundEnabled());

        // An empty file and one holding "off" must both leave sound on.
        for (String content : new String[] {"", "off"}) {
            Files.writeString(settings.toPath(), content);
            start();
            startSurface();
            assertTrue(game.isSoundEnabled());
        }

        settings.delete();
        // A directory where the file should be, so reading it cannot succeed.
        settings.mkdir();
        start();
        startSurface();
        assertTrue(game.isSoundEnabled());
    }
}
