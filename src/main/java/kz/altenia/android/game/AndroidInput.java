/*
 * Collects touch, key and accelerometer input for game code that polls it once per frame. The UI
 * thread's listeners and the sensor callback write under the object's lock. Each touch becomes an
 * event carrying both screen and normalised coordinates, and per-pointer state is updated as well.
 * The GL thread reads that state through the synchronized getters and drains the event buffers by
 * swapping them for new lists.
 */
package kz.altenia.android.game;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kz.altenia.game.Input;

/**
 * Input from the game's view and the accelerometer. Events arrive on the UI thread and wait in a
 * buffer until the GL thread takes them with getTouchEvents and getKeyEvents.
 */
public class AndroidInput implements Input, View.OnTouchListener, View.OnKeyListener, SensorEventListener {
    /**
     * Pointer ids 0 to 9 are tracked, and the per-pointer arrays below are indexed by id.
     */
    private static final int MAX_POINTERS = 10;

    /**
     * Key codes currently held down; a key-up removes its code.
     */
    private final Set<Integer> pressedKeys = new HashSet<>();
    /**
     * State for each pointer, indexed by pointer id. A pointer's last position is kept even after
     * it lifts.
     */
    private final boolean[] touchDown = new boolean[MAX_POINTERS];
    private final float[] touchXscreen = new float[MAX_POINTERS];
    private final float[] touchYscreen = new float[MAX_POINTERS];
    private final float[] touchXndc = new float[MAX_POINTERS];
    private final float[] touchYndc = new float[MAX_POINTERS];
    /**
     * The last accelerometer reading as x, y and z in m/s², all zero until the first event
     * arrives.
     */
    private final float[] accel = new float[3];

    /**
     * getTouchEvents replaces this list rather than clearing it, so a list handed to the GL thread
     * is never written to again here.
     */
    private List<TouchEvent> touchEventsBuffer = new ArrayList<>();
    private List<KeyEvent> keyEventsBuffer = new ArrayList<>();

    public AndroidInput(Context context, View view) {
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
        // The view must be focusable and focused to receive key events through onKey.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // On a device without an accelerometer, accel stays at zero.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // getActionMasked strips the pointer index bits, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP compare equal whichever pointer caused them.
        final int action = event.getActionMasked();
        // One lock guards the buffers and the pointer arrays against the GL thread's getters.
        synchronized (this) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                final int type;
                if (action == MotionEvent.ACTION_MOVE) {
                    // A move event carries the positions of all pointers, so each pointer becomes
                    // its own drag event.
                    type = TouchEvent.TOUCH_DRAGGED;
                } else if (i != event.getActionIndex()) {
                    // Only the pointer that went down or up has news in those events.
                    continue;
                } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                    type = TouchEvent.TOUCH_DOWN;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                        || action == MotionEvent.ACTION_CANCEL) {
                    type = TouchEvent.TOUCH_UP;
                } else {
                    // Any other action adds no event.
                    continue;
                }

                // It is the id, not the index i, that stays the same for a finger while it is
                // down, so state is keyed by id.
                final int pointer = event.getPointerId(i);
                // Ids this high have no slot in the arrays, so they are skipped.
                if (pointer >= MAX_POINTERS) {
                    continue;
                }

                final TouchEvent touchEvent = new TouchEvent();
                touchEvent.type = type;
                touchEvent.pointer = pointer;
                touchEvent.xScreen = event.getX(i);
                touchEvent.yScreen = event.getY(i);
                // -1 at the view's left and bottom edges, 1 at its right and top edges.
                touchEvent.xNdc = touchEvent.xScreen / view.getWidth() * 2f - 1f;
                // On a 1080x1920 view, a touch at (540, 480) gives xNdc 0 and yNdc 0.5.
                touchEvent.yNdc = 1f - touchEvent.yScreen / view.getHeight() * 2f;
                touchEventsBuffer.add(touchEvent);

                // ACTION_CANCEL counts as an up, so a cancelled gesture doesn't leave its pointer
                // marked down.
                touchDown[pointer] = type != TouchEvent.TOUCH_UP;
                touchXscreen[pointer] = touchEvent.xScreen;
                touchYscreen[pointer] = touchEvent.yScreen;
                touchXndc[pointer] = touchEvent.xNdc;
                touchYndc[pointer] = touchEvent.yNdc;
            }
        }
        // Returning true consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Records the key and returns false, so the activity still sees it (Back among them).
     */
    @Override
    public boolean onKey(View view, int keyCode, android.view.KeyEvent event) {
        final int action = event.getAction();
        if (action == android.view.KeyEvent.ACTION_MULTIPLE) {
            // ACTION_MULTIPLE packs several key events into one, and it is not recorded.
            return false;
        }

        final KeyEvent keyEvent = new KeyEvent();
        keyEvent.keyCode = keyCode;
        // getUnicodeChar gives 0 for a key that produces no character, so keyChar is then 0.
        keyEvent.keyChar = (char) event.getUnicodeChar();
        // Any action other than ACTION_DOWN, which means ACTION_UP here, becomes KEY_UP.
        keyEvent.type = action == android.view.KeyEvent.ACTION_DOWN ? KeyEvent.KEY_DOWN : KeyEvent.KEY_UP;

        synchronized (this) {
            if (keyEvent.type == KeyEvent.KEY_DOWN) {
                // Key repeats arrive as further downs. The set keeps one entry for the key, but
                // each repeat is still buffered as an event.
                pressedKeys.add(keyCode);
            } else {
                pressedKeys.remove(keyCode);
            }
            keyEventsBuffer.add(keyEvent);
        }
        return false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            // The first three values are x, y and z. Copying them under the lock keeps a reader
            // from seeing a mix of two readings.
            System.arraycopy(event.values, 0, accel, 0, 3);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // nothing to do.
    }

    @Override
    public synchronized boolean isKeyPressed(int keyCode) {
        return pressedKeys.contains(keyCode);
    }

    @Override
    public synchronized boolean isTouchDown(int pointer) {
        // pointer must be from 0 to 9, or the array access throws.
        return touchDown[pointer];
    }

    @Override
    public synchronized float getAccelX() {
        return accel[0];
    }

    @Override
    public synchronized float getAccelY() {
        return accel[1];
    }

    @Override
    public synchronized float getAccelZ() {
        return accel[2];
    }

    @Override
    public synchronized float getTouchXscreen(int index) {
        // index is a pointer id here, as in isTouchDown; the same holds for the other touch
        // getters.
        return touchXscreen[index];
    }

    @Override
    public synchronized float getTouchYscreen(int index) {
        return touchYscreen[index];
    }

    @Override
    public synchronized float getTouchXndc(int index) {
        return touchXndc[index];
    }

    @Override
    public synchronized float getTouchYndc(int index) {
        return touchYndc[index];
    }

    /**
     * Hands over the key events that arrived since the last call.
     */
    @Override
    public synchronized List<KeyEvent> getKeyEvents() {
        final List<KeyEvent> keyEvents = keyEventsBuffer;
        // The caller can iterate the old list freely while new events go into the fresh one. The
        // next call returns an empty list unless more keys have arrived.
        keyEventsBuffer = new ArrayList<>();
        return keyEvents;
    }

    /**
     * Hands over the touch events that arrived since the last call.
     */
    @Override
    public synchronized List<TouchEvent> getTouchEvents() {
        final List<TouchEvent> touchEvents = touchEventsBuffer;
        // The caller can iterate the old list freely while new touches go into the fresh one.
        touchEventsBuffer = new ArrayList<>();
        return touchEvents;
    }
}
