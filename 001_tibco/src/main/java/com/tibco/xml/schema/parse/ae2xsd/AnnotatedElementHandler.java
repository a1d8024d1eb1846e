/*
 * Extends the element handler for parameter-style definitions. Direction text is kept for callers
 * through getTextContent. A parameter type child supplies the element's type through a scalar
 * reference handler. The name child gets its own accumulator. After the element ends, the nillable
 * flag set at creation is cleared or kept according to the namespace of the element's type.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.TextAccumulator;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.build.MutableElement;

import org.xml.sax.SAXException;

class AnnotatedElementHandler extends ElementHandler {

    /**
     * Text of the direction child; it stays null when no such child appears.
     */
    protected String textContent;

    AnnotatedElementHandler(ShallowXmlStreamHandlerBase helper, ExpandedName parentName, String family) {
        super(helper, parentName, family);
    }

    String getTextContent() {
        return textContent;
    }
    
    @Override
    public ShallowXmlStreamHandler startChildElement() {
        ExpandedName childName = m_cursor.getName();
        if (xsd.directionName.equals(childName)) {
            return new TextAccumulator();
        } else if (xsd.parameterTypeName.equals(childName)) {
            // The type reference is parented under parameterName and resolved with this handler's
            // family attribute.
            return new ScalarRefHandler(xsd, xsd.parameterName, (String)attributeValues.get(familyAttr));
        } else if (xsd.nameAttrName.equals(childName)) {
            // A new accumulator is returned here instead of ElementHandler's shared one, and
            // endChildElement reads it back through the child argument.
            return new TextAccumulator();
        }
        return super.startChildElement();
    }

    @Override
    public void endChildElement(ShallowXmlStreamHandler child) {
        ExpandedName childName = m_cursor.getName();
        if (xsd.directionName.equals(childName)) {
            textContent = ((TextAccumulator)child).getText();
        } else if (xsd.parameterTypeName.equals(childName)) {
            setTypeFromHandler(child);
        } else if (xsd.nameAttrName.equals(childName)) {
            setNameFromText(child);
        } else {
            super.endChildElement(child);
        }
    }


    @Override
    public void endElement() throws SAXException {
        super.endElement();
        //only types without a namespace or in the AE namespace stay nillable
        MutableElement elem = getElement();
        // The element's type must be set by now; a null type throws NullPointerException on this
        // call.
        String typeNs = elem.getType().getNamespace();
        // The empty branch leaves the nillable value that createElement gave the element.
        if (typeNs == null || "http://www.tibco.com/xmlns/ae2xsd/2002/05".equals(typeNs)) {
            ;
        } else {
            elem.setNillable(false);
        }
    }
}
