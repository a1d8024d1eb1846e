/*
 * Evaluates a target expression and an optional content expression to strings and produces a
 * processing instruction. The result is either a ProcessingInstruction node or a
 * processingInstruction event on a sequence handler. Both execute forms install the stored lexical
 * context for the whole evaluation and restore the previous one in finally. When content is null,
 * the instruction's data is the empty string. showplan writes the target's plan inside a name
 * element, followed by the content's plan.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.datamodel.nodes.ProcessingInstruction;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xpath.expr.StreamingExpr;

import org.xml.sax.SAXException;

/**
 * Builds a processing instruction from a target expression and optional
 * content expression.
 */
final class ProcessingInstructionExpr extends StreamingExpr {
	/**
	 * Its string value becomes the instruction's target.
	 */
	private final Expr target;
	/**
	 * May be null. In that case both execute forms use "" as the instruction data.
	 */
	private final Expr content;
	private final XmlLexicalContext lexicalContext;
	/**
	 * Used only for failures while evaluating the target.
	 */
	private final ExprExceptionFactory exceptionMapper;

	public void showplan(final XmlContentHandler handler, final ExprPlanFormat language)
		throws SAXException {
		if (ExprPlanFormat.NATIVE == language) {
			ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			
			handler.startElement(name,null,XSDL.UNTYPED_ANY);
			try {
				// Target and content are each written only when they are non-null.
				if (target != null) {
					handler.startElement(XslNames.NO_NS_NAME,null,XSDL.UNTYPED_ANY);
					try {
						target.showplan(handler,language);
					}
					finally {
						handler.endElement(XslNames.NO_NS_NAME,null,XSDL.UNTYPED_ANY);
					}
				}
				if (content != null) content.showplan(handler,language);
			}
			finally {
				handler.endElement(name,null,XSDL.UNTYPED_ANY);
			}
		}
		else {
			throw new UnsupportedOperationException(language.toString());	
		}
	}

	/**
	 * Links the target first, then the content only if it is present.
	 */
	public void link(final ExprLinkContext fnCallFactory) {
		target.link(fnCallFactory);
		if (content != null) content.link(fnCallFactory);
	}

	// Implement Expr
	public XmlSequence execute(final ExprFocus context, ExprContext eContext) throws ExprException {
		XmlLexicalContext orig = eContext.setLexicalContext(lexicalContext);
		try {
			// The target is evaluated before the content, so a target failure stops evaluation
			// before the content is touched.
			String fTarget = evaluateTarget(context, eContext);
			if (content!=null) {
				String fContent = evaluateContent(context,eContext);
				return new ProcessingInstruction(fTarget, fContent);
			}
			return new ProcessingInstruction(fTarget, "");
		}
		finally {
			eContext.setLexicalContext(orig);
		}
	}

	public void execute(final ExprFocus context, ExprContext eContext, XmlSequenceHandler outputHandler) throws ExprException, SAXException {
		// Sends the instruction as one handler event instead of building a node. Evaluation order
		// and the empty-content rule match the node-returning form.
		XmlLexicalContext orig = eContext.setLexicalContext(lexicalContext);
		try {
			String fTarget = evaluateTarget(context, eContext);
			if (content!=null) {
				String fContent = evaluateContent(context, eContext);
				outputHandler.processingInstruction(fTarget, fContent);
			}
			else {
				outputHandler.processingInstruction(fTarget, "");
			}
		}
		finally {
			eContext.setLexicalContext(orig);
		}
	}

	/**
	 * Replaces an ExprException from the target with the factory's exception.
	 */
	private final String evaluateTarget(final ExprFocus context, ExprContext eContext) throws ExprException {
		try {
			return target.stringValue(context, eContext);
		} catch (ExprException exc) {
			throw exceptionMapper.createExprException(exc);
		}
	}
	
	private final String evaluateContent(final ExprFocus context, ExprContext eContext) throws ExprException {
		return content.stringValue(context, eContext);
	}
	
	public ProcessingInstructionExpr(Expr target, ExprExceptionFactory exceptionMapper, Expr content, XmlLexicalContext lexicalContext) {
		this.target = target;
		this.exceptionMapper = exceptionMapper;
		this.content = content;
		this.lexicalContext = lexicalContext;
	}


}
