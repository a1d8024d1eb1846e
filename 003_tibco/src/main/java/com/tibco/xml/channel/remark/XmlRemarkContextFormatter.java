package com.tibco.xml.channel.remark;

import com.tibco.xml.data.primitive.ExpandedName;

import org.xml.sax.Locator;

/**
 * Interface for formatting XmlRemarkContexts.
 * 
 * 
 */
public interface XmlRemarkContextFormatter {
    /** 
     * Start of formatting.
     */
    public void start();

    /**
     * The physical location of a remark.
     * @param locator the physical location.
     */
    public void physicalLocation(Locator locator);
    
    /**
     * An end element describing the name and index of one part of the path of
     * the xpath.
     * @param expandedName
     * @param index The 1 based index of this element on its parent.
     */
    public void element(ExpandedName expandedName, int index);

    /**
     * An end attribute describing the final part of the path of
     * the xpath.
     * @param expandedName
     */
    public void attribute(ExpandedName expandedName);

    /** 
     * End of formatting.
     */
    public void end();
}
