/*
 * Audio loading contract: each call builds a Music or a Sound from a filename.
 */
package kz.altenia.game;

public interface Audio 
{
    public Music newMusic(String filename);

    public Sound newSound(String filename);
}
