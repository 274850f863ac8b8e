/*
 * Checks the kz Matrix helpers against android.opengl.Matrix, and checks that a Scene turns its
 * world-space directional light into the view-space light its lit shaders take.
 */
package kz.altenia.game;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kz.altenia.kaleidoscope.LoadingScene;
import kz.altenia.matrix.Matrix;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    @Test
    public void perspectiveMatchesThePlatformsProjection() {
        float[] expected = new float[16];
        // The platform version, which takes an offset argument that the kz version lacks, is the
        // reference.
        android.opengl.Matrix.perspectiveM(expected, 0, 45.3f, 0.77f, 1f, 10f);
        float[] projection = new float[16];
        Matrix.perspectiveM(projection, 45.3f, 0.77f, 1f, 10f);
        assertArrayEquals(expected, projection, 1e-6f);
    }

    @Test
    public void directionsTurnWithoutTranslationNormaliseAndFlip() {
        float[] m = new float[16];
        android.opengl.Matrix.setIdentityM(m, 0);
        android.opengl.Matrix.translateM(m, 0, 5f, 6f, 7f);
        // Translate, then rotate 90 degrees about z. (3, 0, 0) turns to (0, 3, 0), the translation
        // has no effect on it, and normalising gives (0, 1, 0).
        android.opengl.Matrix.rotateM(m, 0, 90f, 0f, 0f, 1f);
        float[] direction = new float[3];
        Matrix.transformNormalizeVector3f(direction, new float[] {3f, 0f, 0f}, m);
        assertArrayEquals(new float[] {0f, 1f, 0f}, direction, 1e-6f);
        // Negates the vector in place.
        Matrix.invertV3f(direction);
        assertArrayEquals(new float[] {0f, -1f, 0f}, direction, 1e-6f);
    }

    @Test
    public void sceneKeepsItsLightInViewSpacePointingAtTheLight() {
        Scene scene = new LoadingScene(null);
        scene.directionalLight.color = new float[] {0.5f, 0.6f, 0.7f};
        // Looking from +x at the origin, the light that shines along -y, -z comes from above and
        // from the viewer's left.
        android.opengl.Matrix.setLookAtM(Matrix.viewMatrix, 0, 5f, 0f, 0f, 0f, 0f, 0f, 0f, 1f, 0f);
        scene.directionalLight.direction = new float[] {0f, -2f, -2f};
        // (0, -2, -2) is flipped to point at the light, giving (0, 2, 2), and normalised to (0, h,
        // h). The eye at x = 5 looks along -x with y up, so its right axis is world -z, which
        // gives a view direction of (-h, h, 0).
        scene.updateDirectionalLightVN();
        float half = (float) Math.sqrt(0.5);
        assertArrayEquals(new float[] {-half, half, 0f}, scene.directionalLightVN.direction, 1e-6f);
        // The colour is copied unchanged, with zero tolerance.
        assertArrayEquals(scene.directionalLight.color, scene.directionalLightVN.color, 0f);
    }
}
