/*
 * Sound effect contract: play at a given volume, then release with dispose.
 */
package kz.altenia.game;

public interface Sound 
{
    public void play (float volume);
    
    public void dispose ();
}
