/*
 * Checks, through the FakeGLES20 shadow, how each shape and each Mesh points its vertex attributes
 * at a shader and which draw call it then issues, and that Mesh can read vertex and index files
 * from the app's assets. setUp starts the Kaleidoscope activity and builds the shared assets so
 * the static Scene shader programs exist before any bindData call. Each check clears the recorded
 * GL calls, binds, draws and compares the filtered call strings. An attribute entry gives the
 * name, the component count, the stride in bytes, then the offset: in floats for data kept on the
 * CPU (false) and in bytes for data uploaded to the GPU (true).
 */
package kz.altenia.android.objects;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetManager;
import android.opengl.GLES20;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import kz.altenia.FakeGLES20;
import kz.altenia.game.Scene;
import kz.altenia.kaleidoscope.Kaleidoscope;
import kz.altenia.shader.ShaderProgram;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGLES20.class)
public class ShapesTest {
    /**
     * Taken from the started activity and passed to the Mesh constructors that read files under
     * mesh/.
     */
    private AssetManager assets;

    @Before
    public void setUp() {
        Kaleidoscope game = Robolectric.buildActivity(Kaleidoscope.class).setup().get();
        // Fills the static Scene.shaderProgram fields that every bindData call below receives.
        game.getScene().createSharedAssets();
        assets = game.getAssets();
    }

    /** The attribute pointers that bind sets, then what draw draws. */
    private static List<String> drawn(Runnable bind, Runnable draw) {
        // Clearing first leaves only the calls that bind and draw make.
        FakeGLES20.reset();
        bind.run();
        draw.run();
        // Keeps only attribute-pointer calls and draw calls and drops everything else, so the
        // expected lists stay short.
        return FakeGLES20.calls.stream().filter(call -> call.startsWith("a_") || call.startsWith("draw"))
                .collect(Collectors.toList());
    }

    private static List<String> drawn(Mesh mesh, ShaderProgram program) {
        return drawn(() -> mesh.bindData(program), mesh::draw);
    }

    @Test
    public void shapesPointEachAttributeAtItsSliceAndDraw() {
        Quad quadCpu = new Quad(false);
        // Quad's vertex is 11 floats (stride 44 = 11 × 4): position at float 0, normal at 3,
        // colour at 6, texture coordinates at 9. Each program points only at the attributes it
        // reads.
        assertEquals(List.of("a_Position 3 stride 44 float 0", "a_Normal 3 stride 44 float 3",
                        "a_TextureCoordinates 2 stride 44 float 9", "drawArrays " + GLES20.GL_TRIANGLE_FAN + " 0 4"),
                drawn(() -> quadCpu.bindData(Scene.shaderProgramLambertTexturePV), quadCpu::draw));
        // On the GPU the offsets are in bytes, so colour at float 6 shows as byte 24.
        Quad quadGpu = new Quad(true);
        assertEquals(List.of("a_Position 3 stride 44 byte 0", "a_Color 3 stride 44 byte 24",
                        "drawArrays " + GLES20.GL_TRIANGLE_FAN + " 0 4"),
                drawn(() -> quadGpu.bindData(Scene.shaderProgramLuminousColor), quadGpu::draw));

        // Triangle uses the same 11-float layout: the normal at byte 12 is float 3 and the texture
        // coordinates at byte 36 are float 9.
        Triangle triangleGpu = new Triangle(true);
        assertEquals(List.of("a_Position 3 stride 44 byte 0", "a_Normal 3 stride 44 byte 12",
                        "a_TextureCoordinates 2 stride 44 byte 36", "drawArrays " + GLES20.GL_TRIANGLES + " 0 3"),
                drawn(() -> triangleGpu.bindData(Scene.shaderProgramBlinnTexturePP), triangleGpu::draw));
        Triangle triangleCpu = new Triangle(false);
        assertEquals(List.of("a_Position 3 stride 44 float 0", "a_Color 3 stride 44 float 6",
                        "drawArrays " + GLES20.GL_TRIANGLES + " 0 3"),
                drawn(() -> triangleCpu.bindData(Scene.shaderProgramLuminousColor), triangleCpu::draw));

        Octahedron octahedronCpu = new Octahedron(false);
        Octahedron octahedronGpu = new Octahedron(true);
        // Twelve vertices drawn as two fans of six, the second fan starting at vertex 6.
        List<String> fans = List.of("drawArrays " + GLES20.GL_TRIANGLE_FAN + " 0 6",
                "drawArrays " + GLES20.GL_TRIANGLE_FAN + " 6 6");
        // An Octahedron vertex is 6 floats (stride 24): position, then colour at float 3, which is
        // byte 12 on the GPU.
        assertEquals(List.of("a_Position 3 stride 24 float 0", "a_Color 3 stride 24 float 3", fans.get(0), fans.get(1)),
                drawn(() -> octahedronCpu.bindData(Scene.shaderProgramLuminousColor), octahedronCpu::draw));
        assertEquals(List.of("a_Position 3 stride 24 byte 0", "a_Color 3 stride 24 byte 12", fans.get(0), fans.get(1)),
                drawn(() -> octahedronGpu.bindData(Scene.shaderProgramLuminousColor), octahedronGpu::draw));
        // However many are made, each corner stays within its noise of the escribed sphere.
        for (int i = 0; i < 1000; i++) new Octahedron(false);
        // vertexData is static, so every Octahedron writes into this one array, read here by
        // reflection.
        float[] made = ReflectionHelpers.getStaticField(Octahedron.class, "vertexData");
        // With a 6-float stride these offsets are vertices 0 to 4 and 6. Each one's distance from
        // the origin, hypot of x and y and then z, must lie within 0.037 of
        // RADIUS_ESCRIBED_SPHERE.
        for (int corner : new int[] {0, 6, 12, 18, 24, 36})
            assertEquals(Octahedron.RADIUS_ESCRIBED_SPHERE,
                    Math.hypot(Math.hypot(made[corner], made[corner + 1]), made[corner + 2]), 0.037);

        // Six floats per vertex, position and normal, with 36 vertices drawn as plain triangles.
        MonoCube cube = new MonoCube();
        assertEquals(List.of("a_Position 3 stride 24 byte 0", "a_Normal 3 stride 24 byte 12",
                        "drawArrays " + GLES20.GL_TRIANGLES + " 0 36"),
                drawn(() -> cube.bindData(Scene.shaderProgramLambertMonoPP), cube::draw));
        // Square and Point use two-float positions (stride 8). Square loops over 4 corners and
        // Point draws one vertex.
        Square square = new Square();
        assertEquals(List.of("a_Position 2 stride 8 byte 0", "drawArrays " + GLES20.GL_LINE_LOOP + " 0 4"),
                drawn(() -> square.bindData(Scene.shaderProgramLuminousMono), square::draw));
        Point point = new Point();
        assertEquals(List.of("a_Position 2 stride 8 byte 0", "drawArrays " + GLES20.GL_POINTS + " 0 1"),
                drawn(() -> point.bindData(Scene.shaderProgramLuminousMono), point::draw));

        // Zeroed data of 24 floats. At 8 floats (32 bytes) per P3N3T2 vertex that is the 3
        // vertices the draw calls expect.
        float[] p3n3t2 = new float[8 * 3];
        assertEquals(List.of("a_Position 3 stride 32 float 0", "a_Normal 3 stride 32 float 3",
                        "a_TextureCoordinates 2 stride 32 float 6", "drawArrays " + GLES20.GL_TRIANGLES + " 0 3"),
                drawn(new Mesh(Mesh.VertexFormat.P3N3T2, p3n3t2, false), Scene.shaderProgramBlinnTexturePV));
        assertEquals(List.of("a_Position 3 stride 32 byte 0", "a_Normal 3 stride 32 byte 12",
                        "a_TextureCoordinates 2 stride 32 byte 24", "drawArrays " + GLES20.GL_TRIANGLES + " 0 3"),
                drawn(new Mesh(Mesh.VertexFormat.P3N3T2, p3n3t2, true), Scene.shaderProgramLambertTexturePP));
    }

    @Test
    public void meshReadsItsVerticesAndIndicesFromAssets() {
        // Loaded with an index file, the mesh draws with drawElements over 6 indices instead of
        // drawArrays.
        Mesh indexed = new Mesh(Mesh.VertexFormat.P3C3, assets, "mesh/square.vtx", "mesh/square.idx", false);
        assertEquals(List.of("a_Position 3 stride 24 float 0", "a_Color 3 stride 24 float 3", "drawElements 6 from 6"),
                drawn(indexed, Scene.shaderProgramLuminousColor));

        // On the GPU the index buffer is bound while it draws, then let go.
        Mesh uploaded = new Mesh(Mesh.VertexFormat.P3C3, assets, "mesh/square.vtx", "mesh/square.idx", true);
        // Only draw runs here, so the list holds just the index buffer bind, the draw and the
        // unbind. The expected buffer id comes from FakeGLES20.lastBuffer().
        FakeGLES20.reset();
        uploaded.draw();
        assertEquals(List.of("bindBuffer " + FakeGLES20.lastBuffer(), "drawElements 6 byte 0", "bindBuffer 0"),
                FakeGLES20.calls);

        // The same vertex file read as P2T2 (4 floats, 16 bytes) with no index file, so its six
        // vertices are drawn directly as triangles.
        Mesh unindexed = new Mesh(Mesh.VertexFormat.P2T2, assets, "mesh/square.vtx", false);
        assertEquals(List.of("a_Position 2 stride 16 float 0", "a_TextureCoordinates 2 stride 16 float 2",
                        "drawArrays " + GLES20.GL_TRIANGLES + " 0 6"),
                drawn(unindexed, Scene.shaderProgramLuminousTexture));
    }
}
