/*
 * Parses one operation parameter. The direction child's text is stored for OperationParser to
 * read. A parameter-type child sets the element type, and a name child sets the name unchanged.
 * Anything else falls through to PropertyElementParser. When the element ends, nillable is cleared
 * for types with a non-null namespace other than the AE namespace.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.TextAccumulator;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.build.MutableElement;

import org.xml.sax.SAXException;

class ParameterParser extends PropertyElementParser {
    /**
     * Holds the direction text, which OperationParser tests with startsWith("in") and
     * endsWith("out").
     */
    protected String parameterName;
    
    String getParameterName() {
        return parameterName;
    }
    
    ParameterParser(ShallowXmlStreamHandlerBase driver, ExpandedName startEvent, String family) {
        super(driver, startEvent, family);
    }
    
    public ShallowXmlStreamHandler startChildElement() {
        ExpandedName n = m_cursor.getName();
        if(m_driver.directionName.equals(n)) {
            return new TextAccumulator();
        } else if (m_driver.parameterTypeName.equals(n)) {
            // The type parser is created with the parameter element's name as its start event.
            return new ScalarTypeParser(m_driver, m_driver.parameterName, (String)m_attribs.get(s_family));
        } else if (m_driver.nameElement.equals(n)) {
            // The name child is caught here before reaching PropertyElementParser, so it gets its
            // own fresh accumulator instead of the shared one.
            return new TextAccumulator();
        }
        return super.startChildElement();
    }

    public void endChildElement(ShallowXmlStreamHandler e) {
        ExpandedName n = m_cursor.getName();
        if(m_driver.directionName.equals(n)) {
            parameterName = ((TextAccumulator)e).getText();
        } else if (m_driver.parameterTypeName.equals(n)) {
            setTypeFrom(e);
        } else if (m_driver.nameElement.equals(n)) {
            setNameFrom(e);
        } else {
            super.endChildElement(e);
        }
    }
    
    public void endElement() throws SAXException {
        super.endElement();
        MutableElement e = asElement();
        String ns = e.getType().getNamespace();
        // A null namespace leaves nillable unchanged, unlike NamedElementParser, which calls
        // getNamespace() with no null check.
        if( ns != null && !"http://www.tibco.com/xmlns/ae2xsd/2002/05".equals(ns)) {//$NON-NLS-1$ 
            e.setNillable(false);
        }
    }
}
