/*
 * Records, from SAX DTD attribute declarations, which attributes of which elements are declared
 * with type ID, and answers type lookups for pairs of element and attribute names. attributeDecl
 * fills a two-level map of element name to attribute name to type, but only ID attributes get an
 * entry. getAttributeType therefore returns XSDL.ID for those and XSDL.ANY_SIMPLE_TYPE for
 * everything else, including names never declared. reset empties the map, so declarations do not
 * carry over once it is called.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.ext.DeclHandler;

/**
 * Records attribute type for DTDs.
 */

class IdAttributeTypeRecorder implements DeclHandler {
    
    /**
     * Map taking element name -> Map( attribute name -> type).
     */
    
    private Map typesByElement = new HashMap();
    
    public void elementDecl(String name, String model) throws SAXException {
        // Do nothing
    }
    
    public void attributeDecl(String elemName,
                              String attName,
                              String type,
                              String valueDefault,
                              String value) throws SAXException {
        // Deal with elem name
        if(!typesByElement.containsKey(elemName)) {
           // The per-element map is created even when the attribute is not ID, so an element with
           // only non-ID attributes ends up with an empty map and is answered by the inner else of
           // getAttributeType.
           typesByElement.put(elemName, new HashMap());
        }
        Map typesByAttribute = (Map)typesByElement.get(elemName);
        
        // Deal with att name
        if(!typesByAttribute.containsKey(attName)) {
            // Only the DTD type ID is stored. A repeated ID declaration for a pair already
            // recorded is ignored.
            if(type.equals("ID")) {
                typesByAttribute.put( attName, XSDL.ID);
            }
        }
    }

    public void internalEntityDecl(String name, String value) throws SAXException {
        // Do nothing
    }

    public void externalEntityDecl(String name, String publicId, String systemId) throws SAXException {
        // Do nothing
    }
    
    public void reset() {
    	typesByElement.clear();
    }
    
    /**
     * Example: after <!ATTLIST book id ID #REQUIRED>, the lookup ("book", "id") returns XSDL.ID,
     * while ("book", "title") and ("shelf", "id") both return XSDL.ANY_SIMPLE_TYPE.
     */
    public SmType getAttributeType(String elemName, String attName) {
    	if(typesByElement.containsKey(elemName)) {
    		Map typesByAttribute = (Map)typesByElement.get(elemName);
    		if(typesByAttribute.containsKey(attName)) {
    			return (SmType)typesByAttribute.get(attName);
    		} else {
    			return XSDL.ANY_SIMPLE_TYPE;
    		}
    	} else {
    		return XSDL.ANY_SIMPLE_TYPE;
    	}
    }
}
