/*
 * Stand-in for sun.io.ByteToCharConverter of the old JDK charset converters (gone from current
 * JDKs), with the members the project calls. It decodes through java.nio.charset and reports
 * malformed input with the index of the offending byte.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

public class ByteToCharConverter {
    private final CharsetDecoder decoder;
    private int nextByteIndex;

    private ByteToCharConverter(Charset charset) {
        decoder = charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
    }

    /**
     * A converter for the named encoding.
     */
    public static ByteToCharConverter getConverter(String encoding) throws UnsupportedEncodingException {
        try {
            return new ByteToCharConverter(Charset.forName(encoding));
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(encoding);
        }
    }

    /**
     * Converts input[inOff, inEnd) into output from outOff on and returns the number of chars
     * written; a sequence cut at the end of the input is kept for the next call.
     *
     * @throws MalformedInputException at invalid bytes; nextByteIndex() then gives the index
     *         just after them
     */
    public int convert(byte[] input, int inOff, int inEnd, char[] output, int outOff, int outEnd)
            throws MalformedInputException {
        ByteBuffer in = ByteBuffer.wrap(input, inOff, inEnd - inOff);
        CharBuffer out = CharBuffer.wrap(output, outOff, outEnd - outOff);
        CoderResult result = decoder.decode(in, out, false);
        nextByteIndex = in.position();
        // An output array that fills up is not an error here, so convert just returns the chars
        // written so far. The JDK class threw ConversionBufferFullException in that case. An
        // unmappable character also ends up as MalformedInputException here, where the JDK class
        // threw UnknownCharacterException.
        if (result.isError()) {
            nextByteIndex += result.length();
            decoder.reset();
            throw new MalformedInputException();
        }
        return out.position() - outOff;
    }

    /**
     * The index in the input of the next byte to convert (after an error: just after the bad
     * bytes).
     */
    public int nextByteIndex() {
        return nextByteIndex;
    }
}
