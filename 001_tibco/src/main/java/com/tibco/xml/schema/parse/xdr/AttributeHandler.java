/*
 * Handles an attribute reference inside an element type. start points the current component at the
 * declaration named by the type attribute, writes any default value onto it, and sets occurrence
 * bounds from required. The parent then reads that component and those bounds to add an attribute
 * particle.
 */
package com.tibco.xml.schema.parse.xdr;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class AttributeHandler extends XdrHandlerBase {

    /**
     * Shared by every instance of this class; this class puts no entries into it.
     */
    protected static Map attributeChildHandlers;

    protected void initChildHandlers() {
        if (attributeChildHandlers == null) {
            attributeChildHandlers = new HashMap();
        }
        setChildHandlers(attributeChildHandlers);
    }

    public void start(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {

        initChildHandlers();

        setMinOccurs(1);
        setMaxOccurs(1);

        String type = attributes.getValue("type");

        if (type != null) {
            setCurrentReference(findAttribute(type));
        }
        // Default :-
        String defaultValue = attributes.getValue("default");
        if (defaultValue != null) {
            getAttribute().setDefaultValue(defaultValue);
            // Set the current namespace context for the attribute default value
            // to allow QName resolution later
            getAttribute().setLexicalContext(getDriver().getNamespaceContext(),
                    getDriver().getBaseURI());
        }
        // Required vs Optional :-
        String required = attributes.getValue("required");
        // Only the exact string yes makes the attribute mandatory (1..1); a missing value or any
        // other, such as no or Yes, gives 0..1.
        if (required != null && required.equals("yes")) {
            setMinOccurs(1);
            setMaxOccurs(1);
        } else {
            setMinOccurs(0);
            setMaxOccurs(1);
        }

    }

    public void onChildEnd(String uri, String localName, XdrHandlerBase child)
            throws SAXException {
    }
}
