/*
 * Base for game state objects; each keeps a final reference to the Game it was built with.
 */
package kz.altenia.game;

public abstract class Model 
{
    protected final Game game;

    public Model(Game game) 
    {
        this.game = game;
    }
}
