/*
 * Base64-encodes bytes written to it, collecting them in groups of three and writing each full
 * group to the wrapped stream as four alphabet characters. A final short group is padded with '='
 * only when flush(true) or close is called, and no line breaks are added to the output.
 */
package com.tibco.net.mime;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A FilterOutputStream implementation for the Base64 content transfer encoding.
 */

public class Base64FilterOutputStream extends FilterOutputStream implements MimeConstants {
    private static final byte PAD = (byte) '=';
    private byte[] inputBuffer = new byte[3];
    private byte[] outputBuffer = new byte[4];
    /**
     * Number of bytes waiting in inputBuffer, from 0 to 2 between calls.
     */
    private int inputCount = 0;

    public Base64FilterOutputStream(OutputStream out) {
        super(out);
    }

    public void write(int b) throws IOException {
        inputBuffer[inputCount++] = (byte) b;

        if (inputCount > 2) {
            inputCount = 0;

            // The masks drop sign-extended bits of negative bytes; for "Man" (77, 97, 110) the
            // 6-bit values are 19, 22, 5 and 46, giving "TWFu".
            outputBuffer[0] = (byte) Base64Codec.toBase64Char((inputBuffer[0] >> 2) & 63);
            outputBuffer[1] = (byte) Base64Codec.toBase64Char(((inputBuffer[0] & 3) << 4)
                    | ((inputBuffer[1] >> 4) & 15));
            outputBuffer[2] = (byte) Base64Codec.toBase64Char(((inputBuffer[1] & 15) << 2)
                    | ((inputBuffer[2] >> 6) & 3));
            outputBuffer[3] = (byte) Base64Codec.toBase64Char(inputBuffer[2] & 63);
            out.write(outputBuffer);
        }
    }

    public void flush() throws IOException {
        flush(false);
    }

    /*
     * At the end of the stream, pads remaining input with '=' characters and sends it to the output stream
     */
    public void flush(boolean endOfStream) throws IOException {
        // Check for remaining input bits
        if (endOfStream && inputCount > 0) {
            outputBuffer[0] = (byte) Base64Codec.toBase64Char((inputBuffer[0] >> 2) & 63);

            // One leftover byte yields two characters and "==", so 77 gives "TQ=="; two leftover
            // bytes yield three characters and one "=".
            if (inputCount == 1) {
                outputBuffer[1] = (byte) Base64Codec.toBase64Char((inputBuffer[0] & 3) << 4);
                outputBuffer[2] = outputBuffer[3] = PAD;
            } else {
                outputBuffer[1] = (byte) Base64Codec.toBase64Char(((inputBuffer[0] & 3) << 4)
                        | ((inputBuffer[1] >> 4) & 15));
                outputBuffer[2] = (byte) Base64Codec.toBase64Char((inputBuffer[1] & 15) << 2);
                outputBuffer[3] = PAD;
            }

            out.write(outputBuffer);
        }

        // A plain flush() reaches this with endOfStream false, so buffered bytes stay unwritten
        // and only the wrapped stream is flushed.
        super.flush();
    }

    /*
     * Write any remaining input bits with padding, then close
     */
    public void close() throws IOException {
        // Padding is written before the wrapped stream closes, so the last partial group reaches
        // the output.
        flush(true);
        super.close();
    }
}
