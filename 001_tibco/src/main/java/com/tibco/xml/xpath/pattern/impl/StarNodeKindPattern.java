/*
 * Matches any node of one kind, whatever its name, through a StarAndNodeKindXmlNodeTest built from
 * that kind. Its priority of -0.5 is the same rank as the other kind-only patterns here.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.filter.StarAndNodeKindXmlNodeTest;

import org.xml.sax.SAXException;

final class StarNodeKindPattern extends NodeTestPattern {
    
    public double getPriority() {
        return -0.5;
    }

    /**
     * Writes the class-named element with one priority child. The kind itself is not written,
     * because only the node test keeps it. Each end tag sits in a finally, so the element pair
     * stays closed if writing the priority throws.
     */
    public void serialize(XmlContentHandler out)
        throws SAXException {
        ExpandedName eName =
            new ExpandedName(StripQualifiers.strip(getClass().getName()));
        out.startElement(eName,
                         null,
                         XSDL.UNTYPED_ANY);
        try {
            
            out.startElement(AbstractPattern.PRIORITY_NAME,
                             null,
                             XSDL.UNTYPED_ANY);
            try {
                out.text(XsDouble.makeDouble(getPriority()),
                         false);
            } finally {
                out.endElement(AbstractPattern.PRIORITY_NAME,
                               null,
                               XSDL.UNTYPED_ANY);
            }
        } finally {
            out.endElement(eName,
                           null,
                           XSDL.UNTYPED_ANY);
        }
    }

    public StarNodeKindPattern(XmlNodeKind nodeKind) {
        super(new StarAndNodeKindXmlNodeTest(nodeKind));
    }
}
