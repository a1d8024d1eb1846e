package com.tibco.xml.channel.remark;

/**
 * Interface to an object which supplies Remarks to a set of 
 * XmlRemarkHandlers.
 * 
 */
public interface XmlRemarkSupplierMulticast {
    /**
     * Add an XmlRemarkHandler.
     * @param handler A non-null XmlRemarkHandler .
     */
    public void addXmlRemarkHandler(XmlRemarkHandler handler);
    
    /**
     * Remove an XmlRemarkHandler.
     * @param handler A non-null XmlRemarkHandler.
     */
    public void removeXmlRemarkHandler(XmlRemarkHandler handler);
}
