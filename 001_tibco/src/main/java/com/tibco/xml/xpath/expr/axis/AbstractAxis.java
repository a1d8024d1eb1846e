/*
 * Holds one XPathAxis, fixed at construction and never null, and returns it from getAxis; each
 * subclass supplies iterate for that axis. writeTo serializes the expression as one element whose
 * name comes from the runtime class and whose text content is the axis name.
 */
package com.tibco.xml.xpath.expr.axis;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Base class for axis expressions bound to a single XPath axis.
 */
public abstract class AbstractAxis implements AxisExpression
{
    /**
     * Assigned once by the constructor after the null check, so getAxis and writeTo can use it
     * without testing for null.
     */
    private final XPathAxis axis;
    
    /**
     * @see com.tibco.xml.xpath.expr.axis.AxisExpression#getAxis()
     */
    public XPathAxis getAxis() {
        return axis;
    }

    /**
     * @see com.tibco.xml.xpath.expr.axis.AxisExpression#writeTo(XmlContentHandler)
     */
    public void writeTo(XmlContentHandler xmlWriter) throws SAXException
    {
    	// The element name is built from the runtime class name passed through
    	// StripQualifiers.strip, so each subclass writes an element of its own.
    	ExpandedName getName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
        xmlWriter.startElement(getName, null, XSDL.UNTYPED_ANY);
        try {
            // Because the end element sits in a finally block, the start and end calls stay paired
            // even when writing the text throws a SAXException.
            xmlWriter.text(axis.getName(), false);
        }
        finally {
            xmlWriter.endElement(getName, null, XSDL.UNTYPED_ANY);
        }
    }

    /**
     * @see com.tibco.xml.xpath.expr.axis.NodeAxis#iterate(com.tibco.xml.data.primitive.XmlTreeNode, com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public abstract Iterator iterate(XmlTreeNode contextNode, XmlNodeTest nodeTest); 

	/**
	 * Constructor
	 */
	public AbstractAxis(XPathAxis axis)
	{
        // Rejecting null here lets getAxis and writeTo depend on the field always being set.
        if (axis == null) {
            throw new IllegalArgumentException("axis cannot be null");
        }
        this.axis = axis;
	}
}
