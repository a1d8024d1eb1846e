/*
 * Step that holds an axis and can describe itself as XML. writeXml emits an element named from the
 * class, holding one axis element whose text is the axis name.
 * XPathPatternFactoryImpl.createCommentNodeStep creates it.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.model.CommentNodeStepXPathPattern;
import com.tibco.xml.xquery.Axis;

import org.xml.sax.SAXException;

final class CommentNodeStep
	extends AbstractXPathPatternNode
    implements CommentNodeStepXPathPattern
{
    private Axis axis;

    public CommentNodeStep(Axis axis) {
        this.axis = axis;
    }

    @Override
    public Axis getAxis() {
        return axis;
    }
    
    public void writeXml(XmlContentHandler handler) 
        throws SAXException {
        
        ExpandedName elementName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        ExpandedName axisElement = new ExpandedName("axis");
        
        // Each start is matched by an end in a finally, so a handler failure still ends the open
        // elements inner first before the exception propagates. A null axis fails at
        // axis.getName() after both elements have started.
        handler.startElement(elementName, null, XSDL.UNTYPED_ANY);
        try {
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
