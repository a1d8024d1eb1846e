package com.tibco.xml.channel.remark;

/**
 * An object that provides access to the physical location of an xml process 
 * event.
 */
public interface XmlRemarkPhysicalContextProvider {
    /**
     * Get the system id, which may be null when not provided.
     * @return A string representing the system id or null.
     */
    public String getSystemId();
    
    /**
     * Get the Public id, which may be null when not provide.
     * @return A string representing the public id or null.
     */
    public String getPublicId();
    
    /**
     * Get the line number in a document or xml resource that an event occurred.
     * If not provided -1 will be returned.
     * @return The line number.
     */
    public int getLineNumber();
    
    /**
     * Get the column number in line number in a document or xml resource where 
     * an event occurred. If not provided -1 will be returned as the column 
     * number.
     * @return The column number.
     */
    public int getColumnNumber(); 
}
