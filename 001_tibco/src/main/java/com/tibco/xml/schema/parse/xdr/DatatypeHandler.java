/*
 * Handles a datatype element by storing its type attribute in typeName when it starts. When a
 * child ends, it takes that child's type as its own current component, and a parent reads that
 * back through getType().
 */
package com.tibco.xml.schema.parse.xdr;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class DatatypeHandler extends XdrHandlerBase {

    protected static Map datatypeChildHandlers;
    
    /**
     * Raw type attribute, null when absent; each start overwrites it.
     */
    protected String typeName;
    
    protected void initChildHandlers() {
        if (datatypeChildHandlers == null) {
            datatypeChildHandlers = new HashMap();    
        }
        setChildHandlers(datatypeChildHandlers);
    }

    public void start(
        String uri,
        String localName,
        String qName,
        Attributes attributes)
        throws SAXException {
        
        initChildHandlers();
        
        typeName = attributes.getValue("type");
    }
    
    public void onChildEnd(
        String uri,
        String localName,
        XdrHandlerBase child)
        throws SAXException {
        
        setCurrentComponent(child.getType());
    }
}
