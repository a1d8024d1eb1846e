package com.tibco.xml.channel.remark;

import com.tibco.xml.data.primitive.ExpandedName;

import org.xml.sax.Locator;

/**
 * Receives the structure of a remark message.
 */
public interface RemarkContentHandler {
    
    /**
     * Report the end an XML document.
     *
     */
    public void endDocument ();
    
    /**
     * Receives the locator of the document.
     */    
    public void setDocumentLocator(Locator rl);
    
    /**
     * Element events take an ExpandedName rather than SAX's separate URI and local name strings.
     */
    public void startElement(ExpandedName name, int offset);
    public void endElement (ExpandedName name);
    
    /**
     * Report the start an XML document.
     * 
     */
    public void startDocument ();
  
}
