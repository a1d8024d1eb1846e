/*
 * Adapts an XmlRemarkListener to the XmlRemarkHandler interface the validator reports through.
 * Each of the five severity methods forwards the message and exception to the listener method of
 * the same name. The context and locator go through two helpers that both return null. Any
 * XmlBindingException from the listener is rethrown wrapped in a SAXException.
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

class ListenerRemarkHandler implements XmlRemarkHandler {

    private final XmlRemarkListener listener;

    public ListenerRemarkHandler(XmlRemarkListener aListener) {
        this.listener = aListener;
    }
    /**
     * The catch is needed because these handler methods may only throw SAXException; the
     * listener's XmlBindingException is kept as the cause, and error, warning, info and remark
     * repeat the same pattern.
     */
    public void fatalError(XmlContext context, Locator location,
            Exception e, String msg) throws SAXException {
        try {
            listener.fatalError(toLogicalContext(context), toPhysicalContext(location), e, msg);
        } catch (XmlBindingException xbe) {
            throw new SAXException(xbe);
        }
    }
    public void error(XmlContext context, Locator location,
            Exception e, String msg) throws SAXException {
        try {
            listener.error(toLogicalContext(context), toPhysicalContext(location), e, msg);
        } catch (XmlBindingException xbe) {
            throw new SAXException(xbe);
        }
    }
    public void warning(XmlContext context, Locator location,
            Exception e, String msg) throws SAXException {
        try {
            listener.warning(toLogicalContext(context), toPhysicalContext(location), e, msg);
        } catch (XmlBindingException xbe) {
            throw new SAXException(xbe);
        }
    }
    public void info(XmlContext context, Locator location,
            Exception e, String msg) throws SAXException {
        try {
            listener.info(toLogicalContext(context), toPhysicalContext(location), e, msg);
        } catch (XmlBindingException xbe) {
            throw new SAXException(xbe);
        }
    }
    public void remark(XmlContext context, Locator location,
            Exception e, String msg) throws SAXException {
        try {
            listener.remark(toLogicalContext(context), toPhysicalContext(location), e, msg);
        } catch (XmlBindingException xbe) {
            throw new SAXException(xbe);
        }
    }
    /**
     * Returns null for every input, so the listener is always given a null logical context
     * whatever XmlContext the validator supplies.
     */
    private static XmlRemarkLogicalContextProvider toLogicalContext(XmlContext context) {
        return null;
    }
    /**
     * Likewise returns null, so no physical location from the SAX Locator reaches the listener.
     */
    private static XmlRemarkPhysicalContextProvider toPhysicalContext(Locator locator) {
        return null;
    }

}
