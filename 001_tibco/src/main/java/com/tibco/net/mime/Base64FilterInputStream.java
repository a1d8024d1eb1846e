package com.tibco.net.mime;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;

/**
 * A FilterInputStream implementation for the Base64 content transfer encoding.
 */

public class Base64FilterInputStream extends InputStream {
    // Base64 encoded content
    private InputStream in;

    // Storage for encoded content read from the source stream
    StringBuffer encodedBuffer = new StringBuffer();

    /**
     * Any value works at first, since decodedBytes is still null. -1 later marks the end for good.
     */
    private int position = 3;
    private byte[] decodedBytes = null;

    public Base64FilterInputStream(InputStream in) {
        this.in = in;
    }

    public int read() throws IOException {
        int value = -1;

        if (position == -1) {
            return -1;
        }

        if (decodedBytes == null || position == decodedBytes.length) {
            // No more decoded bytes, decode more octets from source stream
            encodedBuffer.delete(0, encodedBuffer.length());

            int c = 0;
            // 1024 is a multiple of 4, so a full batch decodes on its own. Any padding must fall
            // in the last batch.
            int limit = 1024;
            while (encodedBuffer.length() < limit) {
                c = in.read();

                if (c == -1) {
                    break;
                } else if (!Character.isWhitespace((char) c)) {
                    encodedBuffer.append((char) c);
                }
            }

            // Encoded data ending at the end of the source stream must be a
            // multiple of four characters.
            if (encodedBuffer.length() % 4 != 0) {
                // A length that is not a multiple of 4 is an error only at the end of the source;
                // a full batch is always 1024.
                if (c == -1) {
                    throw new StreamCorruptedException("Unexpected end of file");
                }
            }

            // Return no data when no octets read from source stream.
            if (encodedBuffer.length() > 0) {
                // Decode more octets from source stream and reset index
                decodedBytes = Base64Codec.decodeBase64(encodedBuffer.toString());
                position = 0;
            } else {
                position = -1;
                decodedBytes = null;
                return -1;
            }
        }

        value = decodedBytes[position++];

        // convert 8-bit signed [-128,127] to unsigned [0,255]
        if (value < 0) {
            // Example: byte -1 is returned as 255, so only -1 itself means end of stream.
            value = 256 + value;
        }

        return value;
    }

    public void close() throws IOException {
        in.close();
    }
}
