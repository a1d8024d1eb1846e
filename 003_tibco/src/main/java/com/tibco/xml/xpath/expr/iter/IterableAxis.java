package com.tibco.xml.xpath.expr.iter;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.xquery.Axis;

import org.xml.sax.SAXException;

/**
 * Extension to {@link XmlIterableAxis} adding implementation specialtities that
 * one may need.
 */
public interface IterableAxis extends XmlIterableAxis {

    /** @return the axis traversed. */
    Axis getAxis();
    
    /**
     * Output a minimal representation of this object.
     * @param content the handler receiving the output.
     */
    void serialize(XmlContentHandler content) throws SAXException;
    
}
