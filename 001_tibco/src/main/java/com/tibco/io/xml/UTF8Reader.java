/*
 * A UTF-8 form of StrictDecodingReader; a malformed byte sequence surfaces through the base
 * class's strict decoder.
 */
package com.tibco.io.xml;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads UTF-8 bytes as characters; invalid bytes fail with sun.io.MalformedInputException.
 */
class UTF8Reader extends StrictDecodingReader {
    UTF8Reader(InputStream input) {
        super(input, StandardCharsets.UTF_8);
    }
}
