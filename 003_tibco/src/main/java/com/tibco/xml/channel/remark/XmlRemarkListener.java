package com.tibco.xml.channel.remark;

import com.tibco.xml.binding.XmlBindingException;

/**
 * Receive notification of data model events.
 * 
 */
public interface XmlRemarkListener {
    /**
     * Receive notification of a fatalError.
     * 
     * @param logicalContext The logical location of the error.
     * @param physicalContext The physical location of the error.
     * @param errorClass The explanation of the error.
     * @param message An optional message, may be null.
     * 
     * @throws XmlBindingException
     */
    public void fatalError(
        XmlRemarkLogicalContextProvider logicalContext,
        XmlRemarkPhysicalContextProvider physicalContext,
        Exception errorClass,
        String message
    ) throws XmlBindingException;

    /**
     * Receive notification of an error.
     * 
     * @param logicalContext The logical location of the error.
     * @param physicalContext The physical location of the error.
     * @param errorClass The explanation of the error.
     * @param message An optional message, may be null.
     * 
     * @throws XmlBindingException
     */
    public void error(
        XmlRemarkLogicalContextProvider logicalContext,
        XmlRemarkPhysicalContextProvider physicalContext,
        Exception errorClass,
        String message
    ) throws XmlBindingException; 
    
    /**
     * Receive notification of a warning.
     * 
     * @param logicalContext The logical location of the warning.
     * @param physicalContext The physical location of the warning.
     * @param errorClass The explanation of the warning.
     * @param message An optional message, may be null.
     * 
     * @throws XmlBindingException
     */
    public void warning(
        XmlRemarkLogicalContextProvider logicalContext,
        XmlRemarkPhysicalContextProvider physicalContext,
        Exception errorClass,
        String message
    ) throws XmlBindingException;
    
    /**
     * Receive notification of an informational event.
     * 
     * @param logicalContext The logical location of the info.
     * @param physicalContext The physical location of the info.
     * @param errorClass The explanation of the info.
     * @param message An optional message, may be null.
     * 
     * @throws XmlBindingException
     */
    public void info(
        XmlRemarkLogicalContextProvider logicalContext,
        XmlRemarkPhysicalContextProvider physicalContext,
        Exception errorClass,
        String message
    ) throws XmlBindingException;
    
    /**
     * Receive notification that a remark has occured. A remark contains
     * some 'harmless' information about the XML being processed.
     * 
     * @param logicalContext The logical location of the remark.
     * @param physicalContext The physical location of the remark.
     * @param errorClass The explanation of the remark.
     * @param message An optional message, may be null.
     * 
     * @throws XmlBindingException
     */
    public void remark(
        XmlRemarkLogicalContextProvider logicalContext,
        XmlRemarkPhysicalContextProvider physicalContext,
        Exception errorClass,
        String message
    ) throws XmlBindingException; 
}
