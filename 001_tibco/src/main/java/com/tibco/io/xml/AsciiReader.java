/*
 * A US-ASCII form of StrictDecodingReader; all decoding and error mapping happen in the base
 * class.
 */
package com.tibco.io.xml;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads US-ASCII bytes as characters; bytes above 127 fail with sun.io.MalformedInputException.
 */
class AsciiReader extends StrictDecodingReader {
    AsciiReader(InputStream input) {
        super(input, StandardCharsets.US_ASCII);
    }
}
