/*
 * Handles an element reference inside an element type or group. start parses minOccurs and
 * maxOccurs, and when a type attribute is present it makes the named declaration the current
 * component in reference mode. The parent turns this into a content particle with newParticle().
 */
package com.tibco.xml.schema.parse.xdr;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ElementHandler extends XdrHandlerBase {

    protected static Map elementChildHandlers;
    
    protected void initChildHandlers() {
        if (elementChildHandlers == null) {
            elementChildHandlers = new HashMap();    
        }
        setChildHandlers(elementChildHandlers);
    }
    
    public void start(
        String uri,
        String localName,
        String qName,
        Attributes attributes)
        throws SAXException {
        
        initChildHandlers();
        
        // For example, minOccurs="0" maxOccurs="*" gives 0..Integer.MAX_VALUE, and absent
        // attributes give 1..1.
        setMinOccurs(parseMinOccurs(attributes));
        setMaxOccurs(parseMaxOccurs(attributes));
        
        String type = attributes.getValue("type");
        
        if (type != null) {
            setCurrentReference(findElement(type));
        }
        
    }
    
    /**
     * Nothing to do for children.
     */
    public void onChildEnd(
        String uri,
        String localName,
        XdrHandlerBase child)
        throws SAXException {
        
    }
}
