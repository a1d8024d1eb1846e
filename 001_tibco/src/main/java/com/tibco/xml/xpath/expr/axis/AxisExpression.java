package com.tibco.xml.xpath.expr.axis;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.xquery.XPathAxis;

import org.xml.sax.SAXException;

/**
 * Retrieve the nodes along an XQuery Axis
 */
public interface AxisExpression extends NodeAxis
{
	/**
	 * The single axis this expression is bound to.
	 */
	XPathAxis getAxis();

	void writeTo(XmlContentHandler xmlWriter) throws SAXException;
}
