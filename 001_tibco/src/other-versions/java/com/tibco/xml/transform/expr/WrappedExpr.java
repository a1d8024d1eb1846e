package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

/**
 * A named expression that evaluates its body in its own lexical context.
 */
final class WrappedExpr extends AbstractNamedExpr
{
  private final Expr body;

  public void link (FunctionCallFactory f)
  {
    body.link(f);
  }

  /**
   * Writes the plan as an element named after the unqualified class name. Inside it go a child
   * element holding the name (only when one is set), then the body's own plan. End tags sit in
   * finally blocks so they stay paired with start tags.
   */
  public void showplan (XmlSequenceHandler sh, QueryLanguage ql) throws SAXException
  {
    if (QueryLanguage.NATIVE == ql) {
      ExpandedName ename = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
      sh.startElement(ename, null, XSDL.UNTYPED_ANY);
      try {
        if (name != null) {
          sh.startElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
          try {
            sh.text(getName(), false);
          } finally {
            sh.endElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
          }
        }
        if (body != null) {
          body.showplan(sh, ql);
        }
      } finally {
        sh.endElement(ename, null, XSDL.UNTYPED_ANY);
      }
    } else {
      throw new UnsupportedOperationException(ql.toString());
    }
  }

  public XmlSequence evaluate (ExprFocus focus, ExprContext ctx) throws ExprException
  {
    // The body runs under this expression's lexical context. The caller's context is put back in
    // finally, so a thrown ExprException does not leave it changed.
    XmlLexicalContext prev = ctx.setLexicalContext(lexicalContext);
    try {
      return SequenceUtil.evaluate(body, focus, ctx);
    } finally {
      ctx.setLexicalContext(prev);
    }
  }

  /**
   * Create a new named expression
   * @param name_ the name.
   * @param body_ the body expression, must not be null.
   * @param binding_ binding flag, passed on to the superclass
   * @param ctx_ lexical context set while the body is evaluated
   */
  public WrappedExpr (ExpandedName name_,
                      Expr body_,
                      boolean binding_,
                      XmlLexicalContext ctx_)
  {
    super(name_, binding_, ctx_);
    // A null body is rejected here so link and evaluate can use body without checks.
    if (null == body_) { throw new IllegalArgumentException("body is null"); }
    body = body_;
  }
}
