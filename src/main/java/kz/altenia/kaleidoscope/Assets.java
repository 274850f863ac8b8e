/*
 * Holds a globally shared Sound handle, which stays null until something assigns it.
 */
package kz.altenia.kaleidoscope;

import kz.altenia.game.Sound;

public class Assets 
{
	public static Sound sndQuit;
}
