/*
 * Starts the Kaleidoscope activity under Robolectric with the fake GL and a fake accelerometer. It
 * then checks that the Android layer carries touches, keys, tilt, sound, music, files and scene
 * changes through to the game. Input is fed through the content view's first child, audio state is
 * read from Robolectric's shadows by reflection, and the scene lifecycle is observed through a
 * scene that records each callback.
 */
package kz.altenia.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import kz.altenia.FakeGLES20;
import kz.altenia.game.Input;
import kz.altenia.game.Music;
import kz.altenia.game.Scene;
import kz.altenia.kaleidoscope.Kaleidoscope;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGLES20.class)
public class AndroidGameTest {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ActivityController<Kaleidoscope> controller;
    private Kaleidoscope game;

    @Before
    public void setUp() {
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registered before the activity is built, so the sensor already exists when the game sets
        // itself up.
        shadowOf(sensorManager).addSensor(accelerometer);
        controller = Robolectric.buildActivity(Kaleidoscope.class).setup();
        game = controller.get();
    }

    private static String describe(Input.TouchEvent event) {
        return event.type + " " + event.pointer + " " + event.xScreen + "," + event.yScreen + " " + event.xNdc + "," + event.yNdc;
    }

    @Test
    public void touchesKeysAndTiltReachTheGame() {
        View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        Input input = game.getInput();
        // The view is 320x470.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 80f, 117.5f, 0));
        // An x of 80 out of 320 gives 80/320*2-1 = -0.5 in NDC, while the screen y stays 117.5 as
        // given.
        assertTrue(input.isTouchDown(0));
        assertEquals(-0.5f, input.getTouchXndc(0), 0f);
        assertEquals(117.5f, input.getTouchYscreen(0), 0f);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 240f, 352.5f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240f, 352.5f, 0));
        assertFalse(input.isTouchDown(0));

        List<String> touches = new ArrayList<>();
        input.getTouchEvents().forEach(event -> touches.add(describe(event)));
        // Events come back in arrival order as type, pointer, screen x,y and NDC x,y. NDC y is
        // flipped, so a y of 117.5 out of 470 gives 1-2*0.25 = 0.5, and 352.5 gives -0.5. Types 0,
        // 2 and 1 are the down, move and up events sent above.
        assertEquals(List.of("0 0 80.0,117.5 -0.5,0.5", "2 0 240.0,352.5 0.5,-0.5", "1 0 240.0,352.5 0.5,-0.5"), touches);
        // Reading the events drains them, so a second read is empty.
        assertTrue(input.getTouchEvents().isEmpty());

        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(input.isKeyPressed(KeyEvent.KEYCODE_A));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertFalse(input.isKeyPressed(KeyEvent.KEYCODE_A));
        List<Input.KeyEvent> keys = input.getKeyEvents();
        assertEquals(2, keys.size());
        assertEquals(Input.KeyEvent.KEY_DOWN, keys.get(0).type);
        assertEquals(Input.KeyEvent.KEY_UP, keys.get(1).type);
        assertEquals(KeyEvent.KEYCODE_A, keys.get(1).keyCode);
        // The key's character is filled in from the key code, here a.
        assertEquals('a', keys.get(1).keyChar);
        assertTrue(input.getKeyEvents().isEmpty());

        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {1f, 2f, 9f}).build());
        // Accelerometer values reach Input unchanged.
        assertEquals(1f, input.getAccelX(), 0f);
        assertEquals(2f, input.getAccelY(), 0f);
        assertEquals(9f, input.getAccelZ(), 0f);
    }

    @Test
    public void secondFingerIsItsOwnPointer() {
        View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = 160f;
        coords[1].y = 235f;
        // A pointer-down for index 1 with id 1, with the index shifted into the action's index
        // bits. Only that pointer should count as down.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
        assertFalse(game.getInput().isTouchDown(0));
        assertTrue(game.getInput().isTouchDown(1));
        // 160,235 is the centre of the 320x470 view, so both NDC values are 0, and the event
        // carries pointer id 1.
        assertEquals(List.of("0 1 160.0,235.0 0.0,0.0"), game.getInput().getTouchEvents().stream()
                .map(AndroidGameTest::describe).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void soundsAndMusicPlayFromAssets() {
        game.getAudio().newSound("sound/quit.ogg").play(0.5f);
        SoundPool soundPool = ReflectionHelpers.getField(game.getAudio(), "soundPool");
        List<ShadowSoundPool.Playback> playbacks = ReflectionHelpers.getField(shadowOf(soundPool), "playedSounds");
        // The sound pool shadow records the volume passed to play.
        assertEquals(0.5f, playbacks.get(0).leftVolume, 0f);

        // Every media source reports a 200 ms length with no preparation delay, so the clip can
        // play to its end below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Music music = game.getAudio().newMusic("sound/quit.ogg");
        // A new music object starts stopped, not paused.
        assertTrue(music.isStopped());
        music.play(true);
        assertTrue(music.isPlaying() && music.isLooping() && !music.isStopped());
        music.pause();
        assertFalse(music.isPlaying() || music.isStopped());
        music.setLooping(false);
        music.play(false);
        assertTrue(music.isPlaying() && !music.isLooping());
        music.stop();
        assertTrue(music.isStopped() && !music.isPlaying());
        // play after stop must start the music again.
        music.play(false);
        assertTrue(music.isPlaying());
        MediaPlayer player = ReflectionHelpers.getField(music, "mediaPlayer");
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Idling 300 ms, past the 200 ms clip, ends playback with looping off. The music must then
        // count as stopped, and play after that must start it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(music.isStopped() && !music.isPlaying());
        music.play(false);
        assertTrue(music.isPlaying());
        music.setVolume(0.25f);
        music.dispose();
    }

    @Test
    public void filesAreWrittenAndReadBackAndAssetsRead() throws Exception {
        // A file written through FileIO must read back with the same bytes, and assets must open
        // by their path inside the app.
        try (OutputStream out = game.getFileIO().writeFile("saved")) {
            out.write("42".getBytes());
        }
        try (InputStream in = game.getFileIO().readFile("saved")) {
            assertEquals("42", new String(in.readAllBytes()));
        }
        try (InputStream in = game.getFileIO().readAsset("shader/color_fragment.glsl")) {
            assertTrue(new String(in.readAllBytes()).contains("gl_FragColor"));
        }
    }

    /** A scene that writes down what the game asks of it. */
    private static class RecordingScene extends AndroidScene {
        /**
         * Callback names in call order, with the surface size added for changed.
         */
        final List<String> calls = new ArrayList<>();
        AndroidScene next;

        RecordingScene(Kaleidoscope game) {
            super(game);
        }

        public void onSurfaceCreated() { calls.add("created"); }
        public void onSurfaceChanged(int width, int height) { calls.add("changed " + width + "x" + height); }
        /**
         * Switching scene from inside onUpdate tests a change in the middle of a frame.
         */
        public void onUpdate(float deltaTime) {
            calls.add("update");
            if (next != null) {
                game.setScene(next);
            }
        }
        public void onDrawFrame(float deltaTime) { calls.add("draw"); }
        public void onPause() { calls.add("pause"); }
        public void onResume() { calls.add("resume"); }
        public void onDispose() { calls.add("dispose"); }
    }

    @Test
    public void setSceneHandsTheLifecycleAndTheSurfaceOver() {
        RecordingScene first = new RecordingScene(game);
        RecordingScene second = new RecordingScene(game);
        // The surface size is set before any scene exists, so setScene must pass it on to each new
        // scene.
        game.onSurfaceChanged(null, 300, 500);
        game.setScene(first);
        first.next = second;
        game.onDrawFrame(null);
        assertSame(second, game.getScene());
        // The first scene is paused but not disposed when replaced, and it never draws, because
        // the frame is drawn by the new scene. Each new scene gets resume, created and changed
        // with the last size before its first update or draw.
        assertEquals(List.of("resume", "created", "changed 300x500", "update", "pause"), first.calls);
        assertEquals(List.of("resume", "created", "changed 300x500", "draw"), second.calls);
        assertEquals(0, game.getAdViewHeight());
        second.adType = Scene.AdType.BOTTOM_BANNER;
        // Ad height follows the current scene's adType: 0 with none set, 50 for a bottom banner.
        assertEquals(50, game.getAdViewHeight());

        second.calls.clear();
        game.finish();
        controller.pause();
        // Finishing and then pausing the activity pauses and disposes the current scene, in that
        // order.
        assertEquals(List.of("pause", "dispose"), second.calls);
    }
}
