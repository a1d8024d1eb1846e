/*
 * Runs a single wrapped expression under the lexical context held by its base class, restores the
 * previous one afterwards, and reports the name and body in its plan. The wrapped expression is
 * required, linking is passed straight through, and evaluation delegates to the wrapped
 * expression's pull form.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Expression that wraps and evaluates another expression under this
 * expression's lexical context.
 * 
 */
final class ScopedExpr extends AbstractNamedExpr {

  private final Expr expr;

  public ScopedExpr(ExpandedName name, Expr expr, boolean isBSTemplate, XmlLexicalContext lexicalContext) {
    super(name, isBSTemplate, lexicalContext);
    // A null body is rejected at construction, so later methods can use expr without checks.
    if (expr == null) {
      throw new IllegalArgumentException();
    }
    this.expr = expr;
  }

  @Override
  public void link(ExprLinkContext exprContext) {
    expr.link(exprContext);
  }

  @Override
  public void showplan(XmlSequenceHandler out, ExprPlanFormat format) throws SAXException {
    if (ExprPlanFormat.NATIVE == format) {
      ExpandedName stylesheetSelectExpr = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
      out.startElement(stylesheetSelectExpr, null, XSDL.UNTYPED_ANY);
      try {
        // The name element is written only when the base class holds a name; its text comes from
        // getName().
        if (name != null) {
          out.startElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
          try {
            out.text(getName(), false);
          } finally {
            out.endElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
          }
        }
        if (expr != null) {
          // The wrapped expression's plan is nested in a select element.
          out.startElement(XslConstants.ATTR_SELECT, null, XSDL.UNTYPED_ANY);
          try {
            expr.showplan(out, format);
          } finally {
            out.endElement(XslConstants.ATTR_SELECT, null, XSDL.UNTYPED_ANY);
          }
        }
      } finally {
        out.endElement(stylesheetSelectExpr, null, XSDL.UNTYPED_ANY);
      }
    } else {
      throw new UnsupportedOperationException(format.toString());
    }
  }

  @Override
  public XmlSequence evaluate(ExprFocus focus, ExprContext exprContext) throws ExprException {
    // The previous lexical context is kept locally and put back in finally, so errors from the
    // wrapped expression leave the caller's context intact; those errors propagate without
    // location wrapping.
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      return expr.execute(focus, exprContext);
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

}
