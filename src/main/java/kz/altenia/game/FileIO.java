/*
 * File access contract: bundled assets can only be read, while plain files can be read and
 * written, and each method can throw IOException.
 */
package kz.altenia.game;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO 
{
    public InputStream readAsset (String filepath) throws IOException;
    public InputStream readFile (String filepath) throws IOException;
    public OutputStream writeFile (String filepath) throws IOException;
}
