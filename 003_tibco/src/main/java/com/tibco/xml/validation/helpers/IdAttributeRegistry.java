/*
 * Records, from SAX DTD declaration callbacks, which attributes of each element were declared with
 * type ID, and answers type lookups for element and attribute pairs from that record.
 * attributeDecl fills a two-level map, clear empties it between uses, and getIdType reads it,
 * giving XSDL.ANY_SIMPLE_TYPE for every pair without an ID entry.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.ext.DeclHandler;

/**
 * Records the attributes declared with type ID in a DTD.
 */
class IdAttributeRegistry
        implements DeclHandler {

    /**
     * Map(String elementName, Map(String attributeName, SmSimpleType idType))
     */
    private Map idTypes = new HashMap();
    
    public void elementDecl(String name, String model) throws SAXException {
    }

    public void attributeDecl(String eName, String aName, String type,
            String mode, String value) throws SAXException {
        // Any element gets an empty attribute map on its first attribute declaration, whatever
        // that attribute's type.
        if (!this.idTypes.containsKey(eName)) {
            this.idTypes.put(eName, new HashMap());
        }
        Map attributes = (Map) this.idTypes.get(eName);
        if (!attributes.containsKey(aName)) {
            // Only a declared type of ID leaves an entry; for example attributeDecl("item", "key",
            // "ID", ...) maps item/key to XSDL.ID, while a CDATA attribute is not stored.
            if (type.equals ("ID")) {
                attributes.put (aName, XSDL.ID);
            }
        }
    }

    public void internalEntityDecl(String name, String value)
            throws SAXException {
    }

    public void externalEntityDecl(String name, String publicId, String systemId)
            throws SAXException {
    }

    /**
     * Empties the registry.
     */
    public void clear() {
        this.idTypes.clear();
    }

    /**
     * Both misses, an element never declared or an attribute without an ID entry, fall back to
     * XSDL.ANY_SIMPLE_TYPE.
     */
    public SmType getIdType(String en, String an) {
        if (this.idTypes.containsKey(en)) {
            Map attributes = (Map) this.idTypes.get(en);
            if (attributes.containsKey(an)) {
                return (SmType) attributes.get(an);
            } else {
                return XSDL.ANY_SIMPLE_TYPE;
            }
        } else {
            return XSDL.ANY_SIMPLE_TYPE;
        }
    }
}
