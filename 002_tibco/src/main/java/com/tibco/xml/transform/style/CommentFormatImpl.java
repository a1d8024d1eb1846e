/*
 * Writes a comment-instruction node as an XSL comment element whose content is the node's template
 * body, ending the element in finally so it closes even if writing the body throws.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmComment;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

class CommentFormatImpl implements TmCommentFormat {
	public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {

		TmComment comment = (TmComment) node;

		handler.startElement(XslConstants.XSL_COMMENT, null, XSDL.UNTYPED_ANY);
		try {
			TemplateBodyWriter.formatTemplateBody(comment.getTemplateBody(), handler, style);
		} finally {
			handler.endElement(XslConstants.XSL_COMMENT, null, XSDL.UNTYPED_ANY);
		}
	}
}
