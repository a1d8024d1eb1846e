package com.tibco.xml.transform.node;

import com.tibco.xml.xquery.ExprException;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Wraps an ExprException, IOException or SAXException.
 *
 */
public class TransformException extends Exception {

    /**
     * Every constructor sets this; it is not passed to Exception's own cause, so getCause() does
     * not return it.
     */
    public final Throwable cause;

    /**
     * @param e the wrapped exception, not null
     */
    public TransformException(ExprException e) {
        super();
        // Null is rejected, so cause is never null once the object is constructed.
        if (e == null) {
            throw new IllegalArgumentException();
        }

        this.cause = e;
    }

    /**
     * @param e the wrapped exception, not null
     */
    public TransformException(IOException e) {
        if (e == null) {
            throw new IllegalArgumentException();
        }

        this.cause = e;
    }

    /**
     * @param e the wrapped exception, not null
     */
    public TransformException(SAXException e) {
        if (e == null) {
            throw new IllegalArgumentException();
        }
        this.cause = e;
    }
}
