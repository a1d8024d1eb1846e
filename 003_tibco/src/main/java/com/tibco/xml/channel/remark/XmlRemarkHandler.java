package com.tibco.xml.channel.remark;

import com.tibco.xml.data.context.XmlContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Receives remarks of five severities, each with the XML context, the source location, the
 * exception explaining it and an optional message. Unlike XmlRemarkConsumer, every method may
 * throw SAXException, so an implementation can stop processing, as XmlRemarkThrower does for
 * fatalError and error. The helpers here accept a null context and location but use code directly,
 * so code must not be null.
 */
public interface XmlRemarkHandler {
    /**
     * Receive notification of a fatalError.
     * 
     * @param context The current XmlContext.
     * @param location The source of the error.
     * @param code The explanation of the error.
     * @param message An optional message, may be null.
     * @throws SAXException 
     */
    public void fatalError(
        XmlContext context,
        Locator location,
        Exception code,
        String message) throws SAXException;

    /**
     * Receive notification of an error.
     * 
     * @param context The current XmlContext.
     * @param location The source of the error.
     * @param code The explanation of the error.
     * @param message An optional message, may be null.
     * @throws SAXException 
     */
    public void error(
        XmlContext context,
        Locator location,
        Exception code,
        String message) throws SAXException; 
    
    /**
     * Receive notification of a warning.
     * 
     * @param context The current XmlContext.
     * @param location The source of the warning.
     * @param code The explanation of the warning.
     * @param message An optional message, may be null.
     * @throws SAXException 
     */
    public void warning(
        XmlContext context,
        Locator location,
        Exception code,
        String message) throws SAXException;
    
    /**
     * Receive notification of an informational event.
     * 
     * @param context The current XmlContext.
     * @param location The source of the info.
     * @param code The explanation of the info.
     * @param message An optional message, may be null.
     * @throws SAXException 
     */
    public void info(
        XmlContext context,
        Locator location,
        Exception code,
        String message) throws SAXException;
    
    /**
     * Receive notification that a remark has occured. A remark contains
     * some 'harmless' information about the XML being processed.
     * 
     * @param context The current XmlContext.
     * @param location The source of the remark.
     * @param code The explanation of the remark.
     * @param message An optional message, may be null.
     * @throws SAXException 
     */
    public void remark(
        XmlContext context,
        Locator location,
        Exception code,
        String message) throws SAXException; 
}
