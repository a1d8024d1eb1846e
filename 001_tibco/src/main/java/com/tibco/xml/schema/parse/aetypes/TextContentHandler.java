package com.tibco.xml.schema.parse.aetypes;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 ComponentHandler that collects the text content of an element, such as
 <em>default</em> or <em>fixed</em>.
 */
class TextContentHandler extends ComponentHandler
{
    public void start(
        String namespaceURI,
        String sName,
        String qName,
        Attributes attrs)
        throws SAXException
    {
        setTargetName(null);
        // The shared instance's buffer is cleared at each start; text from several characters
        // calls is concatenated.
        content.setLength(0);
    }
    
    public void characters(char[] ch, int start, int length)
	throws SAXException {
		if (length != 0) {
   			content.append(ch, start, length);
    	}
	}
    
    StringBuffer content = new StringBuffer();
    
    
}
