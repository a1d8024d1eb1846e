/*
 * Decodes an HTTP-style chunked body: each chunk starts with a hexadecimal size line, optionally
 * followed by ';' and extensions, and read returns the chunk's bytes one at a time until a size of
 * zero ends the stream. The lines after each chunk's data are skipped before the next size line is
 * parsed. Size parsing and data reads share the wrapped stream, so every byte must go through this
 * object.
 */
package com.tibco.net.mime;

import java.io.IOException;
import java.io.InputStream;

public class ChunkedInputStream extends InputStream {
    protected InputStream m_originalStream;

    /**
     * Counts down as data bytes are returned; 0 means the next read must parse a size line.
     */
    protected int m_remainingChunkBytes; // number of bytes remaining in the
    // current chunk

    protected boolean m_atEndOfChunkData; // at end of a chunk of data

    protected boolean m_done; // set at the last chunk or when closed

    public ChunkedInputStream(InputStream originalStream) {
        super();
        this.m_originalStream = originalStream;
        this.m_remainingChunkBytes = 0;
        this.m_atEndOfChunkData = false;
    }

    public synchronized int read() throws IOException {
        if (this.m_done)
            return -1;

        if (this.m_remainingChunkBytes == 0) {
            // After a finished chunk, lines are discarded up to and including the first empty one,
            // which consumes the line ending after the data so the next line is a size line.
            if (this.m_atEndOfChunkData)
                skipTrailers();

            this.m_remainingChunkBytes = readChunkSize();
            // A zero size marks the last chunk, so this and every later read return -1.
            this.m_done = (this.m_remainingChunkBytes == 0);
        }

        if (this.m_remainingChunkBytes == 0) {
            this.m_done = true;
            return -1;
        }

        this.m_remainingChunkBytes -= 1;
        this.m_atEndOfChunkData = (this.m_remainingChunkBytes == 0);

        return this.m_originalStream.read();
    }

    private int readChunkSize() throws IOException {
        String chunkSize = readLine();

        // Extensions after ';' are dropped, so "1A;name=x" becomes "1A" and is parsed as 26 bytes;
        // a non-hex line makes Integer.parseInt throw NumberFormatException.
        if (chunkSize.indexOf(';') >= 0)
            chunkSize = chunkSize.substring(0, chunkSize.indexOf(';'));

        return Integer.parseInt(chunkSize.trim(), 16);
    }

    private void skipTrailers() throws IOException {
        while (readLine().length() != 0)
            ;

        this.m_atEndOfChunkData = false;
    }

    public synchronized int available() throws IOException {
        if (this.m_done)
            return 0;

        // The real byte count is not computed; any value other than 0 only signals that the stream
        // is not finished.
        return Integer.MAX_VALUE; // avoid real calculation
    }

    public synchronized void close() throws IOException {
        this.m_originalStream.close();
        this.m_done = true;
    }

    /**
     * '\r' characters are dropped and '\n' ends the line, so "1A\r\n" yields "1A"; end of stream
     * also ends the line, possibly with an empty result.
     */
    protected String readLine() throws IOException {
        StringBuffer result = new StringBuffer();

        while (true) {
            int nextChar = this.m_originalStream.read();
            if (nextChar == -1)
                break;
            else if (nextChar == (int) '\r')
                ;
            else if (nextChar == (int) '\n')
                break;
            else
                result.append((char) nextChar);
        }

        return result.toString();
    }

}
