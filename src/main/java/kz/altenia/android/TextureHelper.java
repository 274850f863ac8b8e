/*
 * Decodes an image from an asset or a resource at its stored pixel size, then uploads it as a GL
 * 2D texture with the given wrap modes, linear filtering and optional mipmaps. Both public loaders
 * end in loadTexture, which takes over the decoded bitmap and recycles it. loadTexture must run on
 * the thread that holds the GL context. A missing or undecodable image is reported as a warning
 * when LoggerConfig.on is set, rather than as an exception.
 */
package kz.altenia.android;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import kz.altenia.common.LoggerConfig;

/**
 * Loads images into GL textures; a texture id of 0 means the image couldn't be read.
 */
public class TextureHelper {
    private static final String TAG = "TextureHelper";

    /**
     * Maps each wrap choice to the GL constant that glTexParameteri takes for the S or T axis.
     */
    public enum WrapMode {
        REPEAT(GLES20.GL_REPEAT),
        CLAMP_TO_EDGE(GLES20.GL_CLAMP_TO_EDGE),
        MIRRORED_REPEAT(GLES20.GL_MIRRORED_REPEAT);

        private final int glValue;

        WrapMode(int glValue) {
            this.glValue = glValue;
        }
    }

    public static int loadTextureFromAsset(AssetManager assets, String path, WrapMode wrapS,
                                           WrapMode wrapT, boolean mipmap) {
        // Stays null when the asset can't be opened, so loadTexture reports it and returns 0
        // instead of throwing.
        Bitmap bitmap = null;
        try (InputStream in = assets.open(path)) {
            bitmap = BitmapFactory.decodeStream(in, null, unscaled());
        } catch (IOException e) {
            if (LoggerConfig.on) {
                Log.w(TAG, "Asset " + path + " could not be opened", e);
            }
        }
        return loadTexture(bitmap, path, wrapS, wrapT, mipmap);
    }

    public static int loadTextureFromResource(Resources resources, int resId, WrapMode wrapS,
                                              WrapMode wrapT, boolean mipmap) {
        // decodeResource gives null for data it can't decode, and loadTexture turns that into
        // texture id 0.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, unscaled());
        return loadTexture(bitmap, "Resource " + resId, wrapS, wrapT, mipmap);
    }

    /**
     * Turns off density scaling, so a drawable resource keeps its pixel size instead of being
     * resized for the screen's density.
     */
    private static BitmapFactory.Options unscaled() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return options;
    }

    private static int loadTexture(Bitmap bitmap, String name, WrapMode wrapS, WrapMode wrapT,
                                   boolean mipmap) {
        if (bitmap == null) {
            if (LoggerConfig.on) {
                Log.w(TAG, name + " could not be decoded.");
            }
            return 0;
        }

        // glGenTextures writes the new texture name into this one-element array.
        final int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        // The parameters and the image below apply to whichever texture is bound, so the bind must
        // come first.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS.glValue);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT.glValue);
        // The mipmap minifying filter needs the mip levels that glGenerateMipmap creates below.
        // Without those levels the texture is incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                mipmap ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // Bitmap rows run from the top down, while the shapes put v = 1 at the image's top edge,
        // so the rows are flipped on the way in.
        final Matrix flip = new Matrix();
        flip.preScale(1f, -1f);
        final Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
        // The flipped copy is what is uploaded as mip level 0.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, flipped, 0);
        // texImage2D has already copied the pixels into GL, so neither bitmap is needed after this
        // point.
        flipped.recycle();
        bitmap.recycle();

        if (mipmap) {
            // Builds the smaller levels from the uploaded level 0, so this call must come after
            // texImage2D.
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }

        // Unbinding leaves no texture bound, so later texture calls can't change this one by
        // accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureIds[0];
    }
}
