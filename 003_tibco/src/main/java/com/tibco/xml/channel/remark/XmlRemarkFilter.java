package com.tibco.xml.channel.remark;

/**
 * Interface to a component that can both supply XmlRemarks to a remark
 * handler and can be supplied with a remark handler itself.
 * 
 */
public interface XmlRemarkFilter 
    extends XmlRemarkHandler
    , XmlRemarkSupplier
{
    /** 
     * No additional methods. 
     */
}
