/*
 * Writes a variable node as an element that carries its optional name and select expression,
 * followed by its formatted template body.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmVariable;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

class VariableFormatImpl implements TmVariableFormat {
	/**
	 * @see com.tibco.xml.transform.style.TmFormat#format(com.tibco.xml.transform.model.TmNode,
	 *      com.tibco.xml.channel.infoset.XmlContentHandler,
	 *      com.tibco.xml.transform.style.TmStyle)
	 */
	@Override
	public void format(TmNode node, XmlContentHandler contentHandler, TmStyle style)
			throws SAXException {
		final TmVariable variable = (TmVariable) node;

		contentHandler.startElement(ExprElementNames.VARIABLE, null, XSDL.UNTYPED_ANY);
		// The finally block closes the element even if writing an attribute or the body throws,
		// which keeps the start and end calls paired.
		try {
			final ExpandedName name = variable.getName();
			// A null name or a null select bundle simply leaves that attribute out.
			if (name != null) {
				contentHandler.attribute(ExprElementNames.NAME, name, null);
			}
			final QmExprBundle select = variable.getSelect();
			if (select != null) {
				// The select text comes from the style's expression formatter, with the variable
				// node supplying the lexical context.
				final String selectText = style.format(select.getExpression(), variable);
				contentHandler.attribute(ExprElementNames.SELECT, selectText, null);
			}

			TemplateBodyWriter.formatTemplateBody(variable.getTemplateBody(), contentHandler, style);
		}
		finally {
			contentHandler.endElement(ExprElementNames.VARIABLE, null, XSDL.UNTYPED_ANY);
		}
	}
}
