/*
 * Gives game code streams for reading packaged assets, and for reading and writing files in the
 * app's private files folder. Each filepath is taken relative to that folder, and callers own and
 * must close the streams they receive.
 */
package kz.altenia.android.game;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kz.altenia.game.FileIO;

/**
 * Assets from the package; plain files in the app's private files folder.
 */
public class AndroidFileIO implements FileIO {
    private final AssetManager assets;
    private final File filesDir;

    public AndroidFileIO(Context context) {
        assets = context.getAssets();
        filesDir = context.getFilesDir();
    }

    @Override
    public InputStream readAsset(String filepath) throws IOException {
        return assets.open(filepath);
    }

    @Override
    public InputStream readFile(String filepath) throws IOException {
        // A missing file throws FileNotFoundException, which is an IOException.
        return new FileInputStream(new File(filesDir, filepath));
    }

    @Override
    public OutputStream writeFile(String filepath) throws IOException {
        // FileOutputStream truncates an existing file and creates a missing one. Any parent
        // folders must already exist.
        return new FileOutputStream(new File(filesDir, filepath));
    }
}
