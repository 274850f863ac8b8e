/*
 * Loads one asset and one resource through TextureHelper with the fake GL. From the recorded
 * calls, it checks that each wrap mode and the mipmap choice reach glTexParameteri, and that an
 * unreadable image makes no GL call.
 */
package kz.altenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLES20;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kz.altenia.FakeGLES20;
import kz.altenia.kaleidoscope.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGLES20.class)
public class TextureHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FakeGLES20.reset();
    }

    /**
     * texParameter entries are recorded with raw GL enum values, so the test builds the same
     * string from the GLES20 constants.
     */
    private static boolean called(int pname, int param) {
        return FakeGLES20.calls.contains("texParameter " + pname + " " + param);
    }

    @Test
    public void loadsAssetsAndResourcesWithTheirWrapModesAndMipmaps() {
        int asset = TextureHelper.loadTextureFromAsset(context.getAssets(), "image/play.png",
                TextureHelper.WrapMode.REPEAT, TextureHelper.WrapMode.MIRRORED_REPEAT, true);
        assertTrue(asset > 0);
        assertTrue(FakeGLES20.calls.contains("bindTexture " + asset));
        assertTrue(called(GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT));
        assertTrue(called(GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT));
        // Asking for mipmaps sets the trilinear min filter and generates mipmaps. Without them,
        // the min filter is plain linear and no mipmap call appears.
        assertTrue(called(GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR));
        assertTrue(FakeGLES20.calls.contains("mipmap"));

        // Cleared so the checks below see only the resource's calls.
        FakeGLES20.reset();
        int resource = TextureHelper.loadTextureFromResource(context.getResources(), R.drawable.help,
                TextureHelper.WrapMode.CLAMP_TO_EDGE, TextureHelper.WrapMode.CLAMP_TO_EDGE, false);
        assertTrue(resource > asset);
        assertTrue(called(GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE));
        assertTrue(called(GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR));
        assertFalse(FakeGLES20.calls.contains("mipmap"));
    }

    @Test
    public void imagesThatCannotBeReadGiveTextureZero() {
        assertEquals(0, TextureHelper.loadTextureFromAsset(context.getAssets(), "image/missing.png",
                TextureHelper.WrapMode.REPEAT, TextureHelper.WrapMode.REPEAT, false));
        // No call at all means the image is read before any texture is generated or bound.
        assertTrue(FakeGLES20.calls.isEmpty());
    }
}
