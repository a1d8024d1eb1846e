package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Class <code>MessageExpr2</code> implements the xsl:message instruction
 * <p>This sends an xsl:message msg with an optional terminate='yes'|'no' option.
 * The msg-sequence is computed by evaluating operand.
 * The terminate='yes'|'no' option is computed by evaluating option.
 */
final class MessageExpr2 extends YesNoOptionExpr {
	/**
	 * operand may be null; execute then sends an empty message. errorMapper is used only for
	 * operand failures.
	 */
	private final Expr operand;
	private final ExprExceptionFactory errorMapper;
	private final XmlLexicalContext lexicalContext;

	/**
	 * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	public void link(ExprLinkContext functionCallFactory) {
		// The terminate option is linked by the superclass before the operand.
		super.link(functionCallFactory);
		if (operand != null) {
			operand.link(functionCallFactory);
		}
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
	 */
	public void showplan(XmlContentHandler output, ExprPlanFormat language) throws SAXException {
		if (ExprPlanFormat.NATIVE == language) {
			// mimic as an element
			ExpandedName fragmentName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			output.startElement(fragmentName, null, XSDL.UNTYPED_ANY);
			try {
				operand.showplan(output, language);
			} finally {
				output.endElement(fragmentName, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(language.toString());
		}
	}

	/**
	 * Evaluates this message expression.
	 *
	 * @return EMPTY
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context)
			throws ExprException {
		// Set lexical context to reflect static input to the evaluate call
		final XmlLexicalContext oldLexicalContext = context.setLexicalContext(lexicalContext);
		try {
			if (operand != null) {
				XmlSequence operandValue;
				try {
					operandValue = operand.execute(focus, context);
				} catch (ExprException e) {
					// Only operand errors pass through this mapper; option errors go through the
					// option mapper given to the superclass.
					throw errorMapper.createExprException(e);
				}
				// log it
				context.message(operandValue, evaluateYesNo(focus, context));
			} else {
				// log it
				context.message(ItemSequence.EMPTY, evaluateYesNo(focus, context));
			}
		} finally {
			// Restored in finally, so the caller's lexical context survives a failed or
			// terminating message.
			context.setLexicalContext(oldLexicalContext);
		}
		return ItemSequence.EMPTY;
	}

	/**
	 * Creates a new <code>MessageExpr2</code> expression with the specified
	 * message sequence parameters.
	 * @param operand parameter evaluating to sequence of message
	 * @param errorMapper the error mapper for the message operand
	 * @param option evaluates to a terminate 'yes' or 'no' option
	 * @param optionErrorMapper the error mapper for the terminate option
	 * @param lexicalContext the lexical context for the expression
	 */
  public MessageExpr2(Expr operand,
			   ExprExceptionFactory errorMapper,
			   Expr option,
			   ExprExceptionFactory optionErrorMapper,
			   XmlLexicalContext lexicalContext) {
		// The option and its error mapper are owned by the superclass.
		super(option, optionErrorMapper);
		this.operand = operand;
		this.errorMapper = errorMapper;
		this.lexicalContext = lexicalContext;
	}
}
