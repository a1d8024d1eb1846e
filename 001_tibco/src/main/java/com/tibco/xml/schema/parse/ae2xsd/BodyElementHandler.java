/*
 * Builds an element from the children of its XML element. A member-type child is read by a
 * ScalarRefHandler that carries this element's family attribute. When children close, name text
 * and resolved types are applied to the element, and every other child is left to ElementHandler.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;

class BodyElementHandler extends ElementHandler {
	
    public ShallowXmlStreamHandler startChildElement() {
        ExpandedName childName = m_cursor.getName();
        if (xsd.memberTypeName.equals(childName)) {
        	// A fresh handler is made for each member-type child, so no type reference read
        	// earlier is carried over to the next one.
        	return new ScalarRefHandler(xsd, xsd.memberTypeName, (String)attributeValues.get(SchemaBuildHandler.familyAttr));
        }
        return super.startChildElement();
    }

    public void endChildElement(ShallowXmlStreamHandler handler) {
        ExpandedName childName = m_cursor.getName();
        getElement();
        if (childName.equals(xsd.nameAttrName)) {
            setNameFromText(handler);
        } else if (childName.equals(xsd.memberTypeName)) {
            setTypeFromHandler(handler);
        } else {
        	super.endChildElement(handler);
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // Constructors 
    // //////////////////////////////////////////////////////////////////////
	
	public BodyElementHandler(ShallowXmlStreamHandlerBase xsdHandler, ExpandedName eleName, String family)
    {
        super(xsdHandler, eleName, family);
    }
}
