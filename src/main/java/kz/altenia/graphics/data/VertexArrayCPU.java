/*
 * Keeps vertex floats in a direct buffer and points GL attributes straight at it, so GL reads the
 * data from client memory at each draw.
 */
package kz.altenia.graphics.data;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex data kept on the CPU side in a direct buffer; dataOffset counts floats.
 */
public class VertexArrayCPU extends VertexArray
{
    private final FloatBuffer floatBuffer;

    public VertexArrayCPU(float[] vertexData)
    {
    	// Four bytes per float, in native byte order so GL reads the values as written.
    	floatBuffer = ByteBuffer.allocateDirect(vertexData.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer()
				.put(vertexData);
    	floatBuffer.position(0);
    }

    @Override
    public void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride)
    {
    	// The buffer's position is where GL starts reading this attribute.
    	floatBuffer.position(dataOffset);
    	// stride is in bytes while dataOffset counts floats. For example, dataOffset 3 with stride
    	// 24 starts at the fourth float of each 6-float vertex.
    	GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, floatBuffer);
    	GLES20.glEnableVertexAttribArray(attributeLocation);
    	// The position goes back to 0 for the next attribute set on this buffer; the pointer just
    	// passed was taken at dataOffset.
    	floatBuffer.position(0);
    }
}
