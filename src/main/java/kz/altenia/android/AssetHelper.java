/*
 * Turns text assets into float arrays for vertex data and short arrays for index data, and reads
 * whole assets as UTF-8 strings for shader source. Both array readers go through readNumbers,
 * which reads the asset with readTextFromAsset and splits it into tokens; each token is then
 * parsed in file order.
 */
package kz.altenia.android;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads data from text assets. Vertex and index files are plain text: numbers separated by white
 * space or commas, in the order that they are drawn, e.g. "0.5, 0.0, 1.0" on each line.
 */
public class AssetHelper {

    /**
     * Each token becomes one float. A token that is not a number throws NumberFormatException, and
     * an empty asset gives an empty array.
     */
    public static float[] getVertexDataFromAsset(AssetManager assets, String path) {
        final String[] numbers = readNumbers(assets, path);
        final float[] vertexData = new float[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            vertexData[i] = Float.parseFloat(numbers[i]);
        }
        return vertexData;
    }

    /**
     * Each token must fit a signed short, so indices run from 0 to 32767. A larger value or a
     * fraction throws NumberFormatException.
     */
    public static short[] getIndexDataFromAsset(AssetManager assets, String path) {
        final String[] numbers = readNumbers(assets, path);
        final short[] indexData = new short[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            indexData[i] = Short.parseShort(numbers[i]);
        }
        return indexData;
    }

    /**
     * A failure to open or read becomes an unchecked RuntimeException, so callers need no throws
     * clause. The stream is closed either way.
     */
    public static String readTextFromAsset(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Could not read asset " + path, e);
        }
    }

    /**
     * Trimming first keeps leading white space from making an empty first token. An asset of only
     * white space gives no tokens, and " 1, 2\n" gives ["1", "2"].
     */
    private static String[] readNumbers(AssetManager assets, String path) {
        final String text = readTextFromAsset(assets, path).trim();
        return text.isEmpty() ? new String[0] : text.split("[\\s,]+");
    }
}
