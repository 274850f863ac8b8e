/*
 * Base for vertex storage; subclasses bind part of their data to a shader attribute.
 */
package kz.altenia.graphics.data;

public abstract class VertexArray {
    
	public abstract void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride);
    
}
