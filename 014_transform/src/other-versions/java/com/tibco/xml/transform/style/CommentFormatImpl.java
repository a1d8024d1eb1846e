/*
 * Writes a comment node as an element whose content is the node's template body, formatted through
 * TemplateBodyFormatter with the given style.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmComment;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

class CommentFormatImpl implements TmCommentFormat {
	/**
	 * @see com.tibco.xml.transform.style.TmFormat#format(com.tibco.xml.transform.model.TmNode,
	 *      com.tibco.xml.channel.infoset.XmlContentHandler,
	 *      com.tibco.xml.transform.style.TmStyle)
	 */
	@Override
	public void format(TmNode node, XmlContentHandler contentHandler, TmStyle style)
			throws SAXException {
		final TmComment comment = (TmComment) node;
		contentHandler.startElement(ExprElementNames.COMMENT, null, XSDL.UNTYPED_ANY);
		try {
			// The finally block makes sure the end tag follows even if formatting the body fails
			// partway.
			TemplateBodyFormatter.format(comment.getTemplateBody(), contentHandler,
					style);
		}
		finally {
			contentHandler.endElement(ExprElementNames.COMMENT, null, XSDL.UNTYPED_ANY);
		}
	}
}
