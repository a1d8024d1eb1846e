/*
 * Collects the DTD attribute declarations that give an attribute the ID type and answers attribute
 * type queries from them, so ID attributes declared in a DTD can be told apart; clear empties
 * everything collected.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.ext.DeclHandler;

class DtdIdTypeMap implements DeclHandler {

    public void elementDecl(String name, String model) throws SAXException {
        //nothing to do
    }

    /**
     * Every element named in a declaration gets a map, but only ID-typed attributes are stored.
     * For example, <!ATTLIST item code ID #REQUIRED> stores item/code as ID, while a CDATA or
     * IDREF declaration stores nothing. An attribute already recorded keeps its first entry.
     */
    public void attributeDecl(String eName, String aName, String type, String valueDefault, String value) throws SAXException {
        if (!this.elementAttributeTypes.containsKey(eName)) {
            this.elementAttributeTypes.put(eName, new HashMap());
        }
        Map map = (Map) this.elementAttributeTypes.get(eName);
        if (!map.containsKey(aName)) {
            if (type.equals("ID")) {
                map.put(aName, XSDL.ID);
            }
        }
    }

    public void internalEntityDecl(String name, String value) throws SAXException {
        //nothing to do
    }

    public void externalEntityDecl(String name, String publicId, String systemId) throws SAXException {
        //nothing to do
    }

    public void clear() {
        this.elementAttributeTypes.clear();
    }

    /**
     * Falls back to any simple type when the element or the attribute has no recorded ID
     * declaration.
     */
    public SmType getAttributeType(String elementName, String attName) {
        if (this.elementAttributeTypes.containsKey(elementName)) {
            Map map = (Map) this.elementAttributeTypes.get(elementName);
            if (map.containsKey(attName)) {
                return (SmType) map.get(attName);
            } else {
                return XSDL.ANY_SIMPLE_TYPE;
            }
        } else {
            return XSDL.ANY_SIMPLE_TYPE;
        }
    }

    private Map elementAttributeTypes = new HashMap();
}
