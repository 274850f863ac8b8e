/*
 * Keeps one setting, whether sound is on, as a single word in a file in the game's file storage.
 * load reads the first line and save writes the value with no line end; both leave the setting as
 * it was when the file can't be read or written.
 */
package kz.altenia.kaleidoscope;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import kz.altenia.game.Game;

/**
 * The player's settings, kept in a small file in the game's files folder: whether sound is on.
 */
public class Settings 
{
	private static final String FILE_NAME = ".kaleidoscope";

	/**
	 * A missing or unreadable file leaves the game's default.
	 */
	public static void load(Game game) 
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(game.getFileIO().readFile(FILE_NAME)))) 
		{
			String soundEnabled = reader.readLine();
			// Only the exact words true or false are taken. A null from an empty file, or any
			// other text, leaves the sound setting unchanged.
			if ("true".equals(soundEnabled) || "false".equals(soundEnabled))
				game.setSoundEnabled(Boolean.parseBoolean(soundEnabled));
		} 
		catch (IOException e) 
		{
			// Keep the default.
		}
	}

	public static void save(Game game) 
	{
		try (Writer writer = new OutputStreamWriter(game.getFileIO().writeFile(FILE_NAME))) 
		{
			writer.write(Boolean.toString(game.isSoundEnabled()));
		} 
		catch (IOException e) 
		{
			// The last saved settings stay.
		}
	}
}
