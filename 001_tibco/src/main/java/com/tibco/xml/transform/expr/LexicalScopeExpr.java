/*
 * Wraps another expression so that each evaluation runs with a fixed lexical context installed on
 * the ExprContext, then puts back the context the caller had. Each evaluation method follows the
 * same steps: swap the context in, delegate to inner, pass any ExprException from inner to the
 * exception factory and throw what it builds, then restore the previous context in finally.
 * Because each wrapper puts back exactly what it replaced, nested wrappers unwind in order. link
 * delegates to inner, and showplan nests inner's plan inside this node's element.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Transformation utility class which does an execution in a lexical scope.
 */
final class LexicalScopeExpr implements Expr {
	/**
	 * Target of every delegated call. The constructor stores it without a null check.
	 */
	private final Expr inner;
	/**
	 * Builds the exception thrown in place of an ExprException that inner raises.
	 */
	private final ExprExceptionFactory exceptionMapper;
	/**
	 * Context that is active only while inner is being evaluated.
	 */
	private final XmlLexicalContext lexicalContext;

	// Implement Expr
	public void link(final ExprLinkContext fnCallFactory) {
		inner.link(fnCallFactory);
	}
	
	public void showplan(final XmlContentHandler handler, final ExprPlanFormat language)
		throws SAXException {
		// Only the NATIVE plan format is written. Any other format throws
		// UnsupportedOperationException carrying the format's string form.
		if (ExprPlanFormat.NATIVE == language) {
			// Element name comes from this class's name after StripQualifiers.strip.
			ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			
			handler.startElement(name,null,XSDL.UNTYPED_ANY);
			// The nested try/finally blocks close the select element and then the outer element,
			// so end tags stay balanced even if inner.showplan throws partway through.
			try {
				handler.startElement(XslNames.NO_NS_SELECT,null,XSDL.UNTYPED_ANY);
				try {
					inner.showplan(handler,language);
				}
				finally {
					handler.endElement(XslNames.NO_NS_SELECT,null,XSDL.UNTYPED_ANY);
				}
			}
			finally {
				handler.endElement(name,null,XSDL.UNTYPED_ANY);
			}
		}
		else {
			throw new UnsupportedOperationException(language.toString());	
		}
	}

	public void execute(final ExprFocus context, ExprContext eContext, XmlSequenceHandler outputHandler) throws SAXException, ExprException {
		// The value that setLexicalContext returns is kept and set back in finally, so the
		// caller's context is restored whether inner returns, throws, or the mapped exception is
		// thrown.
		XmlLexicalContext orig = eContext.setLexicalContext(lexicalContext);
		try {
			inner.execute(context, eContext, outputHandler);
		} catch (ExprException exc) {
			// The caller sees the factory's exception, not inner's; the finally block still runs
			// afterwards.
			throw exceptionMapper.createExprException(exc);
		}
		finally {
			eContext.setLexicalContext(orig);
		}
	}

	/**
	 * Follows the same swap, delegate, map, restore steps as the streaming form above, but returns
	 * inner's sequence. The value methods below repeat these steps, one for each result type.
	 */
	public XmlSequence execute(final ExprFocus context, ExprContext eContext) throws ExprException {
		XmlLexicalContext orig = eContext.setLexicalContext(lexicalContext);
		try {
			return inner.execute(context, eContext);
		} catch (ExprException exc) {
			throw exceptionMapper.createExprException(exc);
		}
		finally {
			eContext.setLexicalContext(orig);
		}
	}

	public XmlTypedValue typedValue(final ExprFocus context, ExprContext eContext) throws ExprException {
		XmlLexicalContext orig = eContext.setLexicalContext(lexicalContext);
		try {
			return inner.typedValue(context, eContext);
		} catch (ExprException exc) {
			throw exceptionMapper.createExprException(exc);
		}
		finally {
			eContext.setLexicalContext(orig);
		}
	}
	
	public void typedValue(final ExprFocus context, ExprContext eContext, XmlSequenceHandler dest) throws ExprException, SAXException {
		XmlLexicalContext orig = eContext.setLexicalContext(lexicalContext);
		try {
			inner.typedValue(context, eContext, dest);
		} catch (ExprException exc) {
			throw exceptionMapper.createExprException(exc);
		}
		finally {
			eContext.setLexicalContext(orig);
		}
	}
	
	public boolean effectiveBooleanValue(final ExprFocus context, ExprContext eContext) throws ExprException {
		XmlLexicalContext orig = eContext.setLexicalContext(lexicalContext);
		try {
			return inner.effectiveBooleanValue(context, eContext);
		} catch (ExprException exc) {
			throw exceptionMapper.createExprException(exc);
		}
		finally {
			eContext.setLexicalContext(orig);
		}
	}
	
	public boolean booleanValue(final ExprFocus context, ExprContext eContext) throws ExprException {
		XmlLexicalContext orig = eContext.setLexicalContext(lexicalContext);
		try {
			return inner.booleanValue(context, eContext);
		} catch (ExprException exc) {
			throw exceptionMapper.createExprException(exc);
		}
		finally {
			eContext.setLexicalContext(orig);
		}
	}
	
	public double doubleValue(final ExprFocus context, ExprContext eContext) throws ExprException {
		XmlLexicalContext orig = eContext.setLexicalContext(lexicalContext);
		try {
			return inner.doubleValue(context, eContext);
		} catch (ExprException exc) {
			throw exceptionMapper.createExprException(exc);
		}
		finally {
			eContext.setLexicalContext(orig);
		}
	}
	
	public String stringValue(final ExprFocus context, ExprContext eContext) throws ExprException {
		XmlLexicalContext orig = eContext.setLexicalContext(lexicalContext);
		try {
			return inner.stringValue(context, eContext);
		} catch (Exception exc) {
			throw exceptionMapper.createExprException(exc);
		}
		finally {
			eContext.setLexicalContext(orig);
		}
	}
	
	public void stringValue(final ExprFocus context, ExprContext eContext, XmlSequenceHandler dest) throws ExprException, SAXException {
		XmlLexicalContext orig = eContext.setLexicalContext(lexicalContext);
		try {
			inner.stringValue(context, eContext, dest);
		} catch (ExprException exc) {
			throw exceptionMapper.createExprException(exc);
		}
		finally {
			eContext.setLexicalContext(orig);
		}
	}
	
	public byte[] base64BinaryValue(final ExprFocus context, ExprContext eContext) throws ExprException {
		XmlLexicalContext orig = eContext.setLexicalContext(lexicalContext);
		try {
			return inner.base64BinaryValue(context, eContext);
		} catch (ExprException exc) {
			throw exceptionMapper.createExprException(exc);
		}
		finally {
			eContext.setLexicalContext(orig);
		}
	}
	
	public byte[] hexBinaryValue(final ExprFocus context, ExprContext eContext) throws ExprException {
		XmlLexicalContext orig = eContext.setLexicalContext(lexicalContext);
		try {
			return inner.hexBinaryValue(context, eContext);
		} catch (ExprException exc) {
			throw exceptionMapper.createExprException(exc);
		}
		finally {
			eContext.setLexicalContext(orig);
		}
	}
	
	public int intValue(final ExprFocus context, ExprContext eContext) throws ExprException {
		XmlLexicalContext orig = eContext.setLexicalContext(lexicalContext);
		try {
			return inner.intValue(context, eContext);
		} catch (ExprException exc) {
			throw exceptionMapper.createExprException(exc);
		}
		finally {
			eContext.setLexicalContext(orig);
		}
	}
	
	public LexicalScopeExpr(Expr inner, ExprExceptionFactory exceptionMapper, XmlLexicalContext lexicalContext) {
		this.inner = inner;
		this.exceptionMapper = exceptionMapper;
		this.lexicalContext = lexicalContext;
	}
}
