/*
 * Pairs two pattern nodes fixed at construction, built by
 * XPathPatternFactoryImpl.createUnionPatterm without null checks. writeXml emits an element named
 * from the class containing an empty lhs element followed by an empty rhs element; the child
 * nodes' contents are not written.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xpath.pattern.model.UnionXPathPattern;

import org.xml.sax.SAXException;

final class UnionPattern
	extends AbstractXPathPatternNode
    implements UnionXPathPattern
{
    /**
     * Both sides are final, so the pair cannot change after the factory builds it.
     */
    private final XPathPatternNode lhs;
    private final XPathPatternNode rhs;
    
    public UnionPattern(XPathPatternNode lhs, XPathPatternNode rhs) {
        this.lhs = lhs;
        this.rhs = rhs;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.UnionXPathPattern#getLHS()
     */
    @Override
    public XPathPatternNode getLHS() {
        return lhs;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.UnionXPathPattern#getRHS()
     */
    @Override
    public XPathPatternNode getRHS() {
        return rhs;
    }
    
    public void writeXml(XmlContentHandler handler) 
        throws SAXException {
        
        ExpandedName elementName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        ExpandedName lhsElement = new ExpandedName("lhs");
        ExpandedName rhsElement = new ExpandedName("rhs");
        
        // Only the outer element is closed in a finally. The inner pairs have nothing between
        // start and end, so each is written as an empty element.
        handler.startElement(elementName, null, XSDL.UNTYPED_ANY);
        try {
            handler.startElement(lhsElement, null, XSDL.UNTYPED_ANY);
            handler.endElement(lhsElement, null, XSDL.UNTYPED_ANY);
            
            handler.startElement(rhsElement, null, XSDL.UNTYPED_ANY);
            handler.endElement(rhsElement, null, XSDL.UNTYPED_ANY);
        } finally {
            handler.endElement(elementName, null, XSDL.UNTYPED_ANY);
        }
    }
}
