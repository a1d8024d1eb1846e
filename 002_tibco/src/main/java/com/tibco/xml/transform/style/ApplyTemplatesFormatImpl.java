/*
 * Writes an apply-templates model node as an XSL apply-templates element, adding a select
 * attribute only when a select bundle exists; its text is the bundle's own serialized form, with
 * prefixes resolved from the node and the default XML convention.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmApplyTemplates;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmXmlBridge;
import com.tibco.xml.xquery.helpers.DefaultXmlConvention;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

class ApplyTemplatesFormatImpl implements TmApplyTemplatesFormat {
	public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {

		TmApplyTemplates applyTemplates = (TmApplyTemplates) node;

		handler.startElement(XslConstants.XSL_APPLY_TEMPLATES, null, XSDL.UNTYPED_ANY);
		try {
			QmExprBundle select = applyTemplates.getSelect();
			if (select != null) {
				String serializedForm = select.getSerializedForm(TmXmlBridge
						.getNamespaceToPrefixResolver(node), DefaultXmlConvention.getInstance());
				handler.attribute(XslConstants.ATTR_SELECT, serializedForm, null);
			}
		} finally {
			// The end call sits in finally so the element is still closed when serializing the
			// select or writing the attribute throws, keeping start and end calls paired.
			handler.endElement(XslConstants.XSL_APPLY_TEMPLATES, null, XSDL.UNTYPED_ANY);
		}
	}
}
