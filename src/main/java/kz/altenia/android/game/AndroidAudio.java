/*
 * Creates Music and Sound objects from asset file names for the Audio interface. Each Music gets
 * its own MediaPlayer through an asset file descriptor. Every Sound is loaded into the one
 * SoundPool made here, which plays at most MAX_STREAMS sounds at once. A failure to open an asset
 * becomes a RuntimeException.
 */
package kz.altenia.android.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.io.IOException;

import kz.altenia.game.Audio;
import kz.altenia.game.Music;
import kz.altenia.game.Sound;

/**
 * Sounds and music from the game's assets; assets that play must be stored uncompressed.
 */
public class AndroidAudio implements Audio {
    private static final int MAX_STREAMS = 20;

    private final AssetManager assets;
    private final SoundPool soundPool;

    public AndroidAudio(Context context) {
        assets = context.getAssets();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(MAX_STREAMS)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }

    @Override
    public Music newMusic(String filename) {
        try {
            // AndroidMusic takes over the descriptor and closes it itself once its data source is
            // set.
            return new AndroidMusic(assets.openFd(filename));
        } catch (IOException e) {
            throw new RuntimeException("Could not load music " + filename, e);
        }
    }

    @Override
    public Sound newSound(String filename) {
        try (AssetFileDescriptor descriptor = assets.openFd(filename)) {
            // The descriptor is closed when this returns. The sound id that load returns is what
            // AndroidSound later plays and unloads.
            return new AndroidSound(soundPool, soundPool.load(descriptor, 1));
        } catch (IOException e) {
            throw new RuntimeException("Could not load sound " + filename, e);
        }
    }
}
