/*
 * Parses a named element, the kind OperationParser registers for raised exceptions. The element's
 * name comes from a name child and is mangled. Its type comes from a raises-type child. Other
 * children fall through to PropertyElementParser. When the element ends, nillable is cleared
 * unless the type belongs to the AE namespace.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.TextAccumulator;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.util.NameMangler;

import org.xml.sax.SAXException;

class NamedElementParser extends PropertyElementParser {
    public NamedElementParser(AE2XSD driver, ExpandedName startEvent, String family) {
        super(driver, startEvent, family);
    }

    public ShallowXmlStreamHandler startChildElement() {
        ExpandedName n = m_cursor.getName();
        // The name text is collected in a fresh accumulator and only turned into the element name
        // in endChildElement.
        if(m_driver.nameElement.equals(n)) {
            return new TextAccumulator();
        } else if (m_driver.raisesTypeName.equals(n)) {
            return new ScalarTypeParser(m_driver, m_driver.raisesTypeName, (String)m_attribs.get(s_family));
        } 
        return super.startChildElement();
    }

    public void endChildElement(ShallowXmlStreamHandler e) {
        if(m_driver.raisesTypeName.equals(m_cursor.getName())) {
            setTypeFrom(e);
        } else if (m_driver.nameElement.equals(m_cursor.getName())) {
            String name = ((TextAccumulator)e).getText();
            // The name is mangled before it is set, unlike PropertyElementParser.setNameFrom,
            // which stores the text unchanged.
            name = NameMangler.mangle(name);
            asElement().setName(name);
        } else {
            super.endChildElement(e);
        }
    }
    
    public void endElement() throws SAXException {
        // The parent finishes first. getType() must be non-null here, so a type must already have
        // been set from a child.
        super.endElement();
        MutableElement e = asElement();
        if(!"http://www.tibco.com/xmlns/ae2xsd/2002/05".equals(e.getType().getNamespace())) {//$NON-NLS-1$ 
            e.setNillable(false);
        }
    }
}
