/*
 * Holds the Kaleidoscope game's pause or play state on top of the shared game model, and starts in
 * play.
 */
package kz.altenia.kaleidoscope.model;

import kz.altenia.game.Game;
import kz.altenia.game.Model;

/**
 * Model class of Kaleidoscope game
 */

public class KaleidoscopeModel extends Model {

    public enum State {
        PAUSE, PLAY
    }

    public State state = State.PLAY;

    public KaleidoscopeModel(Game game) {
        super(game);
    }

}
