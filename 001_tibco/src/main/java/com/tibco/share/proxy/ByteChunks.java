/*
 * Collects bytes in a list of fixed 4096-byte arrays, so a large buffer grows without copying what
 * it already holds. Writes fill currentChunk, and when it is full it is moved to the chunks vector
 * and a fresh array is started. The stored size is therefore the number of full chunks times 4096
 * plus currentLength. read takes bytes back from the end, last written first, and pulls the last
 * full chunk back into currentChunk when needed. toByteArray copies an optional prefix, then every
 * full chunk in order, then the current chunk. The static helpers read a whole file, or a whole
 * stream through this buffer, into one array.
 */
package com.tibco.share.proxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class ByteChunks  {
    /**
     * Every array held in chunks is exactly this long and completely filled, which byteAt, size
     * and toByteArray rely on.
     */
    public static final int CHUNK_SIZE = 4096;
    
    /**
     * Full chunks, oldest first; stays null until the first chunk fills.
     */
    Vector chunks;
    byte[] currentChunk;
    /**
     * Count of valid bytes in currentChunk, from 0 up to CHUNK_SIZE.
     */
    int    currentLength;

    
    public ByteChunks() {
        reset();
    }
    
    
    
    /**
     * Drops the references instead of clearing the arrays; the next write allocates a new chunk on
     * demand.
     */
    public void reset() {
        chunks = null;
        currentChunk = null;
        currentLength = 0;
    }

    
    
    
    /**
     * On return currentChunk has at least one free slot: a full chunk (currentLength 4096) is
     * pushed onto chunks and replaced by a new empty array.
     */
    private void ensureWritableChunk() {
        
        if ( currentLength == CHUNK_SIZE ) {
            if ( chunks == null ) {
                chunks = new Vector();
            }
            chunks.addElement( currentChunk );
            currentChunk = null;
        }
        if ( currentChunk == null ) {
            currentChunk = new byte[CHUNK_SIZE];
            currentLength = 0;
        }
    }

    
    
    public void write(byte b) {
        ensureWritableChunk();
        currentChunk[currentLength++] = b;
    }

    
    

    /**
     * Copies the first len bytes of the array, filling the current chunk's free space on each
     * pass; e.g. currentLength 4000 and len 200 copies 96 bytes, then starts a new chunk and
     * copies the remaining 104.
     */
    public void write(byte[] bytes, int len) {
        int index = 0;
        
        while ( len > 0 ) {
        
            ensureWritableChunk();
            
            int cnt = CHUNK_SIZE - currentLength; 
            if ( cnt > len ) {
                cnt = len;
                len = 0;
            }
            else {
                len -= cnt;
            }
            
            while ( cnt > 0 ) {
                currentChunk[currentLength++] = bytes[index++];
                cnt--;
            }
        }
    }

    
    
    
    /**
     * Removes and returns the most recently written byte; returns (byte) -1 when nothing is
     * stored.
     */
    public byte read() {
        if (isEmpty()) {
            return (byte) -1;
        }
        
        // Once the current chunk is used up, the last full chunk becomes current with
        // currentLength 4096, so the pre-decrement lands on its last byte.
        if ( currentChunk == null || currentLength < 1 ) {
            loadLastChunk();
        }
        return currentChunk[--currentLength];
    }

    
    
    
    public byte byteAt(int index) {
        if ( isEmpty() ) {
            return (byte) -1;
        }
            
        if ( index < 0 || index >= size() ) {
            return (byte) -1;
        }
        
        // i2 picks the chunk and the remainder the offset; e.g. index 5000 gives chunk 1, offset
        // 904. If i2 equals chunks.size(), the byte lies in currentChunk.
        int i2 = index/CHUNK_SIZE;
        byte[] chunk = (chunks != null) && (i2 < chunks.size())
                        ? (byte[]) chunks.elementAt(i2)
                        : currentChunk;
        return chunk[index - i2 * CHUNK_SIZE];
    }

    
    
    
    public int size() {
        if ( isEmpty() ) {
            return 0;
        }

        // E.g. two full chunks plus 10 bytes in the current one gives 2*4096+10 = 8202.
        return (chunks != null ? chunks.size() : 0) * CHUNK_SIZE + currentLength;
    }

    
    
    public boolean isEmpty() {
        return (chunks == null || chunks.size() < 1) 
                       && (currentChunk == null || currentLength < 1);
    }
    
    
    
    /**
     * Does nothing when there are no full chunks, leaving currentChunk as it was.
     */
    private void loadLastChunk() {
       if ((chunks != null) && 
               (chunks.size() > 0)) {
          currentChunk = (byte[])chunks.elementAt(chunks.size()-1);
          chunks.removeElementAt(chunks.size()-1);
          currentLength = currentChunk.length;
       }
    }
    
    
    
    public byte[] toByteArray() {
        return toByteArray( (byte[]) null );
    }
    
    
    
    /**
     * Result is prepend followed by the stored bytes in write order; a null prepend counts as
     * empty.
     */
    public byte[] toByteArray( byte[] prepend ) {
        
        if ( (prepend == null || prepend.length == 0) && isEmpty() ) {
            return new byte[0];
        }
        
        // If the current chunk is empty, the last full chunk is made current so the final loop
        // copies it; the order and count of bytes stay the same.
        if ( currentChunk == null || currentLength < 1 ) {
            loadLastChunk();
        }
        
        int   len    = prepend == null ? 0 : prepend.length;
        byte[] result = new byte[len + size()];
        int   index  = 0;
        
        // copy the prepends
        for ( int i = 0; i < len; i++ ) {
            result[index++] = prepend[i];
        }
        
        
        // Full chunks are copied whole, since each holds exactly CHUNK_SIZE bytes.
        len = (chunks == null ? 0 : chunks.size());
        for ( int i = 0; i < len; i++ ) {
            byte[] chunk = (byte[])chunks.elementAt(i);
            
            for ( int j = 0; j < CHUNK_SIZE; j++) {
                result[index++] = chunk[j];
            }
        }
        for ( int i = 0; i < currentLength; i++ ) {
            result[index++] = currentChunk[i];
        }
        return result;
    }
    
        
    
    
    
    /**
     * Read file content as bytes 
     * 
     * @param filename
     * @throws IOException
     */
    public static byte[] readFile( String filename ) throws IOException {
          return readFile( new File( filename ));
    }
    
    
    
    
    
    /**
     * Read file content as bytes 
     * 
     * @param f
     * @throws IOException
     */
    public static byte[] readFile( File f ) throws IOException {
        // File.length reports 0 for a file that does not exist, so that case also returns an empty
        // array.
        long len = f.length();
        if ( len < 1 ) {
            return new byte[0];
        }
        byte[] result = new byte[(int)len];
        
        // read it into result
        InputStream is = new FileInputStream( f );
        try {
            is.read( result );
        }
        catch( IOException e ) {
            throw e;
        }
        finally {
            // Errors from close are ignored so they do not replace the read's outcome.
            try { is.close(); }catch (Exception e) { };
        }
        
        return result;
    }
    
    
    
    
    
    /**
    * Reads from the input stream (blocking!) until no more bytes to be read, 
    * closes the stream and returns the bytes
    * 
    * @param is
    * @throws IOException
    */
    public static byte[] readStream( InputStream is ) throws IOException {
        
        try {
            ByteChunks result = new ByteChunks();
            byte[]    block   = new byte[CHUNK_SIZE];
            int               r = 0;
            
            // Each read returns up to 4096 bytes, and only the r bytes actually read are appended;
            // -1 ends the loop.
            while ( ( r = is.read( block ) ) != -1 ) {
                result.write( block, r );
            }
            return result.toByteArray();
        }
        catch ( IOException e ) {
            throw e;
        }
        finally {
            try { is.close(); }catch (Exception e) { }
        }        
    }



}
