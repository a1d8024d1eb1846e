/*
 * Holds a URI together with an input stream opened from it. The constructor opens the first
 * stream, so an unreadable URI fails construction, and each restartStream call opens a new stream.
 */
package com.tibco.io.uri;

import com.tibco.io.ReusableInputStreamSource;

import java.io.IOException;
import java.io.InputStream;

public class UriStreamSource implements ReusableInputStreamSource {

    private URI           uri;
    private InputStream   stream;
    
    public InputStream getStream() { return stream; }
    public InputStream restartStream() throws IOException {
        stream = null;
        stream = uri.createInputStream();
        return stream;
    }

    public String getName() { return uri.getFullName(); }

    public UriStreamSource( URI pUri ) throws IOException {
        uri    = pUri;
        restartStream();
    }

}
