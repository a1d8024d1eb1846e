/*
 * Writes an attribute-constructor node as an XSL attribute element: optional name and namespace
 * attributes from their toString values, then the node's template body through the shared body
 * writer with the same style.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmAttribute;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

class AttributeFormatImpl implements TmAttributeFormat {
	public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {

		TmAttribute attribute = (TmAttribute) node;

		handler.startElement(XslConstants.XSL_ATTRIBUTE, null, XSDL.UNTYPED_ANY);
		try {
			// A null name or namespace just omits that attribute; both go out before the body so
			// they precede any child content.
			if (attribute.getName() != null) {
				handler.attribute(XslConstants.ATTR_NAME, attribute.getName().toString(), null);
			}

			if (attribute.getNamespace() != null) {
				handler.attribute(XslConstants.ATTR_NAMESPACE, attribute.getNamespace().toString(),
						null);
			}

			TemplateBodyWriter.formatTemplateBody(attribute.getTemplateBody(), handler, style);
		} finally {
			handler.endElement(XslConstants.XSL_ATTRIBUTE, null, XSDL.UNTYPED_ANY);
		}
	}
}
