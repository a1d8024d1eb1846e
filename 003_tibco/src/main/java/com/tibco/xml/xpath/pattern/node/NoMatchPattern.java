/*
 * Node with no fields. writeXml emits one empty element named from the class, and
 * XPathPatternFactoryImpl.createNoMatchPattern returns a new instance on each call.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.model.NoMatchXPathPattern;

import org.xml.sax.SAXException;

final class NoMatchPattern
	extends AbstractXPathPatternNode
    implements NoMatchXPathPattern
{
    public void writeXml(XmlContentHandler handler) 
        throws SAXException {
        
        ExpandedName elementName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        
        // No try/finally here, since nothing is written between the start and the end.
        handler.startElement(elementName, null, XSDL.UNTYPED_ANY);
        handler.endElement(elementName, null, XSDL.UNTYPED_ANY);
    }
}
