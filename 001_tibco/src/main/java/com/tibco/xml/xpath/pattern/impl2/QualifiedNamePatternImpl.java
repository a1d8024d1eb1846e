/*
 * A pattern node that pairs an axis source with an expanded name; only the name can be replaced.
 * writeTo emits an element named after the runtime class. Inside it go a name element, whose text
 * is the expanded name, and then an axis element, whose text is source.getName(). Every element is
 * closed in a finally block, so the handler sees balanced events even if writing text fails.
 */
package com.tibco.xml.xpath.pattern.impl2;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.api.QualifiedNamePattern;
import com.tibco.xml.xquery.XPathAxis;

import org.xml.sax.SAXException;

final class QualifiedNamePatternImpl extends AbstractPattern implements QualifiedNamePattern {

    private XPathAxis source;

    private ExpandedName name;

    public ExpandedName getName() {
        return name;
    }

    public void setName(ExpandedName name) {
        this.name = name;
    }

    public XPathAxis getSource() {
        return source;
    }

    public QualifiedNamePatternImpl(XPathAxis source, ExpandedName name) {
        this.source = source;
        this.name = name;
    }

    public void writeTo(XmlContentHandler ch) throws SAXException {
        // Named sourceName so that it does not shadow the name field, which is read inside the
        // name element below.
        ExpandedName sourceName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        ExpandedName axisName = new ExpandedName("axis");
        ExpandedName nameName = new ExpandedName("name");
        ch.startElement(sourceName, null, XSDL.UNTYPED_ANY);
        try {
            ch.startElement(nameName, null, XSDL.UNTYPED_ANY);
            try {
                // Passes the ExpandedName object itself rather than a string. A null name reaches
                // the handler as it is.
                ch.text(name, false);
            }
            finally {
                ch.endElement(nameName, null, XSDL.UNTYPED_ANY);
            }
            // The axis element is opened only after the name element has closed, so the two are
            // siblings in that order.
            ch.startElement(axisName, null, XSDL.UNTYPED_ANY);
            try {
                ch.text(source.getName(), false);
            }
            finally {
                ch.endElement(axisName, null, XSDL.UNTYPED_ANY);
            }
        }
        finally {
            ch.endElement(sourceName, null, XSDL.UNTYPED_ANY);
        }
    }

}
