/*
 * Writes a copy-of node as an empty element whose select attribute holds the serialized select
 * expression, if the node has one.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmCopyOf;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmXmlBridge;
import com.tibco.xml.xquery.helpers.DefaultXmlConvention;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

class CopyOfFormatImpl implements TmCopyOfFormat {
	/**
	 * @see com.tibco.xml.transform.style.TmFormat#format(com.tibco.xml.transform.model.TmNode,
	 *      com.tibco.xml.channel.infoset.XmlContentHandler,
	 *      com.tibco.xml.transform.style.TmStyle)
	 */
	@Override
	public void format(TmNode node, XmlContentHandler contentHandler, TmStyle style)
			throws SAXException {
		final TmCopyOf copyOf = (TmCopyOf) node;
		contentHandler.startElement(ExprElementNames.COPY_OF, null, XSDL.UNTYPED_ANY);
		try {
			final QmExprBundle select = copyOf.getSelect();
			// With no select bundle, the element is written with no attributes.
			if (select != null) {
				// The bundle serializes itself using a namespace-to-prefix resolver taken from
				// this node and the default XML convention.
				final String selectText = select.getSerializedForm(TmXmlBridge
						.getNamespaceToPrefixResolver(node), DefaultXmlConvention.getInstance());
				contentHandler.attribute(ExprElementNames.SELECT, selectText, null);
			}
		}
		finally {
			// Closing in finally keeps the element balanced if serialization throws.
			contentHandler.endElement(ExprElementNames.COPY_OF, null, XSDL.UNTYPED_ANY);
		}
	}
}
