/*
 * Writes a copy-of node as an XSL copy-of element with no child content, adding a select attribute
 * only when a select bundle exists.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmCopyOf;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmXmlBridge;
import com.tibco.xml.xquery.helpers.DefaultXmlConvention;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

class CopyOfFormatImpl implements TmCopyOfFormat {
	public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {

		TmCopyOf copyOf = (TmCopyOf) node;

		handler.startElement(XslConstants.XSL_COPY_OF, null, XSDL.UNTYPED_ANY);
		try {
			QmExprBundle select = copyOf.getSelect();
			if (select != null) {
				// The select text is the bundle's serialized form with prefixes resolved against
				// this node, not the style's expression formatter that the variable and choose
				// formatters use.
				String serializedForm = select.getSerializedForm(TmXmlBridge
						.getNamespaceToPrefixResolver(node), DefaultXmlConvention.getInstance());
				handler.attribute(XslConstants.ATTR_SELECT, serializedForm, null);
			}
		} finally {
			handler.endElement(XslConstants.XSL_COPY_OF, null, XSDL.UNTYPED_ANY);
		}
	}
}
