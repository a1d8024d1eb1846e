/*
 * Wraps an InputStreamReader whose decoder reports bad input instead of replacing it, and turns
 * the resulting CharacterCodingException into a bare MalformedInputException. Subclasses only
 * choose the charset.
 */
package com.tibco.io.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import sun.io.MalformedInputException;

/**
 * A reader that decodes its bytes strictly and reports invalid input as MalformedInputException
 * without a message, so that XMLStreamReader locates the bad byte itself.
 */
abstract class StrictDecodingReader extends Reader {
    private final Reader reader;

    StrictDecodingReader(InputStream input, Charset charset) {
        // Passing a configured decoder, rather than just the Charset (which InputStreamReader
        // decodes with replacement characters), makes malformed or unmappable bytes throw instead
        // of being silently replaced.
        reader = new InputStreamReader(input, charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT));
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        try {
            return reader.read(cbuf, off, len);
        } catch (CharacterCodingException e) {
            // The cause and its message are dropped here; the caller sees only the exception type.
            throw new MalformedInputException();
        }
    }

    /**
     * Closing the InputStreamReader also closes the InputStream passed to the constructor.
     */
    public void close() throws IOException {
        reader.close();
    }
}
