/*
 * Converts the remark callbacks of XmlRemarkHandler into calls on an XmlRemarkListener, with one
 * method for each severity: fatal error, error, warning, info and plain remark. Each callback
 * forwards the exception and message unchanged, but passes null for both the logical and the
 * physical context, so the XmlContext and SAX Locator never reach the listener. An
 * XmlBindingException thrown by the listener is wrapped in a SAXException, which is the exception
 * these methods declare.
 */
package com.tibco.xml.validation.factory.rooted;

import com.tibco.xml.binding.XmlBindingException;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkListener;
import com.tibco.xml.channel.remark.XmlRemarkLogicalContextProvider;
import com.tibco.xml.channel.remark.XmlRemarkPhysicalContextProvider;
import com.tibco.xml.data.context.XmlContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

class RemarkListenerAdapter implements XmlRemarkHandler {

    /**
     * Receives every remark; set once in the constructor and kept for the adapter's lifetime.
     */
    private final XmlRemarkListener listener;

    public RemarkListenerAdapter(XmlRemarkListener listener) {
        this.listener = listener;
    }

    //==========================================================================
    // Inherited methods:
    //==========================================================================

    public void fatalError(XmlContext context, Locator locator, Exception exception,
            String string) throws SAXException {
        // Both context arguments resolve to null, since the converters below ignore their inputs.
        try {
            listener.fatalError(toLogicalContext(context), toPhysicalContext(locator),
                                exception, string);
        } catch (XmlBindingException e) {
            // The binding failure is kept as the cause, so the caller of this handler can still
            // reach it.
            throw new SAXException(e);
        }
    }

    public void error(XmlContext context, Locator locator, Exception exception,
            String string) throws SAXException {
        try {
            listener.error(toLogicalContext(context), toPhysicalContext(locator),
                           exception, string);
        } catch (XmlBindingException e) {
            throw new SAXException(e);
        }
    }

    public void warning(XmlContext context, Locator locator, Exception exception,
            String string) throws SAXException {
        try {
            listener.warning(toLogicalContext(context), toPhysicalContext(locator),
                             exception, string);
        } catch (XmlBindingException e) {
            throw new SAXException(e);
        }
    }

    public void info(XmlContext context, Locator locator, Exception exception,
            String string) throws SAXException {
        try {
            listener.info(toLogicalContext(context), toPhysicalContext(locator),
                          exception, string);
        } catch (XmlBindingException e) {
            throw new SAXException(e);
        }
    }

    public void remark(XmlContext context, Locator locator, Exception exception,
            String string) throws SAXException {
        try {
            listener.remark(toLogicalContext(context), toPhysicalContext(locator),
                            exception, string);
        } catch (XmlBindingException e) {
            throw new SAXException(e);
        }
    }

    // No logical context is passed on to the listener.
    private static XmlRemarkLogicalContextProvider toLogicalContext(XmlContext context) {
        // Returns null for any input, including a null context.
        return null;
    }

    // No physical context is passed on to the listener.
    private static XmlRemarkPhysicalContextProvider toPhysicalContext(Locator locator) {
        // Returns null for any locator, so no line or column position reaches the listener.
        return null;
    }

}
