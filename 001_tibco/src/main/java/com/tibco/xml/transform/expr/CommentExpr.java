/*
 * Builds an XML comment from the serialized value of a content expression. It can return the
 * comment as a Comment node or send it as a comment event to a sequence handler. Both execute
 * methods install this expression's own lexical context for the call and restore the caller's
 * context in a finally block. Both also delegate to commentText, which evaluates the content,
 * picks the plain or legacy serialized form, and reports a doubled hyphen or a trailing hyphen
 * through the context's error method.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.nodes.Comment;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xpath.expr.AbstractExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/*
 * This class constructs a comment from the serialized value of its content.
 */
final class CommentExpr extends AbstractExpr {

	/**
	 * Expression whose typed value becomes the comment text; the constructor requires it.
	 */
	private final Expr content;

	private final XmlLexicalContext lexicalContext;

	/**
	 * When true, values that implement XmlTypedValue2 are serialized with their legacy form
	 * instead of the ordinary serialized form.
	 */
	private final boolean legacy;

	/**
	 * Rewrites any ExprException raised while evaluating content, so the reported error belongs to
	 * this comment instruction.
	 */
	private final ExprExceptionFactory errorMapper;

	/**
	 * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	public void link(ExprLinkContext functionCallFactory) {
		content.link(functionCallFactory);
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
	 */
	public void showplan(XmlContentHandler output, ExprPlanFormat language) throws SAXException {
		// Only the native plan format is rendered, with the content's plan nested inside an
		// element named after this class.
		if (ExprPlanFormat.NATIVE == language) {
			// mimic as an element
			ExpandedName fragmentName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			output.startElement(fragmentName, null, XSDL.UNTYPED_ANY);
			try {
				content.showplan(output, language);
			} finally {
				output.endElement(fragmentName, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(language.toString());
		}
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// Set lexical context to reflect static input to the evaluate call
		final XmlLexicalContext oldLexicalContext = context.setLexicalContext(lexicalContext);
		try {
			String commentText = commentText(focus, context);
			// The node carries the text from commentText, which is empty when the content
			// evaluated to an empty value.
			return new Comment(commentText);
		} finally {
			context.setLexicalContext(oldLexicalContext);
		}
	}
	
	/**
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
	 */
	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler output) throws ExprException, SAXException {
		// Set lexical context to reflect static input to the evaluate call
		final XmlLexicalContext oldLexicalContext = context.setLexicalContext(lexicalContext);
		try {
			String commentText = commentText(focus, context);
			output.comment(commentText);
		} finally {
			context.setLexicalContext(oldLexicalContext);
		}
	}

	/**
	 * Returns "" for an empty value without running the hyphen checks. Otherwise the text is
	 * returned unchanged after the checks whenever context.error returns normally.
	 */
	private String commentText(ExprFocus focus, ExprContext context) throws ExprException {
		XmlTypedValue commentValue;
		try {
			commentValue = content.typedValue(focus, context);
		} catch (ExprException e) {
			throw errorMapper.createExprException(e);
		}
		if (commentValue.isEmpty()) {
			return "";
		} else {
			String commentText = legacy ?
					(commentValue instanceof XmlTypedValue2 ?
							((XmlTypedValue2)commentValue).getLegacySerializedForm(context) :
							commentValue.getSerializedForm(context)) :
							commentValue.getSerializedForm(context);
			// Guards the last-character test below, which would index -1 on an empty serialized
			// string.
			if (commentText.length() > 0) {
				// Example: "a--b" triggers only this check, "a-" only the trailing check below,
				// and "a--" triggers both.
				if (commentText.indexOf("--") >= 0) {
					context.error(new XsString(XslNames.XSL_ERROR_XT0950+
							": Invalid characters (--) in comment"));
				}
				if (commentText.charAt(commentText.length()-1) == '-') {
					context.error(new XsString("Invalid character (-) at end of comment"));
				}
			}
			return commentText;
		}
	}

	/**
	 * Constructor.
	 * @param content the content for the comment
	 * @param errorMapper the error mapper for the content
	 * @param legacy whether the legacy serialized form is used
	 * @param lexicalContext the lexical context for the expression
	 */
	public CommentExpr(Expr content, ExprExceptionFactory errorMapper, boolean legacy, XmlLexicalContext lexicalContext) {
		// commentText uses content and errorMapper on every call, so both are required;
		// lexicalContext is stored as given.
		if (content == null) throw new IllegalArgumentException();
		if (errorMapper == null) throw new IllegalArgumentException();
		this.content = content;
		this.errorMapper = errorMapper;
		this.lexicalContext = lexicalContext;
		this.legacy = legacy;
	}

}
