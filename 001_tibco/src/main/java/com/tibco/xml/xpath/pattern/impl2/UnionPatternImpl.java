/*
 * Holds the axis source for a union pattern node and writes it out as XML events. writeTo emits an
 * element named after the runtime class. Inside it goes an axis element whose text is
 * source.getName(). The source is set once in the constructor and has no setter.
 */
package com.tibco.xml.xpath.pattern.impl2;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.api.UnionPattern;
import com.tibco.xml.xquery.XPathAxis;

import org.xml.sax.SAXException;

final class UnionPatternImpl extends AbstractPattern implements UnionPattern {

    private XPathAxis source;

    public XPathAxis getSource() {
        return source;
    }

    public UnionPatternImpl(XPathAxis source) {
        this.source = source;
    }

    public void writeTo(XmlContentHandler ch) throws SAXException {
        ExpandedName name = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        ExpandedName axisName = new ExpandedName("axis");
        ch.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            ch.startElement(axisName, null, XSDL.UNTYPED_ANY);
            try {
                // A null source throws NullPointerException here, but the finally blocks still
                // close the axis element and then the outer element.
                ch.text(source.getName(), false);
            }
            finally {
                ch.endElement(axisName, null, XSDL.UNTYPED_ANY);
            }
        }
        finally {
            ch.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }

}
