/*
 * Writes an apply-templates node as an empty element whose only attribute is its serialized select
 * expression, when the node has one.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmApplyTemplates;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmXmlBridge;
import com.tibco.xml.xquery.helpers.DefaultXmlConvention;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

class ApplyTemplatesFormatImpl implements TmApplyTemplatesFormat {
	/**
	 * @see com.tibco.xml.transform.style.TmFormat#format(com.tibco.xml.transform.model.TmNode,
	 *      com.tibco.xml.channel.infoset.XmlContentHandler,
	 *      com.tibco.xml.transform.style.TmStyle)
	 */
	@Override
	public void format(TmNode node, XmlContentHandler contentHandler, TmStyle style)
			throws SAXException {
		final TmApplyTemplates applyTemplates = (TmApplyTemplates) node;

		contentHandler.startElement(ExprElementNames.APPLY_TEMPLATES, null, XSDL.UNTYPED_ANY);
		// The end tag is emitted in finally, so a failure while serializing the select still
		// closes the element.
		try {
			final QmExprBundle select = applyTemplates.getSelect();
			if (select != null) {
				// Unlike the variable format, the bundle serializes itself here, using the node's
				// namespace-to-prefix resolver and the default XML convention instead of going
				// through the style.
				final String selectText = select.getSerializedForm(TmXmlBridge
						.getNamespaceToPrefixResolver(node), DefaultXmlConvention.getInstance());
				contentHandler.attribute(ExprElementNames.SELECT, selectText, null);
			}
		}
		finally {
			contentHandler.endElement(ExprElementNames.APPLY_TEMPLATES, null, XSDL.UNTYPED_ANY);
		}
	}
}
