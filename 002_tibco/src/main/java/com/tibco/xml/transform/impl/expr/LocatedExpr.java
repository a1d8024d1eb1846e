/*
 * Wraps another expression so that each evaluation runs under a fixed lexical context and reports
 * its errors with a source position. Each evaluation method swaps the context's lexical context
 * for this one and passes the same arguments to the wrapped expression. It turns any ExprException
 * into the locator's wrapped exception and restores the previous lexical context in finally.
 * Linking and plan output pass through without touching the lexical context.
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
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.ExprSourceLocator;

import org.xml.sax.SAXException;

/**
 * Wrapper that evaluates an expression under a lexical context and wraps its
 * errors with source location information.
 * 
 */
final class LocatedExpr implements Expr {

  private final Expr inner;
  private final ExprSourceLocator locator;
  private final XmlLexicalContext lexicalContext;

  public LocatedExpr(Expr inner, ExprSourceLocator locator, XmlLexicalContext lexicalContext) {
    this.inner = inner;
    this.locator = locator;
    this.lexicalContext = lexicalContext;
  }

  @Override
  public void link(ExprLinkContext exprContext) {
    // Linking is delegated directly, without swapping the lexical context or wrapping errors.
    inner.link(exprContext);
  }

  @Override
  public void showplan(XmlContentHandler out, ExprPlanFormat format)
      throws SAXException {
    if (ExprPlanFormat.NATIVE == format) {
      // The wrapped expression's plan is nested inside a select element, within an element named
      // after this class's unqualified name.
      ExpandedName stylesheetSelectExpr = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
      out.startElement(stylesheetSelectExpr, null, XSDL.UNTYPED_ANY);
      try {
        out.startElement(XslConstants.ATTR_SELECT, null, XSDL.UNTYPED_ANY);
        try {
          inner.showplan(out, format);
        } finally {
          out.endElement(XslConstants.ATTR_SELECT, null, XSDL.UNTYPED_ANY);
        }
      } finally {
        out.endElement(stylesheetSelectExpr, null, XSDL.UNTYPED_ANY);
      }
    } else {
      throw new UnsupportedOperationException(format.toString());
    }
  }

  @Override
  public void execute(ExprFocus focus, ExprContext exprContext,
      XmlSequenceHandler sequenceHandler) throws SAXException, ExprException {
    // setLexicalContext returns the context it replaced, and holding it locally lets nested
    // wrappers restore in reverse order. For example, if the context holds A and this wrapper sets
    // B, an inner wrapper that sets C restores B, and this one then restores A.
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      inner.execute(focus, exprContext, sequenceHandler);
    } catch (ExprException e) {
      // Only ExprException is wrapped with the locator's position; SAXException and unchecked
      // exceptions pass through unchanged.
      throw locator.wrap(e);
    } finally {
      // Restoring in finally keeps the shared context correct for the caller even when the inner
      // call fails.
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

  @Override
  public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      // The pull form returns the wrapped expression's sequence as it is.
      return inner.execute(focus, exprContext);
    } catch (ExprException e) {
      throw locator.wrap(e);
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

  @Override
  public XmlTypedValue typedValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      // The typed, boolean, numeric, string and binary accessors below follow the same swap,
      // delegate, wrap and restore pattern, so any conversion rules are those of the wrapped
      // expression.
      return inner.typedValue(focus, exprContext);
    } catch (ExprException e) {
      throw locator.wrap(e);
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

  @Override
  public void typedValue(ExprFocus focus, ExprContext exprContext,
      XmlSequenceHandler sequenceHandler) throws ExprException, SAXException {
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      // The push form of typedValue writes into the caller's handler; events sent before a failure
      // stay sent, and only the exception is wrapped.
      inner.typedValue(focus, exprContext, sequenceHandler);
    } catch (ExprException e) {
      throw locator.wrap(e);
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

  @Override
  public boolean effectiveBooleanValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      // Effective boolean value and booleanValue are delegated separately, so each keeps the
      // wrapped expression's own meaning.
      return inner.effectiveBooleanValue(focus, exprContext);
    } catch (ExprException e) {
      throw locator.wrap(e);
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

  @Override
  public boolean booleanValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      return inner.booleanValue(focus, exprContext);
    } catch (ExprException e) {
      throw locator.wrap(e);
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

  @Override
  public double doubleValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      // Primitive results are returned directly; a failure produces no value, only the wrapped
      // exception.
      return inner.doubleValue(focus, exprContext);
    } catch (ExprException e) {
      throw locator.wrap(e);
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

  @Override
  public String stringValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      return inner.stringValue(focus, exprContext);
    } catch (ExprException e) {
      throw locator.wrap(e);
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

  @Override
  public void stringValue(ExprFocus focus, ExprContext exprContext, XmlSequenceHandler sequenceHandler)
      throws ExprException, SAXException {
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      // As with the other push forms, string output goes straight into the caller's handler.
      inner.stringValue(focus, exprContext, sequenceHandler);
    } catch (ExprException e) {
      throw locator.wrap(e);
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

  @Override
  public byte[] base64BinaryValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      // Binary accessors return the wrapped expression's array itself.
      return inner.base64BinaryValue(focus, exprContext);
    } catch (ExprException e) {
      throw locator.wrap(e);
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

  @Override
  public byte[] hexBinaryValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      return inner.hexBinaryValue(focus, exprContext);
    } catch (ExprException e) {
      throw locator.wrap(e);
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

  @Override
  public int intValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      // intValue follows the same pattern: an ExprException from the wrapped expression leaves
      // this method as the locator's wrapped exception, and the lexical context is back to its
      // prior value.
      return inner.intValue(focus, exprContext);
    } catch (ExprException e) {
      throw locator.wrap(e);
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }
  
}
