/*
 * Uploads vertex floats once to a GL array buffer when constructed, on the GL thread. Later it
 * points attributes into that buffer by byte offset, so draws read the data from the buffer rather
 * than from client memory.
 */
package kz.altenia.graphics.data;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex data uploaded once to a GL array buffer; dataOffset counts bytes.
 */
public class VertexArrayGPU extends VertexArray
{
    private final int bufferId;

    public VertexArrayGPU(float[] vertexData)
    {
    	final int[] buffers = new int[1];
    	GLES20.glGenBuffers(1, buffers, 0);
    	bufferId = buffers[0];

    	// This staging buffer is needed only for the upload; it is not kept after the constructor.
    	FloatBuffer floatBuffer = ByteBuffer.allocateDirect(vertexData.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer()
				.put(vertexData);
    	floatBuffer.position(0);

    	GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
    	GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.length * 4, floatBuffer, GLES20.GL_STATIC_DRAW);
    	// Unbound after the upload; setVertexAttribPointer binds the buffer again each time it is
    	// used.
    	GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride)
    {
    	GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
    	// While a buffer is bound, the last argument is a byte offset into it. For example, a
    	// colour that follows three position floats starts at 12.
    	GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, dataOffset);
    	GLES20.glEnableVertexAttribArray(attributeLocation);
    	// Unbound again, so a CPU-side pointer set later is not read as an offset into this buffer.
    	GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
