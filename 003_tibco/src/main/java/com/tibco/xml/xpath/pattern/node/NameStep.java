/*
 * Step holding an axis and a replaceable ExpandedName, built by
 * XPathPatternFactoryImpl.createNameStep. writeXml describes it as an element named from the
 * class, holding a name element and then an axis element.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.model.NameStepXPathPattern;
import com.tibco.xml.xquery.Axis;

import org.xml.sax.SAXException;

final class NameStep
	extends AbstractXPathPatternNode
    implements NameStepXPathPattern
{
    private Axis axis;
    /**
     * Replaced by setName; writeXml reads it at call time, so the output reflects the latest name
     * set.
     */
    private ExpandedName name;
    
    public NameStep(Axis axis, ExpandedName name) {
        this.axis = axis;
        this.name = name;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.NameStepXPathPattern#getName()
     */
    @Override
    public ExpandedName getName() {
        return name;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.NameStepXPathPattern#setName(com.tibco.xml.data.primitive.ExpandedName)
     */
    @Override
    public void setName(ExpandedName exName) {
        this.name = exName;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Axis getAxis() {
        return axis;
    }
    
    public void writeXml(XmlContentHandler handler) 
        throws SAXException {
        
        ExpandedName elementName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        ExpandedName axisElement = new ExpandedName("axis");
        ExpandedName nameElement = new ExpandedName("name");
        
        // Name comes before axis in the output. Each inner element closes in its own finally and
        // the outer one closes last, so when the handler throws, an end is still attempted for
        // every element already started.
        handler.startElement(elementName, null, XSDL.UNTYPED_ANY);
        try {
            handler.startElement(nameElement, null, XSDL.UNTYPED_ANY);
            try {
                // The ExpandedName is passed to the handler as is, with no conversion or null
                // check here.
                handler.text(name, false);
            } finally {
                handler.endElement(nameElement, null, XSDL.UNTYPED_ANY);
            }
            
            handler.startElement(axisElement, null, XSDL.UNTYPED_ANY);
            try {
                handler.text(axis.getName(), false);
            } finally {
                handler.endElement(axisElement, null, XSDL.UNTYPED_ANY);
            }
        } finally {
            handler.endElement(elementName, null, XSDL.UNTYPED_ANY);
        }
    }
}
