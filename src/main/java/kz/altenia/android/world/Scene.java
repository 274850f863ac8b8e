package kz.altenia.android.world;

/**
 * Empty placeholder class; distinct from kz.altenia.game.Scene, which defines the scene lifecycle.
 */
public class Scene 
{
}
