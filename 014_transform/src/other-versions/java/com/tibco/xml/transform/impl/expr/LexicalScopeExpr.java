/*
 * Wraps an inner Expr so that evaluating it runs with a fixed XmlLexicalContext installed on the
 * shared ExprContext, and ExprException raised inside is rethrown through a source locator. Each
 * evaluation call swaps the context in, delegates to the inner expression, and swaps the caller's
 * context back. Because the previous context is saved on the call stack, nested wrappers unwind in
 * reverse order, and each caller gets its own context back. Plan output nests the inner plan
 * inside an element for this wrapper.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.ExprSourceLocator;

import org.xml.sax.SAXException;

/**
 * Evaluates the inner expression within the given lexical context and wraps
 * its errors with the source location.
 */
final class LexicalScopeExpr implements Expr {
	
/**
 * Receives every call unchanged except for the context swap; nothing here checks it for null, so a
 * null inner fails on first use.
 */
private final Expr inner;
/**
 * Its wrap result is what callers receive in place of the original ExprException.
 */
private final ExprSourceLocator locator;
/**
 * Held for the life of the wrapper and installed anew on each call, so the same instance may be
 * evaluated repeatedly or reentrantly.
 */
private final XmlLexicalContext lexicalContext;

	public LexicalScopeExpr(Expr inner, ExprSourceLocator locator, XmlLexicalContext lexicalContext) {
		this.inner = inner;
		this.locator = locator;
		this.lexicalContext = lexicalContext;
	}
	
	/**
	 * Linking only delegates; the lexical context matters only during evaluation.
	 */
	public void link(ExprLinkContext context) {
		inner.link(context);
	}

	public void showplan(XmlContentHandler handler, ExprPlanFormat type) throws SAXException {
		if(ExprPlanFormat.NATIVE == type) {
			// The element name comes from this class's name after StripQualifiers.strip, so
			// renaming the class changes the plan output.
			ExpandedName qname = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
			handler.startElement(qname,null,XSDL.UNTYPED_ANY);
			try {
				handler.startElement(ExprElementNames.PARAMS,null,XSDL.UNTYPED_ANY);
				// The nested finally blocks end PARAMS and the outer element even if the inner
				// plan throws, so the handler's elements stay balanced.
				try {
					inner.showplan(handler, type);
				} finally {
					handler.endElement(ExprElementNames.PARAMS,null,XSDL.UNTYPED_ANY);
				}
			} finally {
				handler.endElement(qname,null,XSDL.UNTYPED_ANY);
			}
		} else {
			// Any format other than NATIVE fails before any element is started, so the handler
			// receives nothing; a null type fails on toString with a NullPointerException instead.
			throw new UnsupportedOperationException(type.toString());
		}
	}

	/**
	 * Every evaluation method follows one pattern: install lexicalContext, delegate to inner, wrap
	 * ExprException with the locator, and restore the saved context in finally. The caller's
	 * context is back in place after both success and failure. New methods must keep the same
	 * order.
	 */
	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler out) throws SAXException, ExprException {
        // setLexicalContext returns the context it replaced; keeping it in a local variable, not a
        // field, is what lets nested or concurrent uses of the wrapper restore correctly.
        XmlLexicalContext savedLc = context.setLexicalContext(lexicalContext);
        try {
        	inner.execute(focus, context, out);
        } catch (ExprException ex) {
        	// Only ExprException is wrapped; SAXException from the output handler passes through
        	// unchanged.
        	throw locator.wrap(ex);
        } finally {
        	// Runs after the catch, so the caller's context is already back in place when the
        	// wrapped exception reaches it.
        	context.setLexicalContext(savedLc);
        }
	}

	/**
	 * Returns the inner sequence as is; only the context around its evaluation differs.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        XmlLexicalContext savedLc = context.setLexicalContext(lexicalContext);
        try {
        	return inner.execute(focus, context);
        } catch (ExprException ex) {
        	throw locator.wrap(ex);
        } finally {
        	context.setLexicalContext(savedLc);
        }
	}

	/**
	 * Uses the same save, delegate, wrap and restore steps as execute, with the focus and context
	 * passed through untouched.
	 */
	public XmlTypedValue typedValue(ExprFocus c, ExprContext x) throws ExprException {
        XmlLexicalContext savedLc = x.setLexicalContext(lexicalContext);
        try {
        	return inner.typedValue(c, x);
        } catch (ExprException ex) {
        	throw locator.wrap(ex);
        } finally {
        	x.setLexicalContext(savedLc);
        }
	}

	/**
	 * Streams to out while the wrapper's context is installed; SAXException from out is not
	 * wrapped.
	 */
	public void typedValue(ExprFocus c, ExprContext x, XmlSequenceHandler out) throws ExprException, SAXException {
        XmlLexicalContext savedLc = x.setLexicalContext(lexicalContext);
        try {
        	inner.typedValue(c, x, out);
        } catch (ExprException ex) {
        	throw locator.wrap(ex);
        } finally {
        	x.setLexicalContext(savedLc);
        }
	}

	/**
	 * Forwards to the inner effective boolean evaluation; no conversion is done here.
	 */
	public boolean effectiveBooleanValue(ExprFocus c, ExprContext x) throws ExprException {
        XmlLexicalContext savedLc = x.setLexicalContext(lexicalContext);
        try {
        	return inner.effectiveBooleanValue(c, x);
        } catch (ExprException ex) {
        	throw locator.wrap(ex);
        } finally {
        	x.setLexicalContext(savedLc);
        }
	}

	/**
	 * Kept as a separate method from effectiveBooleanValue because the inner expression may
	 * compute the two differently.
	 */
	public boolean booleanValue(ExprFocus c, ExprContext x) throws ExprException {
        XmlLexicalContext savedLc = x.setLexicalContext(lexicalContext);
        try {
        	return inner.booleanValue(c, x);
        } catch (ExprException ex) {
        	throw locator.wrap(ex);
        } finally {
        	x.setLexicalContext(savedLc);
        }
	}

	/**
	 * The double comes straight from the inner expression, so NaN or infinities pass through
	 * unchanged.
	 */
	public double doubleValue(ExprFocus c, ExprContext x) throws ExprException {
        XmlLexicalContext savedLc = x.setLexicalContext(lexicalContext);
        try {
        	return inner.doubleValue(c, x);
        } catch (ExprException ex) {
        	throw locator.wrap(ex);
        } finally {
        	x.setLexicalContext(savedLc);
        }
	}

	/**
	 * A null or empty string from the inner expression is returned as is.
	 */
	public String stringValue(ExprFocus c, ExprContext x) throws ExprException {
        XmlLexicalContext savedLc = x.setLexicalContext(lexicalContext);
        try {
        	return inner.stringValue(c, x);
        } catch (ExprException ex) {
        	throw locator.wrap(ex);
        } finally {
        	x.setLexicalContext(savedLc);
        }
	}

	/**
	 * Like the streaming typedValue, SAXException escapes unwrapped and the context is still
	 * restored.
	 */
	public void stringValue(ExprFocus c, ExprContext x, XmlSequenceHandler out) throws ExprException, SAXException {
        XmlLexicalContext savedLc = x.setLexicalContext(lexicalContext);
        try {
        	inner.stringValue(c, x, out);
        } catch (ExprException ex) {
        	throw locator.wrap(ex);
        } finally {
        	x.setLexicalContext(savedLc);
        }
	}

	/**
	 * The returned array is the inner expression's own result; no decoding happens in this
	 * wrapper.
	 */
	public byte[] base64BinaryValue(ExprFocus c, ExprContext x) throws ExprException {
        XmlLexicalContext savedLc = x.setLexicalContext(lexicalContext);
        try {
        	return inner.base64BinaryValue(c, x);
        } catch (ExprException ex) {
        	throw locator.wrap(ex);
        } finally {
        	x.setLexicalContext(savedLc);
        }
	}

	/**
	 * Mirrors base64BinaryValue; only the inner call differs.
	 */
	public byte[] hexBinaryValue(ExprFocus c, ExprContext x) throws ExprException {
        XmlLexicalContext savedLc = x.setLexicalContext(lexicalContext);
        try {
        	return inner.hexBinaryValue(c, x);
        } catch (ExprException ex) {
        	throw locator.wrap(ex);
        } finally {
        	x.setLexicalContext(savedLc);
        }
	}

	/**
	 * Any range checking of the int is left to the inner expression; failures come back wrapped by
	 * the locator.
	 */
	public int intValue(ExprFocus c, ExprContext x) throws ExprException {
        XmlLexicalContext savedLc = x.setLexicalContext(lexicalContext);
        try {
        	return inner.intValue(c, x);
        } catch (ExprException ex) {
        	throw locator.wrap(ex);
        } finally {
        	x.setLexicalContext(savedLc);
        }
	}
	
	
}
