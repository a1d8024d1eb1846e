/*
 * Turns a StreamSource into a SAX InputSource, preferring the byte stream over the reader and the
 * reader over the system id, and copies the public and system ids in every case.
 */
package com.tibco.xml.transform.trax;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

class SourceConverter {
    
    public static InputSource getInputSource(StreamSource streamSource) {
        InputSource inputSource;
        InputStream stream = streamSource.getInputStream();
        if (stream != null) {
            inputSource = new InputSource(stream);
        } else {
            Reader reader = streamSource.getReader();
            if (reader == null && streamSource.getSystemId() == null) {
                // With neither a stream, a reader nor a system id, a fixed one-element document is parsed.
                reader = new StringReader("<foo/>");
            }
            // With only a system id, e.g. "in.xml", reader is still null here, so an empty
            // InputSource is made and the system id set below is what the parser has to go on.
            inputSource = (reader != null) ? new InputSource(reader) : new InputSource();
        }
        inputSource.setPublicId(streamSource.getPublicId());
        inputSource.setSystemId(streamSource.getSystemId());
        return inputSource;
    }

}
