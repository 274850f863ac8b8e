/*
 * Wraps index data in a direct buffer for GL drawing: byte indices are copied as they are, short
 * indices take two bytes each in native byte order, and the position is reset to 0 so reading
 * starts at the first index.
 */
package kz.altenia.graphics.data;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IndexArrayCPU 
{
    private final Buffer buffer;

    public IndexArrayCPU(byte[] indexData) 
    {
    	buffer = ByteBuffer.allocateDirect(indexData.length)
				.put(indexData);
    	buffer.position(0);
    }
    
    public IndexArrayCPU(short[] indexData) 
    {
    	buffer = ByteBuffer.allocateDirect(indexData.length * 2).
				order(ByteOrder.nativeOrder())
				.asShortBuffer()
				.put(indexData);
    	buffer.position(0);
    }

    public Buffer getBuffer()
    {
        return buffer;
    }
}
