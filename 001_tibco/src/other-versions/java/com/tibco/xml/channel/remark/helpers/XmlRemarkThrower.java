/*
 * Turns serious remarks into exceptions and discards the rest: fatalError and error wrap the
 * reported exception in a SAXException and throw it, while warning, info and remark return without
 * effect. One shared instance is offered through getInstance.
 */
package com.tibco.xml.channel.remark.helpers;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A simple remark handler that throws all errors as SAXExceptions
 */
public class XmlRemarkThrower implements XmlRemarkHandler {

    /**
     * Created when the class initializes and shared by every caller of getInstance; it holds no
     * state.
     */
    static final private XmlRemarkHandler INSTANCE = new XmlRemarkThrower();

    /**
     * @return the singleton instance of this messager
     */
    public static XmlRemarkHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Throw exception.
     */
    public void fatalError(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // The code, context and locator are not carried into the thrown exception; only the
        // wrapped exception survives.
        throw new SAXException(exception);
    }

    /**
     * Throw exception.
     */
    public void error(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        throw new SAXException(exception);
    }

    /**
     * Ignore.
     */
    public void warning(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // ignore;
    }

    /**
     * Ignore.
     */
    public void info(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // ignore;
    }

    /**
     * Ignore.
     */
    public void remark(XmlContext context, Locator locator, Exception exception, String code) throws SAXException {
        // ignore;
    }
}
