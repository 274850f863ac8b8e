/*
 * Input contract that pairs polled state (held keys, touch pointers, accelerometer axes) with
 * lists of key and touch events.
 */
package kz.altenia.game;

import java.util.List;

public interface Input 
{
	public static class KeyEvent 
	{
		public static final int KEY_DOWN = 0;
		public static final int KEY_UP = 1;

		public int type;
		public int keyCode;
		public char keyChar;
	}

	public static class TouchEvent 
	{
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;

		public int type;
	    public int pointer;
	    public float xScreen;
	    public float yScreen;
	    /**
	     * Touch position in normalized device coordinates; HelpScene multiplies these by its ortho
	     * scale to put touches in the same space as its HUD items.
	     */
	    public float xNdc;
	    public float yNdc;
	}
	
	public boolean isKeyPressed(int keyCode);
	public boolean isTouchDown(int pointer);
	public float getAccelX();
	public float getAccelY();
	public float getAccelZ();
	public float getTouchXscreen(int index);
	public float getTouchYscreen(int index);
	public float getTouchXndc(int index);
	public float getTouchYndc(int index);
	public List<KeyEvent> getKeyEvents();
	public List<TouchEvent> getTouchEvents();
}
