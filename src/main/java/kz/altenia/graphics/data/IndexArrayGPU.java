/*
 * Copies an index array into a new GL buffer when constructed, which must happen on the GL thread
 * with a current context. Afterwards only the buffer id is kept, to be bound as
 * GL_ELEMENT_ARRAY_BUFFER when drawing.
 */
package kz.altenia.graphics.data;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Indices uploaded once to a GL element array buffer, drawn as GL_UNSIGNED_SHORT.
 */
public class IndexArrayGPU
{
    private final int bufferId;

    public IndexArrayGPU(short[] indexData)
    {
    	final int[] buffers = new int[1];
    	GLES20.glGenBuffers(1, buffers, 0);
    	bufferId = buffers[0];

    	// Two bytes per short, in native byte order, in a direct buffer that GL can read.
    	ShortBuffer shortBuffer = ByteBuffer.allocateDirect(indexData.length * 2)
				.order(ByteOrder.nativeOrder())
				.asShortBuffer()
				.put(indexData);
    	// The position is rewound to 0 after put, so glBufferData reads from the first index.
    	shortBuffer.position(0);

    	GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferId);
    	GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexData.length * 2, shortBuffer, GLES20.GL_STATIC_DRAW);
    	// Unbinding keeps later indexed draws from reading this buffer unless it is bound again.
    	GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public int getBufferId()
    {
        return bufferId;
    }
}
