/*
 * Builds a named attribute declaration from an AttributeType element. start creates the attribute
 * as the current component, names it, gives it a type, records any default along with the
 * namespace context needed to resolve QNames later, and sets occurrence bounds from required. A
 * nested datatype element goes to the datatype handler in the shared child map.
 */
package com.tibco.xml.schema.parse.xdr;

import com.tibco.xml.schema.flavor.XDR;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class AttributeTypeHandler extends XdrHandlerBase {

    protected static Map attributeTypeChildHandlers;

    protected void initChildHandlers() {
        if (attributeTypeChildHandlers == null) {
            attributeTypeChildHandlers = new HashMap();    
            attributeTypeChildHandlers.put("datatype", new DatatypeHandler());
        }
        setChildHandlers(attributeTypeChildHandlers);
    }
    
    public void start(
        String uri,
        String localName,
        String qName,
        Attributes attributes)
        throws SAXException {
        
        initChildHandlers();
        
        // Can specify minOccurs, maxOccurs on references, not on defs :-
        setMinOccurs(1);
        setMaxOccurs(1);
        
        // A fresh attribute is needed on each start because this handler instance is reused for
        // later AttributeType elements.
        setCurrentComponent(newAttribute(null));
        
        // Name :-
        String attrName = attributes.getValue("name");
        getAttribute().setName(attrName);
        // Type :-
        String typeName = attributes.getValue("type");
        if (typeName == null) {
            // Without a type attribute, the dt:type in the datatypes namespace decides. For
            // example, dt:type="int" sets the mapped int type, and dt:type="enumeration" with
            // dt:values="a b" builds a string-based type with two enumeration facets. The type
            // falls back to anySimpleType only when no dt:type is present.
            if (!applyMsDatatype(attributes, getAttribute())) {
                getAttribute().setType(XDR.ANY_SIMPLE_TYPE);
            }
        } else {
            getAttribute().setType(findType(typeName));
        }
        // Default :-
        String defaultValue = attributes.getValue("default");
        if (defaultValue != null) {
            getAttribute().setDefaultValue(defaultValue);
            // Set the current namespace context for the attribute default value
            // to allow QName resolution later
            getAttribute().setLexicalContext(
                getDriver().getNamespaceContext(), getDriver().getBaseURI());
        }
        // Required vs Optional :-
        String required = attributes.getValue("required");
        if (required != null && required.equals("yes")) {
            setMinOccurs(1);
            setMaxOccurs(1);
        } else {
            setMinOccurs(0);
            setMaxOccurs(1);
        }
        // Values are read but not used :-
        attributes.getValue("values");
    }
    
    public void onChildEnd(
        String uri,
        String localName,
        XdrHandlerBase child)
        throws SAXException {

        // the datatype child's component is read but not used
        child.defaultComponent();
    }
}
