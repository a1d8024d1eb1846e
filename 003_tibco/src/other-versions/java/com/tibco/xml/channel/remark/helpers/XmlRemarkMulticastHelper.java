/*
 * Fans each remark out to a list of XmlRemarkHandlers, and exposes itself to a runtime wiring
 * layer through the IBlackBox channel methods. addXmlRemarkHandler and removeXmlRemarkHandler edit
 * the private handlers list. Each of the five severity methods walks that list in registration
 * order and calls the same method with unchanged arguments. Both named channels resolve to this
 * one object: one receives remarks and the other supplies them onward.
 */
package com.tibco.xml.channel.remark.helpers;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplierMulticast;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Helper that handles multicasting of errors to a set of XmlRemarkHandlers.
 * 
 *
 */
public class XmlRemarkMulticastHelper
    implements XmlRemarkHandler
    , XmlRemarkSupplierMulticast
    , IBlackBox
{
    /**
     * Both channel names return this object, because the helper is at once the handler that
     * receives remarks and the supplier that forwards them. Any other name, compared
     * case-sensitively, throws IllegalArgumentException naming the class and the requested
     * channel. A null name throws NullPointerException from equals.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_REMARK_HANDLER)) {
            return this;
        }
        if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return this;
        }
        throw new IllegalArgumentException(
            getClass().getName() + ".getChannel('" + name + "')"
        );
    }
    
    /**
     * Both channels report the same connection builder class name. Unknown names fail as in
     * getChannel.
     */
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_REMARK_HANDLER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        throw new IllegalArgumentException(
            getClass().getName() + ".getChannelType('" + name + "')"
        );
    }
    
    /**
     * The two channels report different modes: 1 for the handler side and 0 for the supplier side.
     * Unknown names throw IllegalArgumentException as above.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_REMARK_HANDLER)) {
            return 1;
        }
        if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return 0;
        }
        throw new IllegalArgumentException(
            getClass().getName() + ".getChannelMode('" + name + "')"
        );
    }
    
    /**
     * Lists exactly the two names the other channel methods accept. A fresh array is built on each
     * call, so a caller may modify it.
     */
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_REMARK_HANDLER,
            CHANNEL_REMARK_SUPPLIER,
        };
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#fatalError(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void fatalError(XmlContext context, Locator location, Exception code,
                           String message) throws SAXException
    {
        // The size is read once, before the loop, so a handler added during dispatch is not
        // reached for this remark. A SAXException from any handler ends the loop, so later
        // handlers miss the remark. With no handlers the call does nothing.
        for (int i = 0, len = handlers.size(); i < len; ++i) {
            ((XmlRemarkHandler)handlers.get(i)).fatalError(
                context, location, code, message);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#error(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void error(XmlContext context, Locator location, Exception code,
                             String message) throws SAXException
    {
        // Same dispatch as fatalError: handlers run in registration order, and the first
        // SAXException stops the rest.
        for (int i = 0, len = handlers.size(); i < len; ++i) {
            ((XmlRemarkHandler)handlers.get(i)).error(
                context, location, code, message);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#warning(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void warning(XmlContext context, Locator location, Exception code,
                               String message) throws SAXException
    {
        // Same dispatch as fatalError, at warning severity.
        for (int i = 0, len = handlers.size(); i < len; ++i) {
            ((XmlRemarkHandler)handlers.get(i)).warning(
                context, location, code, message);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#info(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void info(XmlContext context, Locator location, Exception code,
                            String message) throws SAXException
    {
        // Same dispatch as fatalError, at info severity.
        for (int i = 0, len = handlers.size(); i < len; ++i) {
            ((XmlRemarkHandler)handlers.get(i)).info(
                context, location, code, message);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#remark(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void remark(XmlContext context, Locator location, Exception code,
                              String message) throws SAXException
    {
        // Same dispatch as fatalError, at remark severity.
        for (int i = 0, len = handlers.size(); i < len; ++i) {
            ((XmlRemarkHandler)handlers.get(i)).remark(
                context, location, code, message);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplierMulticast#addXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void addXmlRemarkHandler(XmlRemarkHandler handler) {
        // Duplicates are kept, so a handler added twice receives every remark twice. A null entry
        // is accepted here, but the next dispatch then throws NullPointerException.
        handlers.add(handler);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplierMulticast#removeXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void removeXmlRemarkHandler(XmlRemarkHandler handler) {
        // Removes only the first entry equal to handler, so a handler added twice must be removed
        // twice. Removing a handler that was never added changes nothing.
        handlers.remove(handler);
    }
    
    /**
     * Raw list whose elements are cast to XmlRemarkHandler on every dispatch.
     */
    private List handlers = new ArrayList();

    public static final String CHANNEL_REMARK_HANDLER = "XmlRemarkHandler";
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";

}
