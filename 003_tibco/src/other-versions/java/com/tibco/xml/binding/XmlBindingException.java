/*
 * Wraps one of four checked failure types from binding work: IO, SAX, remark or expression errors.
 */
package com.tibco.xml.binding;

import com.tibco.xml.channel.remark.XmlRemarkException;
import com.tibco.xml.xquery.ExprException;

import java.io.IOException;

import org.xml.sax.SAXException;

public class XmlBindingException extends Exception {
    
    /**
     * The wrapped exception, never null because each constructor rejects null with
     * IllegalArgumentException; it is not passed to the superclass, so read it from this field.
     */
    public final Throwable cause;

    public XmlBindingException(IOException aCause) {
        if (aCause == null) throw new IllegalArgumentException("cause is null");
        cause = aCause;
    }

    public XmlBindingException(SAXException aCause) {
        if (aCause == null) throw new IllegalArgumentException("cause is null");
        cause = aCause;
    }

    public XmlBindingException(XmlRemarkException aCause) {
        if (aCause == null) throw new IllegalArgumentException("cause is null");
        cause = aCause;
    }

    public XmlBindingException(ExprException aCause) {
        if (aCause == null) throw new IllegalArgumentException("cause is null");
        cause = aCause;
    }
}
