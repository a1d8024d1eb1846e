package com.tibco.xml.util;

import com.tibco.util.WrappedException;

/**
 * The content exception is a wrapper exception used when streaming
 * content using Content*Sink interfaces.
 */
public class ContentException extends WrappedException {

    /**
     * Wraps a failure raised while streaming into a sink so it propagates as a ContentException.
     */
    public ContentException(Throwable cause) {
        super(cause);
    }

    public ContentException(String message) {
        super(message);
    }
}
