package com.tibco.xml.channel.remark;

/**
 * Interface to an object which supplies Remarks to a single
 * XmlRemarkHandler.
 * 
 */
public interface XmlRemarkSupplier {
    /**
     * Set the destination for any remarks raised.
     * @param handler The new XmlRemarkHandler.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler handler);
}
