/*
 * Serializes a CombinedNode as an XslNames.XSL_FOR element with optional name and select
 * attributes, then writes its children through the context.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.CombinedNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.xquery.expr.SerializableExpr;

import org.xml.sax.SAXException;

class ElementWriter implements AttributeGroupHandler {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {

		CombinedNode o = (CombinedNode) node;
		ctxt.startElement(XslNames.XSL_FOR, null, XSDL.UNTYPED_ANY);
		try {
			ExpandedName name = o.getName();
			// The ExpandedName is passed directly as the attribute value, not converted to text
			// first. A null name omits the attribute.
			if (name != null) {
				ctxt.attribute(XslNames.NO_NS_NAME, name, null);
			}
			SerializableExpr query = o.getQuery();
			// The select value is the query's expression rendered by WriterContext.evaluate with
			// this node as context. Without a query, no select attribute is written.
			if (query != null) {
				ctxt.attribute(XslNames.NO_NS_SELECT, writerContext.evaluate(query.getExpr(), o), null);
			}
			ChildSerializer.writeChildren(o.getChildren(), ctxt, writerContext);
		} finally {
			ctxt.endElement(XslNames.XSL_FOR, null, XSDL.UNTYPED_ANY);
		}
	}

}
