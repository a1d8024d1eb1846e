/*
 * Serializes a TargetHolder as an empty XslNames.XSL_VALUE_OF element. The element carries up to
 * two attributes: the escaping flag, then select.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.TargetHolder;
import com.tibco.xml.xquery.expr.SerializableExpr;

import org.xml.sax.SAXException;

class FlagElementWriter implements ForEachWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {
		final TargetHolder targetHolder = (TargetHolder) node;
		ctxt.startElement(XslNames.XSL_VALUE_OF, null, XSDL.UNTYPED_ANY);
		try {
			Boolean disab = targetHolder.getDisableOutputEscaping();
			// The Boolean has three states: null omits the attribute, TRUE writes "yes" and FALSE
			// writes "no".
			if (disab != null) {
				ctxt.attribute(XslNames.NO_NS_DISABLE_OUTPUT_ESCAPING, disab.booleanValue() ? "yes" : "no", null);
			}
			final SerializableExpr query = targetHolder.getQuery();
			// The select text comes from WriterContext.evaluate with the holder as context.
			if (query != null) {
				ctxt.attribute(XslNames.NO_NS_SELECT, writerContext.evaluate(query.getExpr(), targetHolder), null);
			}
		} finally {
			ctxt.endElement(XslNames.XSL_VALUE_OF, null, XSDL.UNTYPED_ANY);
		}		
	}

}
