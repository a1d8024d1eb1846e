package com.tibco.xml.channel.remark;

/**
 * A simplified interface that generates remarks.
 * 
 */
public interface XmlRemarkConsumer {
    /**
     * Receive notification of a fatalError.
     * 
     * @param context The current XmlRemarkContext.
     * @param code The explanation of the error.
     * @param message An optional message, may be null.
     */
    public void fatalError(
        XmlRemarkContext context,
        Exception code,
        String message);

    /**
     * Receive notification of an error.
     * 
     * @param context The current XmlRemarkContext.
     * @param code The explanation of the error.
     * @param message An optional message, may be null.
     */
    public void error(
        XmlRemarkContext context,
        Exception code,
        String message); 
    
    /**
     * Receive notification of a warning.
     * 
     * @param context The current XmlRemarkContext.
     * @param code The explanation of the warning.
     * @param message An optional message, may be null.
     */
    public void warning(
        XmlRemarkContext context,
        Exception code,
        String message);
    
    /**
     * Receive notification of an informational event.
     * 
     * @param context The current XmlRemarkContext.
     * @param code The explanation of the info.
     * @param message An optional message, may be null.
     */
    public void info(
        XmlRemarkContext context,
        Exception code,
        String message);
    
    /**
     * Receive notification that a remark has occured. A remark contains
     * some 'harmless' information about the XML being processed.
     * 
     * @param context The current XmlRemarkContext.
     * @param code The explanation of the remark.
     * @param message An optional message, may be null.
     */
    public void remark(
        XmlRemarkContext context,
        Exception code,
        String message); 
}
