/*
 * Music control contract: start with or without looping, change volume, query the playing state,
 * pause, stop and release with dispose.
 */
package kz.altenia.game;

public interface Music 
{
    public void play (boolean loop);
    
    public void setLooping (boolean looping);
    
    public void setVolume (float volume);
    
    public boolean isLooping ();
    
    public boolean isPlaying ();
    
    public boolean isStopped ();
    
    public void pause ();
    
    public void stop ();
    
    public void dispose ();
}
