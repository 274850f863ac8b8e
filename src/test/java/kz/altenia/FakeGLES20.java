/*
 * Stands in for GLES20 under Robolectric, so shader and drawing code can be tested without a GPU.
 * Shader sources are stored by id, attaching a shader appends its source to the program's text,
 * and location lookups search that text. Each name found gets one index, shared across all
 * programs. The recording calls turn locations back into names, so tests can assert on readable
 * strings. reset clears the recordings between tests but keeps the sources, names and buffer
 * count.
 */
package kz.altenia;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * GLES20 for the tests: a shader compiles when it has a main function, a location is found when
 * the program's GLSL declares that name, and the calls that draw are written down in calls.
 */
@Implements(GLES20.class)
public class FakeGLES20 extends ShadowGLES20 {
    /**
     * Each entry is one recorded call in a fixed text form, such as bindBuffer 3 or drawElements 6
     * byte 0. Tests compare against these exact strings.
     */
    public static final List<String> calls = new ArrayList<>();
    /**
     * Copies of every value sent to u_MvpMatrix, in call order.
     */
    public static final List<float[]> mvpMatrices = new ArrayList<>();
    private static final Map<Integer, String> sources = new HashMap<>();
    /**
     * A name's position in this list is the location handed out. The first name found is 0, the
     * next is 1, and a name seen again in any program gets the same location.
     */
    private static final List<String> names = new ArrayList<>();
    private static int bufferCount;

    public static void reset() {
        calls.clear();
        mvpMatrices.clear();
    }

    public static long count(String call) {
        return calls.stream().filter(call::equals).count();
    }

    public static int lastBuffer() {
        return bufferCount;
    }

    /**
     * A -1 from a failed lookup is written as none.
     */
    private static String name(int location) {
        return location < 0 ? "none" : names.get(location);
    }

    private static int locate(int program, String qualifier, String name) {
        // The declaration must read qualifier, one type word, the name and a semicolon, with
        // single spaces. So uniform mat4 u_MvpMatrix; matches, while a precision word before the
        // type or an array size after the name does not.
        if (!Pattern.compile(qualifier + " \\w+ " + name + ";").matcher(sources.getOrDefault(-program, "")).find()) {
            return -1;
        }
        if (!names.contains(name)) {
            names.add(name);
        }
        return names.indexOf(name);
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        sources.put(shader, source);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        // Any status query reports success when the source has a main function, whatever pname
        // asks for.
        params[offset] = sources.get(shader).contains("void main()") ? 1 : 0;
    }

    /** Programs keep their shaders' sources under the negated program id. */
    @Implementation
    protected static void glAttachShader(int program, int shader) {
        // Each attached shader's source is concatenated after the ones already attached, so one
        // program's text holds both shaders.
        sources.merge(-program, sources.get(shader), String::concat);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return locate(program, "uniform", name);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return locate(program, "attribute", name);
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        // Ids start at 1 and keep counting across tests, because reset leaves bufferCount alone.
        buffers[offset] = ++bufferCount;
    }

    @Implementation
    protected static void glBindBuffer(int target, int buffer) {
        calls.add("bindBuffer " + buffer);
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset) {
        calls.add(name(index) + " " + size + " stride " + stride + " byte " + offset);
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer data) {
        // For the client-memory variant, the recorded number is the buffer's position in elements,
        // marked float, not a byte offset.
        calls.add(name(index) + " " + size + " stride " + stride + " float " + data.position());
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        calls.add("drawArrays " + mode + " " + first + " " + count);
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        calls.add("drawElements " + count + " byte " + offset);
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
        calls.add("drawElements " + count + " from " + indices.limit());
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        calls.add("bindTexture " + texture);
    }

    @Implementation
    protected static void glTexParameteri(int target, int pname, int param) {
        calls.add("texParameter " + pname + " " + param);
    }

    @Implementation
    protected static void glGenerateMipmap(int target) {
        calls.add("mipmap");
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        calls.add(name(location));
        if (name(location).equals("u_MvpMatrix")) {
            // Cloned because callers reuse the shared matrix arrays, which would change a stored
            // reference later.
            mvpMatrices.add(value.clone());
        }
    }

    @Implementation
    protected static void glUniform3fv(int location, int count, float[] value, int offset) {
        // Records three values from offset, whatever count says.
        calls.add(name(location) + " " + Arrays.toString(Arrays.copyOfRange(value, offset, offset + 3)));
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, float[] value, int offset) {
        calls.add(name(location) + " " + Arrays.toString(Arrays.copyOfRange(value, offset, offset + 4)));
    }

    @Implementation
    protected static void glUniform1f(int location, float value) {
        calls.add(name(location) + " " + value);
    }

    @Implementation
    protected static void glUniform1i(int location, int value) {
        calls.add(name(location) + " " + value);
    }
}
