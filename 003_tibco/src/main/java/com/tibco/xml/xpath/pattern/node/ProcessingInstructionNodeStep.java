/*
 * Step holding an axis, a replaceable ExpandedName and a replaceable string literal expression,
 * built by XPathPatternFactoryImpl.createProcessingInstructionNodeStep; none of the three is
 * checked, so any may be null. The setters overwrite the fields directly and the getters return
 * the stored references. writeXml describes only the axis: an element named from the class
 * wrapping one axis element.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.model.ProcessingInstructionNodeStepXPathPattern;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;

import org.xml.sax.SAXException;

final class ProcessingInstructionNodeStep
	extends AbstractXPathPatternNode
    implements ProcessingInstructionNodeStepXPathPattern
{
    /**
     * Set only in the constructor; no setter exists for it.
     */
    private Axis axis;
	private ExpandedName name;
	/**
	 * Kept as the expression object itself and never evaluated here; getStringValue returns this
	 * same reference.
	 */
	private QmStringLiteralExpr stringValue;

    public ProcessingInstructionNodeStep(Axis axis, ExpandedName name, QmStringLiteralExpr stringValue) {
        this.axis = axis;
        this.name = name;
        this.stringValue = stringValue;
    }

	/**
     * @see com.tibco.xml.xpath.pattern.model.StepXPathPattern#getAxis()
     */
    @Override
    public Axis getAxis() {
        return axis;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.ProcessingInstructionNodeStepXPathPattern#getName()
     */
    @Override
    public ExpandedName getName() {
        return name;
    }

	/**
	 * @see com.tibco.xml.xpath.pattern.model.ProcessingInstructionNodeStepXPathPattern#setName(com.tibco.xml.data.primitive.ExpandedName)
	 */
	@Override
	public void setName(ExpandedName name) {
		// Replaces the name with no check, so null is accepted.
		this.name = name;
	}
	
    /**
     * @see com.tibco.xml.xpath.pattern.model.ProcessingInstructionNodeStepXPathPattern#getStringValue()
     */
    @Override
    public QmStringLiteralExpr getStringValue() {
        return stringValue;
    }
    
    /**
	 * @see com.tibco.xml.xpath.pattern.model.ProcessingInstructionNodeStepXPathPattern#setStringValue(com.tibco.xml.xquery.model.QmStringLiteralExpr)
	 */
	@Override
	public void setStringValue(QmStringLiteralExpr stringValue) {
		this.stringValue = stringValue;
	}
	
    public void writeXml(XmlContentHandler handler) 
        throws SAXException {
        
        ExpandedName elementName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        ExpandedName axisElement = new ExpandedName("axis");
        
        // The name and string value are not written. Each element closes in a finally, so a
        // handler failure still ends what was started.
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
