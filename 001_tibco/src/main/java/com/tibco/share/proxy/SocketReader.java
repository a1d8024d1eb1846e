/*
 * Offers two blocking readers for a proxy's reply: one for a known number of bytes, and one for an
 * HTTP header block that ends at a blank line.
 */
package com.tibco.share.proxy;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Blocking reads of a proxy's replies from a socket stream.
 */
class SocketReader {

    /**
     * Reads exactly count bytes; the stream ending first is an EOFException.
     */
    static byte[] readBytes(InputStream is, int count) throws IOException {
        byte[] result = new byte[count];
        int done = 0;
        while (done < count) {
            // A single read may return fewer bytes than asked, so the loop goes on until count is
            // reached; for example, count 10 with reads of 6 and then 4 brings done to 6, then 10.
            int r = is.read(result, done, count - done);
            if (r < 0) {
                throw new EOFException("Connection closed after " + done + " of " + count + " bytes");
            }
            done += r;
        }
        return result;
    }

    /**
     * Reads an HTTP header block up to and including the empty line (CRLF CRLF), or to the end of
     * the stream, and returns it.
     */
    static byte[] readHeader(InputStream is) throws IOException {
        ByteChunks header = new ByteChunks();
        int c;
        // Reading one byte at a time stops exactly at the terminator, which leaves any bytes after
        // the header in the stream for the tunnel.
        while ((c = is.read()) != -1) {
            header.write((byte) c);
            int n = header.size();
            // The last four bytes must be CR LF CR LF, and testing n >= 4 first keeps every byteAt
            // index in range; all bytes read, the terminator included, are returned.
            if (c == '\n' && n >= 4 && header.byteAt(n - 2) == '\r' && header.byteAt(n - 3) == '\n'
                    && header.byteAt(n - 4) == '\r') {
                break;
            }
        }
        return header.toByteArray();
    }
}
