package com.tibco.xml.channel.remark;

/**
 * An object that can be formatted.
 * 
 */
public interface XmlRemarkContext {
    /**
     * Format this object using a XmlRemarkContextFormatter.
     * Emit string values of this RemarkContext by invoking
     * methods on XmlRemarkContextFormatter.
     * @param formatter The object to use for formatting.
     */
    public void format(XmlRemarkContextFormatter formatter);
}
