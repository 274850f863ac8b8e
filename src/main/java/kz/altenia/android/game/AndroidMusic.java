/*
 * Plays one music asset with a MediaPlayer and keeps a prepared flag in step with the player's
 * state. The constructor only sets the data source; play prepares the player when needed. Both
 * stop and natural completion stop the player and clear the flag, so the next play prepares it
 * again and starts from the beginning. onCompletion is a callback from the player, so the flag is
 * read and written under the object's lock.
 */
package kz.altenia.android.game;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import kz.altenia.game.Music;

/**
 * Music streamed by a MediaPlayer. Stopped means not prepared: until the first play, after stop,
 * or once the music has played to its end; play then prepares it again from the start.
 */
public class AndroidMusic implements Music, MediaPlayer.OnCompletionListener {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * True between a successful prepare and the next stop or completion; start needs a prepared
     * player.
     */
    private boolean prepared;

    public AndroidMusic(AssetFileDescriptor descriptor) throws IOException {
        try {
            mediaPlayer.setDataSource(descriptor);
            mediaPlayer.setOnCompletionListener(this);
        } finally {
            // The descriptor is closed in finally, so a failing setDataSource doesn't leave it
            // open. AndroidAudio hands ownership of the descriptor to this constructor.
            descriptor.close();
        }
    }

    @Override
    public synchronized void play(boolean loop) {
        if (mediaPlayer.isPlaying()) {
            // Calling play while the music is playing changes nothing, not even the looping flag.
            return;
        }
        if (!prepared) {
            try {
                // prepare blocks until the player is ready, and a failure is rethrown unchecked.
                mediaPlayer.prepare();
            } catch (IOException e) {
                throw new RuntimeException("Could not prepare music", e);
            }
            prepared = true;
        }
        // Looping is set on every start, which overrides any earlier setLooping.
        mediaPlayer.setLooping(loop);
        mediaPlayer.start();
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public synchronized boolean isStopped() {
        return !prepared;
    }

    @Override
    public void pause() {
        // Only a playing player is paused; a stopped or paused one is left as it is.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public synchronized void stop() {
        mediaPlayer.stop();
        // After stop, the player must be prepared again before it can start, which is what
        // clearing the flag arranges.
        prepared = false;
    }

    @Override
    public void dispose() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // The player can't be used after release, so this object must not be played again.
        mediaPlayer.release();
    }

    @Override
    public synchronized void onCompletion(MediaPlayer player) {
        // This puts the player in the same state as stop, so isStopped reports true and play
        // prepares it again. While looping is on, completion isn't reported.
        player.stop();
        prepared = false;
    }
}
