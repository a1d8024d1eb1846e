/*
 * A compiled step pattern with no state. writeTo emits only an outer element named after the
 * runtime class, opening it and then closing it in a finally block, so the handler always receives
 * a matching start and end pair.
 */
package com.tibco.xml.xpath.pattern.impl2;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.api.StepPattern;

import org.xml.sax.SAXException;

final class StepPatternImpl extends AbstractPattern implements StepPattern {
    public void writeTo(XmlContentHandler ch) throws SAXException {
        ExpandedName name = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        ch.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
        }
        finally {
            ch.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }
}
